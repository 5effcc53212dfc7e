/*
 * Static helpers for text work: searching lists and strings, splitting delimited or quoted lines
 * into fields and joining chosen fields again, hex and ASCII dumps of bytes, padding, size and
 * number formatting, and timestamps. Most methods are independent; a few delegate, such as the
 * char overloads that build a delimiter string and call the String overload. The splitters fill a
 * caller-supplied List after clearing it and return its size. The one instance method,
 * getHtmlPage, reads a URL into a list of lines and keeps the exception text in the instance field
 * when that fails.
 */
package pelvino;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class UtilString {
  
  /**
   * Set by getHtmlPage to the exception's toString when the fetch fails; not touched on success.
   */
  String _strResponse;
  
  
  public UtilString ()
  {
    
  }
  
  /**
   * Returns the index of the first line that contains strWant anywhere in it (substring match,
   * case-sensitive), or -1 if none does.
   */
  public static int findLine (   List<String> arrLines,
                                 String strWant)
  {
    int           maxLines;
    int      idxLine;
    
    maxLines = arrLines.size();
    for (idxLine=0; idxLine < maxLines; idxLine++)
    {
      String  strNext;
      int         idxNext;
      
      strNext = arrLines.get(idxLine);
      idxNext = strNext.indexOf(strWant);
      if (idxNext >= 0)  // if line is found...
      {
        return idxLine;
      }
    }
    return -1;
  }

  /**
   * Same result as strList.indexOf(c): position of the first occurrence of c, or -1.
   */
  public static int findCharInList (  char c,
                                        String strList)
    {
      int           idxNext;
      char          cNext;
      int           idxCol;
      int           max;
      
      max = strList.length();
      idxNext = -1;
      for (idxCol=0; idxCol < max; idxCol++)
      {
        cNext = strList.charAt(idxCol);
        if (c == cNext)
        {
          idxNext = idxCol;
          break;
        }
      }

      
      return idxNext;
    }

  /**
   * A raw list whose elements are not all Strings makes toArray throw ArrayStoreException.
   */
  public static String[] convertStringArray(ArrayList arr) 
  { 
    return (String[]) arr.toArray(new String[arr.size()]); 
  }

  /**
   * Builds a new SimpleDateFormat per call in the default time zone; milliseconds follow a colon,
   * and the result is wrapped in brackets with a trailing space for use as a log prefix.
   */
  public static String getStringTimestamp()
  {
    String strDateFormat = "yyyy-MM-dd HH:mm:ss:SSS";
    Date now = new Date();
    
    SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
    String strDate = "[" + sdf.format(now) + "] ";
    
    return strDate;
  }

  /**
   * Same pattern as getStringTimestamp but without brackets or trailing space.
   */
  public static String getStringTimestampPlain()
  {
    String strDate;
    String strDateFormat = "yyyy-MM-dd HH:mm:ss:SSS";
    Date now = new Date();
    
    SimpleDateFormat sdf = new SimpleDateFormat(strDateFormat);
    strDate = sdf.format(now);
    
    return strDate;
  }

/*
* @param sizeBytes - size in bytes
  * @param precision - number of decimal places (0-6)

*/
public static String createSizeText (long sizeBytes,
                                      int precision)
{
  String strSize;
  
  // Below 1024 the raw count is printed with "b" and precision is ignored; negative sizes also
  // land here.
  if (sizeBytes < 1024)
  {
    strSize = "" + sizeBytes + "b";
  }
  else
  {
    double size;
    
    // Only negative precision is clamped here; values above 6 fall through to the three-decimal
    // default in formatDoublePrecison.
    if (precision < 0) precision = 0;
    
    long sizeMB = 1024 * 1024;  // MB
    
    if (sizeBytes < sizeMB)
    {
      // Example: 1536 bytes with precision 1 gives 1.5 and "1.5k".
      size = (sizeBytes / 1024.0);
      strSize = "" + formatDoublePrecison(size, precision) + "k";
    }
    else
    {
      long sizeGB = 1024 * 1024 * 1024; //GB
      
      if (sizeBytes < sizeGB)
      {
        // The cast forces floating division so fractions survive, for example 3145728 / 1048576 =
        // 3.0 shown as "3.00MB" with precision 2.
        size = (double) sizeBytes / sizeMB;
        strSize = "" + formatDoublePrecison(size, precision) + "MB";
      }
      else
      {
        size = (double) sizeBytes / sizeGB;
        strSize = "" + formatDoublePrecison(size, precision) + "GB";
      }
    }
  }
  
  return strSize;
}

  public static String formatDoublePrecison(  double val,
                                              int precision)
  {
    String  strResult = "error";
    
    // String.format uses the default locale, so the decimal separator can be a comma; any
    // precision outside 0 to 6 yields three decimals.
    switch (precision)
    {
      case 0:
        strResult = String.format("%.0f", val);
        break;
      case 1:
        strResult = String.format("%.1f", val);
        break;
      case 2:
        strResult = String.format("%.2f", val);
        break;
      case 3:
        strResult = String.format("%.3f", val);
        break;
      case 4:
        strResult = String.format("%.4f", val);
        break;
      case 5:
        strResult = String.format("%.5f", val);
        break;
      case 6:
        strResult = String.format("%.6f", val);
        break;
      default:
        strResult = String.format("%.3f", val);
        break;
    }
    
    return strResult;
  }
  
  public static int convertStringToArray(String lineStr, 
                                            String strDelimiter, 
                                              List<String> strList)
    {
    
      // A null or empty delimiter defaults to "|"; only the first character of a longer delimiter
      // is used.
      if ((strDelimiter == null) || (strDelimiter.length() < 1))
      {
        strDelimiter = "|";
      }
      return UtilString.convertStringToArray(lineStr, strDelimiter.charAt(0), strList);
    }

  public static int convertStringToArray(String lineStr, 
                                            char delimiterChar, 
                                              List<String> strList)
  {
    String      delimiterStr;
    String[]    fieldsStr;
    String      strField;
    int         max;
    int         indexFld;

    strList.clear();
    
    // The backslash makes split treat a punctuation delimiter such as '|' or '.' literally instead
    // of as a regex operator.
    delimiterStr = "\\" + delimiterChar;
    
    // split drops trailing empty fields, so "a | b ||" gives the fields "a" and "b" after trimming
    // and returns 2; an empty line yields one empty field.
    fieldsStr = lineStr.split(delimiterStr);
    max = fieldsStr.length;
    for (indexFld = 0; indexFld < max; indexFld++)
    {
      strField = fieldsStr[indexFld];
      strField = strField.trim();
      strList.add(strField);
    }
    
    return strList.size();
  }

  /**
   * Char delimiter variant; converts to a one-character string and delegates.
   */
  public static String getDelimitedFieldsAlways(  String lineStr, 
                                                  char delimiterChar, 
                                                  int fieldStart,
                                                  int fieldEnd)
  {
    String strDelimter;
    
    strDelimter = "" + delimiterChar;
    
    return getDelimitedFieldsAlways(lineStr,
                                    strDelimter,
                                    fieldStart,
                                    fieldEnd);
  }
  
  public static String getDelimitedFieldsAlways(  String lineStr, 
                                                  String strDelimter, 
                                                  int fieldStart,
                                                  int fieldEnd)
  {
    final char cDel;
    String      delimiterStrEsc;
    String[]    arrFields;
    int         maxField;
    int         cntField;
    int         fieldNbr;
    String      retStr;
    
    if (strDelimter.length() < 1) return "";
    cDel = strDelimter.charAt(0);
    // Whitespace delimiters are kept as they are, while others are trimmed so that " , " behaves
    // like ",".
    if (Character.isWhitespace(cDel))
    {
      ;
    }
    else
    {
      strDelimter = strDelimter.trim();
    }
    delimiterStrEsc = "\\" + strDelimter;
    
    arrFields = lineStr.split(delimiterStrEsc);
    
    // Fields are 1-based and inclusive; a start below 1 means the first field and an end below 1
    // means the last field.
    if (fieldStart < 1) fieldStart = 1;
    if (fieldEnd < 1) fieldEnd = arrFields.length;
    
    maxField = arrFields.length;

    retStr = "";
    cntField = 0;
    
    for (fieldNbr=fieldStart; fieldNbr <= fieldEnd; fieldNbr++)
    {
      cntField++;
      
      // A delimiter goes before every field after the first, even when that field is out of range,
      // so the output always has fieldEnd-fieldStart+1 slots; "a,b,c" with fields 2 to 4 gives
      // "b,c,".
      if (cntField > 1)
      {
        retStr = retStr + strDelimter;
      }
      
      if ((fieldNbr < 1) || (fieldNbr > maxField))
      {
        ;
      }
      else
      {
        retStr = retStr + arrFields[fieldNbr-1];
      }
            
    }
    
    return retStr;
  }

  public static String getDelimitedFieldAlways(String lineStr, char delimiterChar, int numField)
  {
    String delimiterStr;
       
    // The escaped form is passed on; the String overload relies on the delimiter character sitting
    // at index 1 when it rejoins fields.
    delimiterStr = "\\" + delimiterChar;
        
    return getDelimitedFieldAlways(lineStr, delimiterStr, numField);
  }

  /**
   * delimiterStr is a regex given as a backslash plus one character; a negative numField returns
   * that field and all that follow it.
   */
  public static String getDelimitedFieldAlways(String lineStr, String delimiterStr, int numField)
  {
    String      retStr;
    String[]    fieldsStr;
    int         max;
    boolean     addRest;
    int         numFld;

    retStr = "";
        
    fieldsStr = lineStr.split(delimiterStr);
    addRest = false;
    
    if (numField < 0)
    {
      numField = -numField;
      addRest = true;
    }
    
    // A field number beyond the field count, or zero, gives an empty string rather than null.
    if (numField > fieldsStr.length)
    {
      return retStr;
    }
    
    if (numField < 1) return retStr;
    
    retStr = fieldsStr[numField-1];
    
    if (addRest == true)
    {
      // Rejoins the remaining fields with the unescaped delimiter, so "a|b|c" with "\\|" and -2
      // gives "b|c".
      for (numFld = numField+1; numFld <= fieldsStr.length; numFld++)
      {
        retStr = retStr + delimiterStr.charAt(1);  // delimiter character following the escape
        retStr = retStr + fieldsStr[numFld-1];
      }
      return retStr;
    }
    
    return retStr;
  }

  public static String eliminateDuplicateWhiteSpace(String strIn)
  {
    String    strOut;
    char      c;
    int       idxNext;
    int       max;
    int       whiteCnt;
    
    strOut = "";
    
    max = strIn.length();
    whiteCnt = 0;
    for (idxNext=0; idxNext < max; idxNext++)
    {
      c = strIn.charAt(idxNext);
      // Each run of whitespace, including tabs and newlines, becomes a single space; "a\t\t b"
      // gives "a b". Leading and trailing runs stay as one space.
      if (Character.isWhitespace(c))
      {
        // The post-increment lets only the first character of a run through; whiteCnt is reset on
        // the next non-whitespace character.
        if (whiteCnt++ > 0)
        {
          continue;
        }
        c = ' ';
      }
      else
      {
        whiteCnt = 0;
      }
      strOut = strOut + c;
    }
    
    return strOut;
  }

  public static String eliminateWhiteSpace(String strIn)
  {
    String      strOut;
    char        c;
    int         idxNext;
    int         max;
    int         whiteCnt;

    strOut = "";
    
    max = strIn.length();
    whiteCnt = 0;
    for (idxNext=0; idxNext < max; idxNext++)
    {
      c = strIn.charAt(idxNext);
      // Drops every whitespace character, including tabs and line breaks.
      if (Character.isWhitespace(c))
      {
        whiteCnt++;
      }
      else
      {
        strOut = strOut + c;
      }

    }

    return strOut;
  }

  public static String showStringList (String []strList,
                                        String strDel)
  {
    String strOut;

    strOut = "";

    for (String strNext : strList)
    {
      // The test uses the output length, so leading empty entries get no delimiter: {"", "a"}
      // joined with "," gives "a".
      if (strOut.length() > 0)
      {
        strOut = strOut + strDel;
      }
      strOut = strOut + strNext;
    }

    return strOut;
  }

  /**
   * Keeps only the characters of strText that appear in strFilter, in their original order; an
   * empty filter yields an empty string.
   */
  public static String filterText(  String strText, 
                                    String strFilter)
  {
    String strOut = "";
    
    for (int idxCol=0; idxCol < strText.length(); idxCol++)
    {
      char cNext = strText.charAt(idxCol);
      int idxNext = strFilter.indexOf(cNext);
      if (idxNext >= 0)
      {
        strOut = strOut + cNext;
      }
    }
    
    return strOut;
  }
  
  public static String padColumn (int width, 
                                    char fillChar, 
                                    String strLeft, 
                                    String strRight)
  {
    String strOut;
    int lenL,lenR,lenPad;
    
    lenL = strLeft.length();
    lenR = strRight.length();
    
    // Example: width 10, "ab" and "cd" give 6 fill characters, "ab......cd". At least one fill
    // character is inserted even when both texts already exceed the width.
    lenPad = width - lenL - lenR;
    if (lenPad < 1) lenPad = 1;
    
    strOut = strLeft + createFillText(fillChar, lenPad) + strRight;
    
    return strOut;
  }

  public static String createFillText(  char fillChar, 
                                        int lenPad)
  {
    String strOut;
    
    strOut = "";
    for (int idxCol=0; idxCol < lenPad; idxCol++)
    {
      strOut = strOut + fillChar;
    }
    
    return strOut;
  }
  
  /**
   * First field after strMatch; null when strMatch is absent.
   */
  public static String getFieldAfterMatch(  String strCheck,
                                              String strMatch,
                                              char chrDel)
  {
    String strField;
    
    strField = getSpecifiedFieldAfterMatch(strCheck, strMatch, chrDel, 1);
    
    return strField;
  }

  /**
   * Removes every occurrence of each character listed in strRemove.
   */
  public static String eliminateChars(  String strIn,
                                        String strRemove)
  {
    String    strOut;
    char      c;
    int       idxNext;
    int       max;
    int       removeCnt;

    strOut = "";

    max = strIn.length();
    removeCnt = 0;
    for (idxNext=0; idxNext < max; idxNext++)
    {
      c = strIn.charAt(idxNext);
      if (strRemove.indexOf(c) >= 0)
      {
        removeCnt++;
      }
      else
      {
        strOut = strOut + c;
      }
    }

    return strOut;
  }

  /*
  return field numFld (1-based) of the text following strMatch, split by chrDel;
  null if strMatch is not found or there are fewer than numFld fields
  */
  public static String getSpecifiedFieldAfterMatch(  String strCheck,
                                                      String strMatch,
                                                      char chrDel,
                                                      int numFld)
  {
    int         idxMatch;
    String      strRest;
    String      strDel;
    String[]    strFields;
    String      strField;
    
    // Only the first occurrence of strMatch is used.
    idxMatch = strCheck.indexOf(strMatch);
    if (idxMatch < 0)
    {
      return null;
    }
    
    strRest = strCheck.substring(idxMatch + strMatch.length());

    strDel = "" + chrDel;
    
    // Example: "id=7;x" with match "id=" and ';' leaves "7;x", whose first field is "7". numFld
    // must be at least 1.
    strFields = strRest.split(Pattern.quote(strDel));
    if (strFields.length < 1) return null;
    
    if (strFields.length < numFld) return null;
    
    strField = strFields[numFld-1];
        
    return strField;
  
  }
  
  public static boolean findStringInList (  String strWant,
                                            List<String> arrStrings)
  {
    for (String str : arrStrings)
    {
      // Case-insensitive equality; a null element in the list would throw.
      if (str.equalsIgnoreCase(strWant)) return true;
    }
    return false;
  }

  public static int findStringIdxList(  String strWant, 
                                        List<String> arrStrings)
  {
    String strCol;
    int     maxCol;
    int     idxCol;
    
    maxCol = arrStrings.size();
    for (idxCol=0; idxCol < maxCol; idxCol++)
    {
      strCol = arrStrings.get(idxCol);
      // Double quotes are stripped from the list entry only, so a quoted header "Name" matches
      // strWant Name regardless of case.
      strCol = UtilString.eliminateChars(strCol, "\"");
      if (strCol.equalsIgnoreCase(strWant))
      {
        return idxCol;
      }
    }
    return -1;
  }
  
  public static String getHexString(byte []bytes)
  {
    return getHexString(bytes, 0);
  }

  /**
   * Two uppercase hex digits per byte, with a space after every spaceEveryNBytes bytes but never
   * after the last; {0x0A,0x1B,0x2C} with 2 gives "0A1B 2C". Zero or less means no spaces.
   */
  public static String getHexString(byte []bytes, int spaceEveryNBytes)
  {
    String strHexOut;
    
    if ((bytes == null) || (bytes.length < 1))
    {
      return "";
    }
    
    strHexOut = "";
    
    for (int idxCol=0; idxCol < bytes.length; idxCol++)
    {
      byte nextByte;
      String strByte;
      
      nextByte = bytes[idxCol];
      // A negative byte widens to a negative int whose hex is eight digits, for example -128 gives
      // "FFFFFF80", and getHexStringFixed keeps the last two, "80".
      strByte = getHexStringFixed(nextByte, 2);
      strHexOut = strHexOut + strByte;
      
      if (spaceEveryNBytes > 0)
      {
        if (((idxCol+1) % spaceEveryNBytes) == 0)
        {
          if (idxCol != (bytes.length-1))
          {
            strHexOut = strHexOut + " ";
          }
        }
      }
    }
    
    return strHexOut;
    
  }

  public static String getHexStringFixed (int value,
                                    int len)
  {
    String strHexAll;
    int lenHex;
    String _strZeroes = "00000000000000000000000000";
    String zeros;
    
    strHexAll = Integer.toHexString(value).toUpperCase();
    lenHex = strHexAll.length();
    
    // Short values are left-padded with zeros: 10 with len 2 becomes "A" then "0A". len must not
    // exceed the length of the zero string.
    if (lenHex < len)
    {
      zeros = _strZeroes.substring (0,len-lenHex);
      strHexAll = zeros + strHexAll;
    }
    
    // Longer values keep only their rightmost len digits.
    if (lenHex > len)
    {
      strHexAll = strHexAll.substring(lenHex-len);
    }
    
    return strHexAll;
    
  }

  public static String getHexString(int value)
  {
    String strHexAll;
    
    // Uppercase with no padding; negative values give their eight-digit two's-complement form.
    strHexAll = Integer.toHexString(value).toUpperCase();
    
    return strHexAll;
    
  }

  /*
   *  convert boolean to string
   * 
   * @param onOff - boolean value
   * @return "0" or "1" for false/true, respectively
   */
  public static String getBooleanString (boolean onOff)
  {
    return (onOff)?"1":"0";
  }

  public static String getAsciiString(byte []data, 
                                      boolean keepLF,
                                      boolean showNonPrintable)
  {
    String strOut;
    int idxChar;
    int maxChar;
    char charNext;
    
    strOut = "";
    
    maxChar = data.length;
    
    for (idxChar=0; idxChar < maxChar; idxChar++)
    {
      // Casting a negative byte gives a char above 126, so bytes 0x80 to 0xFF are handled as
      // non-printable.
      charNext = (char)data[idxChar];
      
      if (isPrintable(charNext))
      {
        strOut = strOut + charNext;
        continue;
      }
      
      // Only '\n' gets special handling; '\r' and '\t' count as non-printable and become "." or
      // are dropped.
      if (charNext == '\n')
      {
        if (keepLF)
        {
          strOut = strOut + charNext;
        }
        else
        {
          strOut = strOut + "\\n";
        }
      }
      else
      {
        if (showNonPrintable)
        {
          strOut = strOut + ".";
        }
      }
    }
    
    return strOut;
  }

  public static boolean isPrintable(char charCheck)
  {
    
    // Printable means ASCII 32 (space) to 126 inclusive.
    if (charCheck < 32) return false;
    if (charCheck > 126) return false;
    
    return true;
  }

  public static String eliminateTrailingChar (  String strCheck,
                                                  char charSkip)
  {
    int maxLen;
    int cntSkip,idxChar;
    
    maxLen = strCheck.length();
    
    cntSkip = 0; idxChar = maxLen - 1;
    
    // Removes at most one trailing charSkip; "ab;;" with ';' gives "ab;". An empty string is
    // returned unchanged.
    if ((idxChar >= 0) && (strCheck.charAt(idxChar) == charSkip))
    {
      cntSkip++;
    }
    
    if (cntSkip > 0)
    {
      strCheck = strCheck.substring(0, maxLen-cntSkip);
    }
    
    return strCheck;
  }

public static String makePadding(int numLength, char cPad) 
  {
    String strPad;
    int idxCol;

    strPad = "";

    // A zero or negative length gives an empty string.
    for (idxCol=0; idxCol < numLength; idxCol++)
    {
      strPad = strPad + cPad;
    }
    return strPad;

  }

  public static String fixedInt (int val, int precision)
  {
    // Zero-pads to at least precision digits; fixedInt(42, 5) gives "00042".
    String strFmt = "%0"+precision+"d";
    
    return String.format(strFmt, val);
  }

  public static int LoadCSVFields(String strCSV, List<String> arrCSV)
  {
    char cDel = ',';
    int idxCol;
    String strCol;
    boolean bInText;
    char cNext;
    
    arrCSV.clear();
    
    strCol = "";
    
    bInText = false;
    
    for (idxCol = 0; idxCol < strCSV.length(); idxCol++)
    {
      cNext = strCSV.charAt(idxCol);
      
      // Each double quote toggles quoted mode and is itself dropped; commas inside quotes stay
      // part of the field.
      if (cNext == '\"')
      {
        if (bInText == false)
        {
          bInText = true;
        }
        else
        {
          bInText = false;
        }
      }
      else if (bInText)
      {
        strCol = strCol + cNext;
      }
      else if (cNext == cDel)
      {
        // Fields are not trimmed, and empty fields between commas are kept.
        arrCSV.add(strCol);
        strCol = "";
      }
      else
      {
        strCol = strCol + cNext;
      }
    }
    
    // A trailing empty field is not added, so a,"b,c", yields "a" and "b,c" and returns 2.
    if (strCol.length() > 0)
    {
      arrCSV.add(strCol);
    }
 
    return arrCSV.size();
  }

  public static String getCSVFields(  List<String> arrCSV, 
                                      char cDelimter,
                                      int nCol)
  {
    String      strDelimter;
    
    strDelimter = "" + cDelimter;
    
    // Passing nCol as both start and end picks one column; nCol 0 or less selects every column
    // joined by the delimiter.
    return getCSVFields(arrCSV, strDelimter, nCol, nCol);
  }
  
  public static String getCSVFields(  List<String> arrCSV, 
                                      char cDelimter,
                                      int fieldStart,
                                      int fieldEnd)
  {
    String      strDelimter;
    
    strDelimter = "" + cDelimter;
    return getCSVFields(arrCSV, strDelimter, fieldStart, fieldEnd);
  }

  public static String getCSVFields(  List<String> arrCSV, 
                                      String strDelimter, 
                                      int fieldStart,
                                      int fieldEnd)
  {
    if (strDelimter.length() < 1) return "";
   
    // Same 1-based range rules and empty-slot behaviour as getDelimitedFieldsAlways, but over an
    // already parsed list.
    if (fieldStart < 1) fieldStart = 1;
    if (fieldEnd < 1) fieldEnd = arrCSV.size();
    
    int maxField = arrCSV.size();

    String retStr = "";
    int cntField = 0;
    
    for (int fieldNbr=fieldStart; fieldNbr <= fieldEnd; fieldNbr++)
    {
      cntField++;
      
      if (cntField > 1)
      {
        retStr = retStr + strDelimter;
      }
      
      if ((fieldNbr < 1) || (fieldNbr > maxField))
      {
        ;
      }
      else
      {
        retStr = retStr + arrCSV.get(fieldNbr-1);
      }
            
    }
    
    
    return retStr;
  }


  public static int LoadTABFields(String strCSV, List<String> arrCSV)
  {
    // Same quote-aware parsing as LoadCSVFields with tab as the separator.
    char cDel = '\t';
    int idxCol;
    String strCol;
    boolean bInText;
    char cNext;
    
    arrCSV.clear();
    
    strCol = "";
    
    bInText = false;
    
    for (idxCol = 0; idxCol < strCSV.length(); idxCol++)
    {
      cNext = strCSV.charAt(idxCol);
      
      if (cNext == '\"')
      {
        if (bInText == false)
        {
          bInText = true;
        }
        else
        {
          bInText = false;
        }
      }
      else if (bInText)
      {
        strCol = strCol + cNext;
      }
      else if (cNext == cDel)
      {
        arrCSV.add(strCol);
        strCol = "";
      }
      else
      {
        strCol = strCol + cNext;
      }
    }
    
    if (strCol.length() > 0)
    {
      arrCSV.add(strCol);
    }
 
    return arrCSV.size();
    
  }


  public static void main (String []args)
  {
    
    List<String> arrPage;
    String strURL;
    UtilString    utilStr;
    
    arrPage = new ArrayList<String>();
    strURL = "http://www.utilhost.example/$1818$/Msg/ta/sf/msg.txt";
    utilStr = new UtilString();
    utilStr.getHtmlPage(strURL, arrPage);
  }

  /**
   * Returns the number of lines read, or -1 on any failure with the exception text kept in
   * _strResponse.
   */
  public int getHtmlPage(   String strURL, 
                            List<String> arrPage)
  {
    try
    {
      URL url = new URL(strURL);
      URLConnection con = url.openConnection();
      InputStream is = con.getInputStream();
      BufferedReader urlReader = new BufferedReader(new InputStreamReader(is));
      
      String line = null;
      // The list is cleared only once the connection's stream is open, so a failure before that
      // leaves the caller's previous contents in place.
      arrPage.clear();
      while ((line = urlReader.readLine()) != null) 
      {
        arrPage.add(line);
      }
      urlReader.close();
    }
    catch (Exception ex)
    {
      _strResponse = ex.toString();
      return -1;
    }

    return arrPage.size();
  }
  
  
  /**
   * Returns the index of the first character of strCheck that is missing from strList; "12a"
   * against "0123456789" gives 2. -1 means every character is present, including for an empty
   * strCheck.
   */
  public static int findAllCharsInList (String strCheck,
      String strList)
  {
    char cNext;
    int idxCol;
    int idxNext;
    int max;

    max = strCheck.length();

    for (idxCol = 0; idxCol < max; idxCol++)
    {
      cNext = strCheck.charAt(idxCol);
      idxNext = UtilString.findCharInList(cNext, strList);
      if (idxNext < 0)
      {
        return idxCol;
      }
    }

    return -1;
  }
    
}
