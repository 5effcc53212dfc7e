/*
 * Appends timestamped lines to a text file for each day under the application home, and echoes
 * each line to standard output. addLog opens the stream lazily and switches to a new file when the
 * stored date differs from now. makeFnLog builds the path from _logDate, so _logDate must be set
 * before it runs. Failures return -1 with the message in _strResponse.
 */
package pelvino;

import java.io.File;
import java.io.FileOutputStream;

//=============================================================================
/** Utilities for writing to a log, with a new file every day.
* Files are put in home/Log/date/name.txt.
*/
public class UtilLog
{
    public static final String DIR_LOG = "Log";
    
    private String _strHome;      // Application home directory
    private String _strName;      // Log name
    private String _strFnLog;
    private UtilDateTime _logDate;
    private FileOutputStream _logOut;
    /**
     * Public and set only when addLog fails, so it keeps the last error message.
     */
    public String _strResponse;


    //-------------------------------------------------------------------------
    /** Constructor.
    * @param strHome Absolute path of application directory.
    * @param strName Short name, like BNext.
    */

    public UtilLog(String strHome, String strName)
    {
        _strHome = strHome;
        _strName = strName;
    }

    //-------------------------------------------------------------------------
    /** Adds text to log file with new file each day. Starts each line with 
    * date/time.
    * @param strMsg Message to write.
    * @return Number of characters written or -1 for error.
    */

    public int addLog(String strMsg)
    {
        try
        {
            // A different day?

            // A non-zero comparison at level 3 with the stored date closes the current file, so
            // the block below opens one under the new date's folder.
            if (_logOut != null)
            {
                UtilDateTime now = new UtilDateTime();
                if (now.compareDT(_logDate, 3) != 0)
                {
                    _logOut.close();
                    _logOut = null;
                }
            }

            // The file is opened for appending, so a restart on the same day adds to the
            // existing file.
            if (_logOut == null)
            {
                _logDate = new UtilDateTime();
                makeFnLog();
                UtilFile.makeDirectoryFromFile(_strFnLog);
                _logOut = new FileOutputStream(_strFnLog, true);
            }
            // Each line is written as the current date/time, a '|', the message and CRLF.
            String strOut = UtilDateTime.getCurrentDateTimeString() + "|" + strMsg + "\r\n";
            System.out.print(strOut);
            _logOut.write(strOut.getBytes());
            _logOut.flush();
            // The count is in characters, including the timestamp and CRLF, not in encoded bytes.
            return (strOut.length());
        }
        catch (Exception ex)
        {
            _strResponse = "WriteList: Exception: " + ex.getMessage();
            return -1;
        }        
    }

    //-------------------------------------------------------------------------
    /** Makes log file name based on today.
    */

    private void makeFnLog()
    {
        // For example, home "/app" and name "BNext" give /app/Log/<date from
        // getYYYYMMDD>/BNext.txt.
        _strFnLog = _strHome + File.separator + DIR_LOG + File.separator + _logDate.getYYYYMMDD() + File.separator + _strName + ".txt";
        _strFnLog = UtilFile.convFileSeparator(_strFnLog, File.separatorChar);
    }
}
