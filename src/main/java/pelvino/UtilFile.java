/*
 * File helpers. The static methods split and normalize path names, test, size, create, delete and
 * write files. An instance caches the lines of one text file (cacheTextFile, then getFileLine or
 * getFileList), lists the files of a folder and writes a list of lines to a file. Failures are
 * returned as -1 with the message in _strResponse or on standard error.
 */
package pelvino;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

//=============================================================================
/** Utilities for files and folders.
*/
public class UtilFile {

	/**
	 * Lines of the file read by cacheTextFile.
	 */
	private List<String> _arrLines = new ArrayList<>();
	public String _strResponse = "";

	//-------------------------------------------------------------------------
	/** Reads all lines of a text file into this object.
	* @return number of lines or -1 when the file cannot be read.
	*/
	public int cacheTextFile(String strFn) {
		_arrLines.clear();
		try (BufferedReader reader = new BufferedReader(new FileReader(strFn))) {
			String strLine;
			while ((strLine = reader.readLine()) != null) {
				_arrLines.add(strLine);
			}
			return _arrLines.size();
		}
		catch (Exception e) {
			_strResponse = "cacheTextFile: " + e.getMessage();
			return -1;
		}
	}

	public String getFileLine(int idxLine) {
		return _arrLines.get(idxLine);
	}

	public List<String> getFileList() {
		return _arrLines;
	}

	//-------------------------------------------------------------------------
	/** Adds the files of a folder, sorted by name, to a list as full paths.
	* @param strDir Folder to list; sub-folders are not entered.
	* @param arrFiles List that receives the files.
	* @param strExt Extension to keep, such as "csv", or null for all files.
	* @return number of files added or -1 if the folder cannot be listed.
	*/
	public int expandFolderByExtension(String strDir, List<String> arrFiles, String strExt) {
		File[] arrDir = new File(strDir).listFiles();
		if (arrDir == null) {
			_strResponse = "expandFolderByExtension: Cannot list: " + strDir;
			return -1;
		}
		Arrays.sort(arrDir);
		int cntAdded = 0;
		for (File file : arrDir) {
			if (!file.isFile()) {
				continue;
			}
			if (strExt != null && !extractFileExtension(file.getPath()).equalsIgnoreCase(strExt)) {
				continue;
			}
			arrFiles.add(file.getPath());
			cntAdded++;
		}
		return cntAdded;
	}

	/**
	 * Writes each entry as one line, replacing the file.
	 */
	public int writeListToFile(List<String> arrLines, String strFn) {
		StringBuilder strOut = new StringBuilder();
		for (String strLine : arrLines) {
			strOut.append(strLine).append(System.lineSeparator());
		}
		int ret = writeStringToFile(strOut.toString(), strFn, false);
		if (ret < 0) {
			_strResponse = "writeListToFile: Cannot write: " + strFn;
		}
		return ret;
	}

	public static int writeStringToFile(String strText, String strFn, boolean bAppend) {
		try (FileWriter writer = new FileWriter(strFn, bAppend)) {
			writer.write(strText);
			return strText.length();
		}
		catch (Exception e) {
			System.err.println("writeStringToFile: " + e.getMessage());
			return -1;
		}
	}

	/**
	 * Adds the text as a new line at the end of the file.
	 */
	public static int appendStringToFile(String strText, String strFn) {
		return writeStringToFile(strText + System.lineSeparator(), strFn, true);
	}

	/**
	 * Replaces both '/' and '\' with the given separator.
	 */
	public static String convFileSeparator(String strFn, char cSep) {
		return strFn.replace('/', cSep).replace('\\', cSep);
	}

	/**
	 * @return 0 when the file is gone afterwards, -1 when it could not be removed.
	 */
	public static int deleteFile(String strFn) {
		File file = new File(strFn);
		if (file.exists() && !file.delete()) {
			return -1;
		}
		return 0;
	}

	/**
	 * Text after the last '.' of the name, without the dot; empty when there is none.
	 */
	public static String extractFileExtension(String strFn) {
		String strName = new File(convFileSeparator(strFn, File.separatorChar)).getName();
		int idxDot = strName.lastIndexOf('.');
		if (idxDot < 0) {
			return "";
		}
		return strName.substring(idxDot + 1);
	}

	/**
	 * Name without folder and extension; "C:/Database/TA/In/20151027_TrdLog.txt" gives
	 * "20151027_TrdLog".
	 */
	public static String extractFileName(String strFn) {
		String strName = new File(convFileSeparator(strFn, File.separatorChar)).getName();
		int idxDot = strName.lastIndexOf('.');
		if (idxDot > 0) {
			strName = strName.substring(0, idxDot);
		}
		return strName;
	}

	/**
	 * Folder part of a file name, or "." when it has none.
	 */
	public static String getDirectoryFromFile(String strFn) {
		String strDir = new File(convFileSeparator(strFn, File.separatorChar)).getParent();
		if (strDir == null) {
			return ".";
		}
		return strDir;
	}

	/**
	 * Size in bytes, or -1 when there is no such file.
	 */
	public static long getFileSize(String strFn) {
		File file = new File(strFn);
		if (!file.isFile()) {
			return -1;
		}
		return file.length();
	}

	/**
	 * Current date and time as a file name prefix, such as "20151027_173005".
	 */
	public static String getNowPrefix() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	}

	public static boolean isFileExisting(String strFn) {
		return new File(strFn).isFile();
	}

	/**
	 * Creates the folders that the file name needs.
	 * @return 0 when they exist afterwards, -1 otherwise.
	 */
	public static int makeDirectoryFromFile(String strFn) {
		File dir = new File(getDirectoryFromFile(strFn));
		if (dir.isDirectory() || dir.mkdirs()) {
			return 0;
		}
		return -1;
	}
}
