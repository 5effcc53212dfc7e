/*
 * Wraps the JExcelAPI (jxl) workbook classes for two separate paths. Writing: openNewXLS creates a
 * workbook file and its sheets, setCellText and setCellDouble add cells to the sheet held in
 * _xlsSheet1, and close must follow to save them. Reading: openXLS loads an existing workbook,
 * then getCellText fetches cell contents. Failures print to standard error and return negative
 * codes.
 */
package pelvino;

import java.io.File;

import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

public class UtilXLS {

  private Workbook _xlsRead = null;
  private WritableWorkbook _xlsWrite = null;
  
  private WritableSheet _xlsSheet1 = null;

  private String _strResponse = "";

  
  
  public UtilXLS() 
  {
    
  }

  public int openNewXLS(  String strFnXLS, 
                          int numSheets) 
  {
    try
    {
      _xlsWrite = Workbook.createWorkbook(new File(strFnXLS));
      
      for (int idxSheet = 0; idxSheet < numSheets; idxSheet++)
      {
        // Each sheet is inserted at position 0, so the sheet kept in _xlsSheet1 is the last one
        // created, named "Sheet"+numSheets, and it sits first in the workbook. With numSheets 0 it
        // stays null.
        _xlsSheet1 = _xlsWrite.createSheet("Sheet" + (idxSheet+1), 0);
      }
      
      
    } catch (Exception e) 
    {
      System.err.println("openXLS Execption: " + e.getMessage());
      return -2;
    }
    
    return numSheets;
  }
  

  public int setCellDouble( int idxSheet,
                            int idxRow, 
                            int idxCol,
                            double val) 
  {
    try
    {
        jxl.write.Number num;

        // The jxl constructors take the column before the row.
        num = new jxl.write.Number(idxCol, idxRow, val);
        _xlsSheet1.getWritableCell(idxCol, idxRow);
        _xlsSheet1.addCell(num);
     } 
    catch (Exception e) 
    {
      System.err.println("closeXLS Execption: " + e.getMessage());
      return -1;
    }
    
    return 0;
  }
  

  
  public int close() 
  {
    try
    {
      // Added cells only reach the file on write, which must come before close.
      _xlsWrite.write();
      _xlsWrite.close();
      
    } 
    catch (Exception e) 
    {
      System.err.println("closeXLS Execption: " + e.getMessage());
      return -1;
    }
    
    return 0;
  }
  
  
  public void copyWB() 
  {
    


  }

  public int setCellText (int idxSheet, 
                          int idxRow, 
                          int idxCol,
                          String stTxt) 
  {
    try
    {
      
      
      _xlsSheet1.getWritableCell(idxCol, idxRow);
      
      Label label;
      
      label = new Label(idxCol, idxRow, stTxt);
     _xlsSheet1.addCell(label);

    } catch (Exception e) 
    {
      System.err.println("closeXLS Execption: " + e.getMessage());
      return -1;
    }
    
    return 0;
    
  }

  public int openXLS(String strFnXLS) 
  {
    try
    {
      _xlsRead = Workbook.getWorkbook(new File(strFnXLS));
      Sheet [] arrSheets = _xlsRead.getSheets();
      // Returns the sheet count on success, -2 on any failure.
      return arrSheets.length;
      
    } catch (Exception e) 
    {
      System.err.println("openXLS Execption: " + e.getMessage());
      return -2;
    }
    
  }

  public String getResponse() 
  {
    return _strResponse;
  }

  public String getCellText(int idxSheet, int idxRow, int idxCol) 
  {
    Sheet xlsSheet;
    String strCell;
    
    if (_xlsRead == null) return null;
    
    // The sheet index is 0-based; out-of-range rows or columns, or no open workbook, give null
    // instead of an exception.
    xlsSheet = _xlsRead.getSheet(idxSheet);
    if (xlsSheet == null) return null;
    
    if (idxRow < 0) return null;
    if (idxRow >= xlsSheet.getRows()) return null;
    
    if (idxCol < 0) return null;
    if (idxCol >= xlsSheet.getColumns()) return null;
 
    Cell cell = xlsSheet.getCell (idxCol, idxRow);
    
    // getContents returns the cell's displayed text, including for numeric cells.
    strCell = cell.getContents();
    return strCell;
  }

}
