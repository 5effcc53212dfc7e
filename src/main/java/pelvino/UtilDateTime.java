/*
 * A date and time kept as two whole numbers, YYYYMMDD and HHMMSS, so that partly parsed or reset
 * values can be held and tested with isValid. Setters take either form as numbers or as text,
 * shiftDate and shiftTime move the value by calendar rules, and compareDT compares two values down
 * to a chosen level. getDate returns a java.util.Date that syncDate builds from the numbers. The
 * static helpers format and parse Date objects with SimpleDateFormat patterns and read month names.
 */
package pelvino;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;

//=============================================================================
/** Date and time of day, such as the time of a trade.
*/
public class UtilDateTime {

	private static final String[] MONTHS = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

	private int _nYYYYMMDD;
	private int _nHHMMSS;
	/**
	 * Built from the two numbers by syncDate only.
	 */
	private Date _date;

	/**
	 * Starts at the current date and time.
	 */
	public UtilDateTime() {
		setNow();
	}

	public UtilDateTime(UtilDateTime dt) {
		_nYYYYMMDD = dt._nYYYYMMDD;
		_nHHMMSS = dt._nHHMMSS;
		_date = dt._date;
	}

	public void setNow() {
		LocalDateTime now = LocalDateTime.now();
		setLocal(now);
		syncDate();
	}

	/**
	 * Clears to date 0 and time 0, which is not a valid date and sorts before every valid one.
	 */
	public void reset() {
		_nYYYYMMDD = 0;
		_nHHMMSS = 0;
		_date = null;
	}

	public void setDate(int nYYYYMMDD) {
		_nYYYYMMDD = nYYYYMMDD;
	}

	/**
	 * Takes "20151027" as well as "2015-10-27", "2015/10/27" or "2015.10.27"; other text leaves
	 * an invalid date.
	 */
	public void setDate(String strDate) {
		_nYYYYMMDD = parseWhole(UtilString.eliminateChars(strDate.trim(), "-/."));
	}

	public void setTime(int nHHMMSS) {
		_nHHMMSS = nHHMMSS;
	}

	/**
	 * Takes "HH:MM:SS", "HH:MM" or "HHMMSS"; other text leaves an invalid time.
	 */
	public void setTime(String strTime) {
		String[] arrPart = strTime.trim().split(":");
		if (arrPart.length == 1) {
			_nHHMMSS = parseWhole(arrPart[0]);
			return;
		}
		if (arrPart.length > 3) {
			_nHHMMSS = -1;
			return;
		}
		int nHHMMSS = 0;
		for (int idxPart = 0; idxPart < 3; idxPart++) {
			int nPart = 0;
			if (idxPart < arrPart.length) {
				nPart = parseWhole(arrPart[idxPart]);
			}
			if (nPart < 0 || nPart > 99) {
				_nHHMMSS = -1;
				return;
			}
			nHHMMSS = nHHMMSS * 100 + nPart;
		}
		_nHHMMSS = nHHMMSS;
	}

	/**
	 * Digits only, or -1.
	 */
	private static int parseWhole(String strNum) {
		if (strNum.isEmpty() || UtilString.findAllCharsInList(strNum, "0123456789") >= 0 || strNum.length() > 9) {
			return -1;
		}
		return Integer.parseInt(strNum);
	}

	public boolean isValidTime() {
		if (_nHHMMSS < 0) {
			return false;
		}
		return (_nHHMMSS / 10000) < 24 && ((_nHHMMSS / 100) % 100) < 60 && (_nHHMMSS % 100) < 60;
	}

	public boolean isValid() {
		return (toLocalDate() != null) && isValidTime();
	}

	private LocalDate toLocalDate() {
		try {
			return LocalDate.of(_nYYYYMMDD / 10000, (_nYYYYMMDD / 100) % 100, _nYYYYMMDD % 100);
		}
		catch (Exception e) {
			return null;
		}
	}

	private void setLocal(LocalDateTime dt) {
		_nYYYYMMDD = dt.getYear() * 10000 + dt.getMonthValue() * 100 + dt.getDayOfMonth();
		_nHHMMSS = dt.getHour() * 10000 + dt.getMinute() * 100 + dt.getSecond();
	}

	/**
	 * Moves the date by whole days; an invalid date is left as it is.
	 */
	public void shiftDate(int nDays) {
		LocalDate date = toLocalDate();
		if (date != null) {
			date = date.plusDays(nDays);
			_nYYYYMMDD = date.getYear() * 10000 + date.getMonthValue() * 100 + date.getDayOfMonth();
		}
	}

	/**
	 * Moves date and time by seconds, so 23:00:00 shifted by 7200 is 01:00:00 of the next day. An
	 * invalid value is left as it is.
	 */
	public void shiftTime(int nSecs) {
		if (!isValid()) {
			return;
		}
		LocalDateTime dt = toLocalDate().atTime(_nHHMMSS / 10000, (_nHHMMSS / 100) % 100, _nHHMMSS % 100);
		setLocal(dt.plusSeconds(nSecs));
	}

	/**
	 * Compares year, month, day, hour, minute and second in that order, stopping after nLevel of
	 * them: 3 compares the date only, 6 date and time.
	 * @return -1, 0 or 1 as this value is before, equal to or after dt.
	 */
	public int compareDT(UtilDateTime dt, int nLevel) {
		int[] arrThis = getParts();
		int[] arrOther = dt.getParts();
		for (int idxPart = 0; idxPart < nLevel && idxPart < arrThis.length; idxPart++) {
			if (arrThis[idxPart] != arrOther[idxPart]) {
				return (arrThis[idxPart] < arrOther[idxPart]) ? -1 : 1;
			}
		}
		return 0;
	}

	private int[] getParts() {
		return new int[] {_nYYYYMMDD / 10000, (_nYYYYMMDD / 100) % 100, _nYYYYMMDD % 100,
				_nHHMMSS / 10000, (_nHHMMSS / 100) % 100, _nHHMMSS % 100};
	}

	public int getYear() {
		return _nYYYYMMDD / 10000;
	}

	public int getYYYYMMDD() {
		return _nYYYYMMDD;
	}

	/**
	 * Builds the Date returned by getDate from the date and time; null while they are invalid.
	 */
	public void syncDate() {
		if (!isValid()) {
			_date = null;
			return;
		}
		LocalDateTime dt = toLocalDate().atTime(_nHHMMSS / 10000, (_nHHMMSS / 100) % 100, _nHHMMSS % 100);
		_date = Date.from(dt.atZone(ZoneId.systemDefault()).toInstant());
	}

	public Date getDate() {
		return _date;
	}

	/**
	 * Text forms: 1 "2015-10-27 17:30:05", 2 "20151027,173005" (two CSV columns), 3 "2015-10-27",
	 * 4 "20151027" (for file names); any other number gives form 1.
	 */
	public String getTxt(int nFormat) {
		int[] arrPart = getParts();
		switch (nFormat) {
		case 2:
			return String.format("%08d,%06d", _nYYYYMMDD, _nHHMMSS);
		case 3:
			return String.format("%04d-%02d-%02d", arrPart[0], arrPart[1], arrPart[2]);
		case 4:
			return String.format("%08d", _nYYYYMMDD);
		default:
			return String.format("%04d-%02d-%02d %02d:%02d:%02d", arrPart[0], arrPart[1], arrPart[2], arrPart[3], arrPart[4], arrPart[5]);
		}
	}

	@Override
	public String toString() {
		return getTxt(1);
	}

	public static String getCurrentDateTimeString() {
		return getDateText(new Date(), "yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * Formats with a SimpleDateFormat pattern; a null date gives an empty string.
	 */
	public static String getDateText(Date date, String strFormat) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(strFormat).format(date);
	}

	/**
	 * Parses with a SimpleDateFormat pattern; text that does not match gives null.
	 */
	public static Date getDateFromText(String strDate, String strFormat) {
		try {
			return new SimpleDateFormat(strFormat).parse(strDate);
		}
		catch (Exception e) {
			return null;
		}
	}

	/**
	 * Month number from a name such as "Mar", "MARCH" or "Oct", or from a number 1 to 12; 0 when
	 * the text is no month.
	 */
	public static int getMonthFromtext(String strMonth) {
		String strWant = strMonth.trim().toUpperCase();
		if (strWant.length() >= 3) {
			for (int idxMonth = 0; idxMonth < MONTHS.length; idxMonth++) {
				if (strWant.startsWith(MONTHS[idxMonth])) {
					return idxMonth + 1;
				}
			}
		}
		int nMonth = parseWhole(strWant);
		if (nMonth >= 1 && nMonth <= 12) {
			return nMonth;
		}
		return 0;
	}
}
