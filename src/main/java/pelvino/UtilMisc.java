/*
 * Small static helpers shared by the programs: lenient text to number conversion that reads the
 * leading number of a text and gives 0 when there is none, map lookups, signs, radix conversion,
 * yes/no text, assertion messages and sleeping. The instance members run the registration check
 * through pmib.PMCb, the one native check of the programs, and keep its message for getResponse.
 */
package pelvino;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pmib.PMCb;

//=============================================================================
/** Miscellaneous utilities.
*/
public class UtilMisc {

	private static final Pattern PAT_INT = Pattern.compile("^\\s*[+-]?\\d+");
	private static final Pattern PAT_DOUBLE = Pattern.compile("^\\s*[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?");

	/**
	 * Message of the last registration check.
	 */
	private String _strResponse = "";

	//-------------------------------------------------------------------------
	/** Reads the leading number of a text, so "20151027_TrdLog" gives 20151027 and "1.5K" gives
	* 1.5 as a double.
	* @return the leading text of the number or null when the text does not start with one.
	*/
	private static String getLeadingNumber(Pattern pat, String strText) {
		if (strText == null) {
			return null;
		}
		Matcher mat = pat.matcher(strText);
		if (!mat.find()) {
			return null;
		}
		return mat.group().trim();
	}

	public static double getDoubleAlways(String strText) {
		String strNum = getLeadingNumber(PAT_DOUBLE, strText);
		if (strNum == null) {
			return 0.0;
		}
		return Double.parseDouble(strNum);
	}

	/**
	 * Leading whole number of the text; 0 when there is none or it does not fit an int.
	 */
	public static int getIntAlways(String strText) {
		long nVal = getLongAlways(strText);
		if (nVal > Integer.MAX_VALUE || nVal < Integer.MIN_VALUE) {
			return 0;
		}
		return (int) nVal;
	}

	public static long getLongAlways(String strText) {
		String strNum = getLeadingNumber(PAT_INT, strText);
		if (strNum == null) {
			return 0;
		}
		try {
			return Long.parseLong(strNum);
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Value stored under the key, or 0 when the key is missing.
	 */
	public static int getMapInt(Map<String, Integer> map, String strKey) {
		Integer nVal = map.get(strKey);
		if (nVal == null) {
			return 0;
		}
		return nVal.intValue();
	}

	/**
	 * -1 for negative, 1 for positive and 0 for zero.
	 */
	public static int getSign(double fVal) {
		if (fVal < 0) {
			return -1;
		}
		if (fVal > 0) {
			return 1;
		}
		return 0;
	}

	/**
	 * Converts a whole number written in one radix into another; for example 34, 10, "10" gives
	 * "34". Text that is no number in the first radix gives an empty string.
	 */
	public static String convNum(int nRadixFrom, int nRadixTo, String strNum) {
		try {
			long nVal = Long.parseLong(strNum.trim(), nRadixFrom);
			return Long.toString(nVal, nRadixTo);
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * YES, Y, TRUE, ON and 1 are true, ignoring case; anything else is false.
	 */
	public static boolean GetBoolFromText(String strText) {
		if (strText == null) {
			return false;
		}
		String strVal = strText.trim();
		return strVal.equalsIgnoreCase("YES") || strVal.equalsIgnoreCase("Y") || strVal.equalsIgnoreCase("TRUE")
				|| strVal.equalsIgnoreCase("ON") || strVal.equals("1");
	}

	/**
	 * Reports a failed assumption on standard error and goes on.
	 */
	public static void assertMsg(String strMsg) {
		System.err.println("ASSERT: " + strMsg);
	}

	public static void sleepMilliSecs(int nMilliSecs) {
		try {
			Thread.sleep(nMilliSecs);
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	//-------------------------------------------------------------------------
	/** Runs the registration check for a module; the message is kept for getResponse.
	* @param strModule Module short name.
	* @param strSub Sub module short name.
	* @return < 0 refused, 0 registered, > 0 days left of a trial.
	*/
	public int getChkSum2(String strModule, String strSub) {
		try {
			PMCb cb = new PMCb();
			int nRet = cb.CbCheck();
			_strResponse = cb.__strResponse;
			return nRet;
		}
		catch (LinkageError e) {
			// Without the native check nothing is registered.
			_strResponse = "Registration check unavailable (" + strModule + "/" + strSub + "): " + e;
			return -1;
		}
	}

	public String getResponse() {
		return _strResponse;
	}
}
