/*
 * Converts binary column values to the hex text that goes between the quotes of an SQL literal,
 * and that text back to bytes.
 */
package pelvino;

public class DBMgr {

	/**
	 * Two hex digits per byte; an empty or null value gives an empty text.
	 */
	public String getSQLBytes(byte[] rawData) {
		return UtilString.getHexString(rawData);
	}

	/**
	 * Reads hex text, with or without the quotes of the literal; text that is not hex gives null.
	 */
	public byte[] getBytesFromSQL(String strSQL) {
		String strHex = UtilString.eliminateChars(strSQL.trim(), "'");
		if (strHex.length() % 2 != 0) {
			return null;
		}
		byte[] rawData = new byte[strHex.length() / 2];
		for (int idxByte = 0; idxByte < rawData.length; idxByte++) {
			int nHigh = Character.digit(strHex.charAt(2 * idxByte), 16);
			int nLow = Character.digit(strHex.charAt(2 * idxByte + 1), 16);
			if (nHigh < 0 || nLow < 0) {
				return null;
			}
			rawData[idxByte] = (byte) (nHigh * 16 + nLow);
		}
		return rawData;
	}
}
