/*
 * Fetches web pages and binary files with HTTP GET, keeping the Set-Cookie values from the first
 * session page response and sending them again on later session downloads. It also builds small
 * HTML fragments as strings and opens URLs or files through the desktop. Each download method puts
 * a new connection in _conn, leaves text lines in _arrLines or a message in _strResponse, and ends
 * with closeSession, so no connection stays open between calls. getResult, showResult and
 * getResponse read back what the last call left behind. The HTML helpers are static and share no
 * state with the download path.
 */
package pelvino;

import java.awt.Desktop;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

//=============================================================================
/** Utilities for reading HTTP data. Saves header cookie and sends it on next
* fetch. Only allows one session to be open at a time.
*/
public class UtilHttp
{
    public static final String FILE_PROTOCOL = "file:";
    /**
     * Cookie is the request header that is sent, and Set-Cookie is the response header that is
     * read. Set-Cookie is matched with exact case, while Content-Length is matched ignoring case.
     */
    public static final String HEADER_COOKIE_ID = "Cookie";
    public static final String HEADER_SETCOOKIE_ID = "Set-Cookie";
    public static final String HEADER_FILESIZE = "Content-Length";
    
    /**
     * Colors are written as hex without the '#' sign, because htmlColorStart and htmlPageStart add
     * it themselves.
     */
    public static final String HTML_COLOR_RED = "FF0000";
    public static final String HTML_COLOR_GREEN = "00FF00";
    public static final String HTML_COLOR_DARKGREEN = "009900";
    public static final String HTML_COLOR_BLUE = "0000FF";
    public static final String HTML_SPACE = "&nbsp;";
    
    // Timeout in seconds
    public static int CONN_TIMEOUT_SEC = 30;
    /**
     * Upper limit on the number of bytes moved in each read/write step of a binary download.
     */
    public final int BINARY_BUFFER_SIZE = 8192;
    
    private URL _url = null;
    private int _connTimeOutSec = CONN_TIMEOUT_SEC;
    private HttpURLConnection _conn = null;
    /**
     * Holds the lines of the last page download, or the exception message if that download failed.
     * It is cleared at the start of each page download.
     */
    private List<String> _arrLines = new ArrayList<String>();
    /**
     * Set-Cookie values that are replayed as Cookie headers. It stays null until a session page
     * download finds a Set-Cookie header.
     */
    private List<String> _headerCookies = null;
    private Set<Map.Entry<String,List<String>>>  _headerSet = null;
    /**
     * Response headers of the first session page download only. Once it is filled, later calls
     * never replace it.
     */
    private Set<Map.Entry<String,List<String>>>  _sessionSet = null;
    private String _strResponse = "";
    
    //-------------------------------------------------------------------------
    /** Downloads a HTML page using the cookies of an existing session.
    * @param  strURL URL to download.
    * @return Number of HTML lines or -1 for error.
    */

    public int     getSessionPageDownload(String strURL)
    {
        int idxKey;
        int idxFound;
        int ret = 0;

        // Cleared first so that the result and its count cover only this call.
        _arrLines.clear();
        try
        {
            // Create a new session
        
            _url = new URL(strURL);
            // openConnection does not send anything yet, so request headers can still be added
            // below.
            _conn = (HttpURLConnection) _url.openConnection();
            _conn.setConnectTimeout(_connTimeOutSec * 1000);
            _conn.setRequestMethod("GET");
            
            // Skipped on the very first session call, before any cookie has been captured.
            if (_headerCookies != null)
            {
                // Copy cookie from existing session
                
                for (String strCookie : _headerCookies)
                {
                    // Only the part before the first semicolon is sent
                    
                    String strNext = strCookie.split(";", 2)[0];
                    // addRequestProperty adds a Cookie header for each saved cookie instead of
                    // replacing the previous one.
                    _conn.addRequestProperty(HEADER_COOKIE_ID, strNext);
                }
                
                // Update saved cookies if needed.
                // Not tested -- needs better example
                
                Map<String, List<String>> mpHeaderFields = _conn.getHeaderFields();
                Set<Map.Entry<String, List<String>>> entrySet = _conn.getHeaderFields().entrySet(); 
                
                Map.Entry<String, List<String>> entry = new AbstractMap.SimpleEntry<String,List<String>>(HEADER_SETCOOKIE_ID, _headerCookies);
               
                List<String> cookies = _conn.getHeaderFields().get(HEADER_SETCOOKIE_ID);
                if (cookies != null)
                {
                    int maxKey = cookies.size();
                    for (idxKey = 0; idxKey < maxKey; idxKey++)
                    {
                        String strKey = cookies.get(idxKey);
                        idxFound = _headerCookies.indexOf(strKey);
                        if (idxFound >= 0)
                        {
                            String strNext = _headerCookies.get(idxFound);
                        }
                    }
                }
            }
           
            // Open page

            int code = _conn.getResponseCode();

            _conn.connect();

            // This call sends the request and reads the status and headers, so the header fields
            // below are those of this response.
            Set<Map.Entry<String,List<String>>> headerSet = _conn.getHeaderFields().entrySet();
            
            // _sessionSet is filled only here, so cookies always come from the first session
            // response. For example, a login page that sets a cookie is followed by a status page,
            // and the status page's own headers are never used for cookies.
            if (_sessionSet == null)
            {
                // First call - set session
                
                _sessionSet = new HashSet<Map.Entry<String,List<String>>>();
                _sessionSet.addAll(headerSet);
            }
            
            for (Map.Entry<String,List<String>> header : _sessionSet)
            {
                String strKey = header.getKey();
                // The header map can hold a null key for the status line, which is why the null
                // check comes before equals.
                if ((strKey != null) && (strKey.equals(HEADER_SETCOOKIE_ID)))
                {
                    // Save cookie to reuse on subsequent pages. This may be a
                    // semicolon delimited title/value pair. For now we reuse
                    // the entire thing, although that may not be the best strategy.
                    
                    _headerCookies = header.getValue();
                }
            }
            
            // Read/cache page lines

            InputStream    inStream = _conn.getInputStream();
            InputStreamReader inReader = new InputStreamReader(inStream);
            BufferedReader    bufReader = new BufferedReader(inReader);

            String strLine;
            // readLine removes line terminators, so each list entry is one bare line.
            while ((strLine = bufReader.readLine()) != null)
                _arrLines.add(strLine);

            // An empty body gives 0, which is distinct from the -1 error value.
            ret = _arrLines.size();
            bufReader.close();            
        }
        catch (Exception e)
        {
            // On failure, lines read before the error stay in the list and the message is appended
            // after them. Callers then see the error text through getResult or showResult.
            _arrLines.add(e.getMessage());
            ret = -1;
        }
        // Runs on both the success path and the exception path, so _conn is always null after this
        // method returns.
        closeSession();
        
        return ret;
    }

    //-------------------------------------------------------------------------
    /** Downloads a binary file using the cookies of an existing session.
    * @param  strURL URL to download.
    * @param  strFilenameOut File to write.
    * @return Number of bytes downloaded or -1 for error.
    */

    public int getSessionBinaryDownload(String strURL, String strFilenameOut)
    {
        int ret = 0;
        
        // Create directories as needed

        UtilFile.makeDirectoryFromFile(strFilenameOut);

        // Remove old file if there

        File outFile = new File(strFilenameOut);
        if (outFile.exists())
        {
            // If the old file cannot be removed, the method returns -1 before any network access
            // and puts the reason in _strResponse.
            if (UtilFile.deleteFile(strFilenameOut) < 0)
            {
                _strResponse = "getSessionBinaryDownload: Cannot remove old file: " + strFilenameOut;
                return -1;
            }
        }

        try
        { 
            // Create a new session
        
            _url = new URL(strURL);
            _conn = (HttpURLConnection) _url.openConnection();
            _conn.setConnectTimeout(_connTimeOutSec * 1000);
            _conn.setRequestMethod("GET");
            // Saved cookies are sent, but no Set-Cookie header is captured here, so binary
            // downloads leave the session cookies unchanged.
            if (_headerCookies != null)
            {
                // Copy cookie from existing session
                
                for (String strCookie : _headerCookies)
                {
                    // Only the part before the first semicolon is sent
                    
                    String strNext = strCookie.split(";", 2)[0];
                    _conn.addRequestProperty(HEADER_COOKIE_ID, strNext);
                }
            }
            
            // Open page

            int code = _conn.getResponseCode();

            _conn.connect();

            Set<Map.Entry<String,List<String>>> headerSet  = _conn.getHeaderFields().entrySet();
            // A fresh set replaces the headers kept from the previous binary download.
            _headerSet = new HashSet<Map.Entry<String,List<String>>>();
            _headerSet.addAll(headerSet);
            
            long fileSize = 0;
            for (Map.Entry<String,List<String>> header : headerSet)
            {
                String strKey = header.getKey();
                if ((strKey != null) && (strKey.equalsIgnoreCase(HEADER_FILESIZE)))
                    fileSize =  UtilMisc.getLongAlways(header.getValue().get(0));
            }
            
            InputStream inStream = _conn.getInputStream();

            // read this file into InputStream
            BufferedInputStream inBuf = new BufferedInputStream(inStream);

            // write the inputStream to a FileOutputStream
            FileOutputStream outStream = new FileOutputStream(outFile);

            int bytesRead = -1;
            int bytesWritten = 0;
            byte[] binaryBuffer = new byte[BINARY_BUFFER_SIZE];

            // read returns -1 at end of stream. Only the bytesRead bytes of each chunk are
            // written, because the last chunk is usually shorter than the buffer.
            while ((bytesRead = inBuf.read(binaryBuffer)) != -1)
            {
                outStream.write(binaryBuffer, 0, bytesRead);
                bytesWritten += bytesRead;
            }

            outStream.close();
            inBuf.close();
            
            // The result is the size of the written file read back from disk, narrowed to int.
            ret = (int)UtilFile.getFileSize(strFilenameOut);
        }
        catch (Exception e)
        {
            // Errors here go to _strResponse and to standard output, not to _arrLines.
            _strResponse = e.getMessage();
            System.out.println("Download Exception: " + _strResponse);
            ret = -1;
        }
        closeSession();
        
        return ret;
    }

    //-------------------------------------------------------------------------
    /** Downloads a HTML page. Open new session but doesn't leave it open.
    * @param  strURL URL to download.
    * @return Number of HTML lines or -1 for error.
    */

    public int     getHTMLDirect(String strURL)
    {
        // No cookies are sent or captured, so the session state is left as it was.
        int ret = 0;

        _arrLines.clear();
        try
        {
            // Create a new session
        
            _url = new URL(strURL);
            _conn = (HttpURLConnection) _url.openConnection();
            _conn.setConnectTimeout(_connTimeOutSec * 1000);
            _conn.setRequestMethod("GET");
            
            // Open page

            int code = _conn.getResponseCode();

            _conn.connect();
            
            InputStream    inStream = _conn.getInputStream();
            InputStreamReader inReader = new InputStreamReader(inStream);
            BufferedReader    bufReader = new BufferedReader(inReader);

            String strLine;
            while ((strLine = bufReader.readLine()) != null)
                _arrLines.add(strLine);

            ret = _arrLines.size();
            bufReader.close();            
        }
        catch (Exception e)
        {
            _arrLines.add(e.getMessage());
            ret = -1;
        }
        closeSession();
        
        return ret;
    }

    //-------------------------------------------------------------------------
    /** Test. Hard-coded strings.
    */

    private static void  testFileDownload()
    {
        // Prints the byte count. showResult shows _arrLines, which a binary download does not
        // fill, so on this new instance it prints nothing.
        UtilHttp http = new UtilHttp();
        int retDownload = http.getSessionBinaryDownload("http://www.downloads.example/Blog/Molokini2.jpg", "/var/tmp/Molokini2.jpg");
        System.out.println("Result=" + retDownload + "\r\n" + http.showResult());
    }


    //-------------------------------------------------------------------------
    /** Test. Hard-coded strings.
    */

    private static void  testStatusPage()
    {
        UtilHttp http = new UtilHttp();

        String strHostIP = "10.10.14.5";
       
        String strURL = "http://" + strHostIP + "/gf/login.xml?username=su";
        // The first call captures the cookies from the login response, and the second call below
        // sends them with the status page request.
        int ret = http.getSessionPageDownload(strURL);
        System.out.println("Result=" + ret + "\r\n" + http.showResult());
        
        strURL = "http://" + strHostIP + "/gf/status.htm";
        ret = http.getSessionPageDownload(strURL);
        System.out.println("Result=" + ret + "\r\n" + http.showResult());
    }

    //-------------------------------------------------------------------------
    /** Test. Hard-coded strings.
    * @param  args CL args--not used.
    */

    public static void main(String[] args)
    {
        // Runs the session page test first, then the file test, each on its own instance.
        testStatusPage();
        testFileDownload();
    }

    //-------------------------------------------------------------------------
    /** Gets list of lines from page.
        @return List.
    */

    public List<String> getResult()
    {
        // Returns the field itself, so the next page download clears the list the caller holds.
        return _arrLines;
    }

    //-------------------------------------------------------------------------
    /** Returns list of page lines in one string.
        @return String with "\r\n" after each line.
    */

    public String showResult()
    {
        // For example, lines "a" and "b" give "a\r\nb\r\n". An empty list gives "".
        String ret = "";
        
        for (String strLine : _arrLines)
        {
            ret += strLine;
            ret += "\r\n";
        }
        return ret;
    }

    //-------------------------------------------------------------------------
    /** Gets internal response.
    * @return Text response.
    */

    public String getResponse()
    {
        // Set by the binary download and by the desktop methods. Page downloads report errors in
        // _arrLines instead.
        return _strResponse;
    }

    //-------------------------------------------------------------------------
    /** Closes the current connection, if any.
    * @return 0, or 1 if no connection was open.
    */

    public int   closeSession()
    {
        int ret = 0;

        // Returns 1 when nothing is open, which is the case after every download method finishes.
        if (_conn == null)
            return 1;

        _conn.disconnect();
        _conn = null;
        
        return ret;
    }

    //-------------------------------------------------------------------------
    /*** HTML Utilities
     *
     */
    //-------------------------------------------------------------------------
    /** Returns text written to beginning of table which specifies border widthes.
    * @param width Total pixels.
    * @param border Pixels wide.
    * @param strFont Font in HTML specifier.
    * @return String
    */

    public static String   htmlTableStart(int width, int border, String strFont)
    {
        // A negative border is clamped to 0, so the attribute is always written.
        if (border < 0)
            border = 0;

        String strTab = "<table border=\"" + border + "\" cellpadding=\"2\"";
        
        // For example, width 600, border 1 and a null font give <table border="1" cellpadding="2"
        // width="600"> followed by CRLF. A width of 0 or less leaves the width attribute out.
        if (width > 0)
            strTab += " width=\"" + width + "\"";
            
        if (strFont != null)
            strTab +=  " style=\"font-family: " + strFont + "\"";
        strTab += ">\r\n";

        return strTab;
    }

    //-------------------------------------------------------------------------
    /** Returns text written to end table.
    * @return String
    */

    public static String   htmlTableEnd()
    {
        return "</table>";
    }

    //-------------------------------------------------------------------------
    /** Returns text written adding row of data to table.
    * @param arrCol Array of strings for columns.
    * @return String
    */

    public static String   htmlTableAdd(List<String> arrCol)
    {
        // Each value is inserted as is, without HTML escaping. For example, ["A","B"] gives one
        // <tr> with two <td> lines.
        String strTab = "<tr>\r\n";
        for (String strCol : arrCol)
            strTab += "  <td>" + strCol + "</td>\r\n";
        strTab += "</tr>\r\n";
        return strTab;
    }

    //-------------------------------------------------------------------------
    /** Returns lines written to start HTML page.
    * @param strTitle Title next to icon.
    * @param strColor Background color in worldwide web hex format. Null means
    * use browser default.
    * @param strFont Font.
    * @param fontSize Font point size.
    * @return List of lines.
    */

    public static List<String> htmlPageStart(String strTitle, String strColor, String strFont, int fontSize)
    {
        // The returned lines open a <font> tag, which the </font> line from htmlPageEnd closes.
        List<String> arrPage = new ArrayList<String>();

        arrPage.add("<HTML>");
        arrPage.add("<HEAD>");
        arrPage.add("<TITLE>" + strTitle  + "</TITLE>");
        arrPage.add("</HEAD>");
        // A null color leaves out the <BODY> line entirely.
        if (strColor != null)
            arrPage.add("<BODY bgcolor=\"#" + strColor  + "\">");
        arrPage.add("<font face=\"" + strFont + "\" size=\"" + fontSize + "\">");

        return arrPage;
    }

    //-------------------------------------------------------------------------
    /** Returns end page text for HTML page.
    * @return List of lines.
    */

    public static List<String> htmlPageEnd()
    {
        List<String> arrPage = new ArrayList<String>();
        arrPage.add("</font>");
        arrPage.add("</BODY>");
        arrPage.add("</HTML>");
        return arrPage;
    }

    //-------------------------------------------------------------------------
    /** Returns text which specifies internal bookmark at start.
    * @param strBM Bookmark identifier.
    * @return text.
    */

    public static String   htmlBookmarkStart(String strBM)
    {
        return "<A NAME=\"" + strBM + "\">";
    }

    //-------------------------------------------------------------------------
    /** Returns text which specifies internal bookmark at end.
    * @return text.
    */

    public static String   htmlBookmarkEnd()
    {
        return "</A>";
    }

    //-------------------------------------------------------------------------
    /** Returns text which specifies internal reference to a bookmark.
    * @param strBM Bookmark identifier.
    * @param strText Link text.
    * @return text.
    */

    public static String   htmlBookmarkRef(String strBM, String strText)
    {
        // The '#' prefix makes this a link to a bookmark created with htmlBookmarkStart in the
        // same page.
        return "<A HREF=\"#" + strBM + "\">" + strText + "</A>\r\n";
    }

    //-------------------------------------------------------------------------
    /** Returns bold attribute start.
    * return text
    */

    public static String   htmlBoldStart()
    {
        return "<B>";
    }

    //-------------------------------------------------------------------------
    /** Returns bold attribute end.
    * return text
    */

    public static String   htmlBoldEnd()
    {
        return "</B>";
    }

    //-------------------------------------------------------------------------
    /** Returns color attribute start.
    * @param strColor Color in hex format (no # sign).
    * return text
    */

    public static String   htmlColorStart(String strColor)
    {
        return "<FONT Color=\"#" + strColor + "\">";
    }

    //-------------------------------------------------------------------------
    /** Returns color attribute end.
    * return text
    */

    public static String   htmlColorEnd()
    {
        return "</FONT>";
    }

    //-------------------------------------------------------------------------
    /** Returns bold and color attribute start. Color string in hex format (no
    * # sign).
    * return text
    */

    public static String   htmlBoldColorStart(String strColor)
    {
        // Opens <B> and then <FONT>, and htmlBoldColorEnd closes them in the reverse order so the
        // tags nest.
        String ret = htmlBoldStart();
        ret += htmlColorStart(strColor);
        return ret;
    }

    //-------------------------------------------------------------------------
    /** Returns bold and color attribute end.
    * return text
    */

    public static String   htmlBoldColorEnd()
    {
        String ret = htmlColorEnd();
        ret += htmlBoldEnd();
        return ret;
    }

    //-------------------------------------------------------------------------
    /** Returns string with spaces replaced.
    * @param strText Text to be fixed.
    * return String with &nbsp;
    */

    public static String   htmlReplaceSpaces(String strText)
    {
        // Only the ' ' character is replaced. Tabs and other whitespace are copied unchanged, and
        // a null input throws NullPointerException at length().
        String strOut = "";
        int maxCol = strText.length();
        for (int idxCol = 0; idxCol < maxCol; idxCol++)
        {
            char cNext = strText.charAt(idxCol);
            // For example, "a b" becomes "a&nbsp;b".
            if (cNext == ' ')
                strOut += HTML_SPACE;
            else
                strOut += cNext;
        }

        return strOut;
    }

    //-------------------------------------------------------------------------
    /** Opens given URL in default browser.
    * @param strURL Fully-qualified URL with protocol.
    * @return Zero for success, or negative for various error types.
    */

    public int   openURLInBrowser(String strURL)
    {
        int ret = 0;

        // The desktop check runs before the URL check, so a null URL on a system without desktop
        // support returns -1, not -2.
        if (!Desktop.isDesktopSupported())
        {
            _strResponse = "Desktop is not supported";
            return -1;
        }

        if ((strURL == null) || (strURL.length() < 1))
        {
            _strResponse = "Missing URL";
            return -2;
        }
        
        Desktop desktop = Desktop.getDesktop();
        if (!desktop.isSupported(Desktop.Action.BROWSE))
        {
            _strResponse = "Desktop doesn't support browser";
            ret = -3;
        }
        else
        {
            try
            {
               // A malformed URI string is caught below as well, so it returns -4 like a failed
               // browse.
               URI uri = new URI(strURL);
               desktop.browse(uri);
                
            }
            catch(Exception ex)
            {

                _strResponse = "BowserException: " + ex.getMessage();
                ret = -4;
            }

        }
        return ret;
    }

    //-------------------------------------------------------------------------
    /** Opens given file with its default application.
    * @param strFile File name.
    * @return Zero for success, or negative for various error types.
    */

    public int   openFile(String strFile)
    {
        int ret = 0;

        if (!Desktop.isDesktopSupported())
        {
            _strResponse = "Desktop is not supported";
            return -1;
        }

        // Return codes are -1 for no desktop and -2 for an empty name. Open failures, including a
        // missing file, return -4. There is no -3 case here, unlike openURLInBrowser.
        if ((strFile == null) || (strFile.length() < 1))
        {
            _strResponse = "Missing File";
            return -2;
        }

        Desktop desktop = Desktop.getDesktop();

        try
        {
            File file = new File(strFile);
            desktop.open(file);
        }
        catch(Exception ex)
        {

            _strResponse = "FileOpenException: " + ex.getMessage();
            ret = -4;
        }

        return ret;
    }

}
