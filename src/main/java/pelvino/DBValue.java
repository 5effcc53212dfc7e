/*
 * Holds one value for a database column, with a separate field for each storage type. The column's
 * DBColumnType, fixed at construction, picks which field every setter, getter and text conversion
 * uses. Values come in through typed setters or through setValueFromString, which parses text by
 * column type. They go out as display text, as SQL literal text, or through numeric getters that
 * convert from whichever field the type selects. A shared filled flag records whether a value was
 * set; emptyValue clears it, and both text outputs return an empty string while it is false.
 */
package pelvino;

import java.util.Date;

public class DBValue {
	/**
	 * The one pattern passed both when formatting dates to text and when parsing date text in
	 * setValueFromString.
	 */
	public static final String DT_DB_FORMAT = "yyyy-MM-dd HH:mm:ss"; 
	public static final int DT_INT_NONVALUE = -999999999;
	public static final double DT_DOUBLE_NONVALUE = -999999999;
	
    private String			_valString;
    private int				_valInteger;
    private long			_valLong;
    private float			_valFloat;
    private double			_valDouble;
    private Date 			_valDate;
    private byte[]          _valBLOB;
    
    /**
     * Becomes true when a setter stores a value; the string, date and BLOB setters set it only for
     * non-null input, and emptyValue clears it.
     */
    private boolean _isValueFilled;
    private DBColumnType _dbType;
    private DBColumn _dbCol;
    
    /**
     * dbCol must be non-null, since its column type is read here; the type and column are assigned
     * after emptyValue, which does not touch them.
     */
    public DBValue (DBColumn dbCol) {
    	// initialize
        _valString = "";
        _valInteger = 0;
        _valLong = 0;
        _valFloat = 0;
        _valDouble = 0;
        _valDate = null;
        _valBLOB = null;
        
        _isValueFilled = false;
        _dbType = DBColumnType.Unknown;
        _dbCol = null;
 
        // set values properly
        emptyValue();
    	_dbType = dbCol.getColumnType();
    	
    	_dbCol = dbCol;
    }
    
    public int setInteger(int val) {
    	_valInteger = val;
    	_isValueFilled = true;
    	return 0;
    }    
    
    public int setFloat(float val) {
    	_valFloat = val;
    	_isValueFilled = true;
    	return 0;
    }    

    public int setDouble(double val) {
    	_valDouble = val;
    	_isValueFilled = true;
    	return 0;
    }    

    /**
     * A null string leaves the value unfilled rather than filled with null.
     */
    public int setString(String val) {
    	_valString = val;
    	_isValueFilled = (_valString != null);
    	return 0;
    }
    
    public int setDate(Date val) {
    	_valDate = val;
    	_isValueFilled = (_valDate != null);
    	return 0;
    }
    
    public boolean isValueFilled() {
    	return _isValueFilled;
    }
    
    /**
     * Resets every typed field and the filled flag but keeps the column and its type, so the
     * object can be reused for the same column.
     */
    public void emptyValue() {
        _valString = "";
        _valInteger = 0;
        _valLong = 0;
        _valFloat = 0;
        _valDouble = 0;
        _valDate = null;
        _valBLOB = null;
 
        _isValueFilled = false;
    }
    
    public String toString() {
    	String strSet = "Set";
    	if (_isValueFilled == false) {
    		strSet = "Empty";
    	}
    	else {
    		strSet = getValueText();
    	}
    	return "Value:" + strSet + "(Type=" + _dbType + ")";
    }
    
    /***
     * getValueSQLText
     * 		return SQL safe value text ('MSFT' or 19, etc)
     */
    public String getValueSQLText() {
    	// An unfilled value gives an empty string rather than any SQL literal.
    	if (_isValueFilled == false) {
    		return "";
    	}
    	
    	// Example: the text O'Neil becomes 'O''Neil', and numbers are written without quotes.
    	if ((_dbType == DBColumnType.CharVariable) || (_dbType == DBColumnType.CharFixed)) {
    		// double embedded quotes so the literal stays intact
    		return "'" + (_valString == null ? null : _valString.replace("'", "''")) + "'";
    	}
    	else if (_dbType == DBColumnType.TypeInteger) {
    		return String.format("%d", _valInteger);
    	}
    	else if (_dbType == DBColumnType.TypeLong) {
    		return String.format("%d", _valLong);
    	}
    	else if (_dbType == DBColumnType.TypeFloat) {
    		// Every digit is kept, with a dot whatever the locale: 1.5f gives 1.5 and 1234567 gives
    		// 1234567.0.
    		return Float.toString(_valFloat);
    	}
    	else if ((_dbType == DBColumnType.TypeDouble) || (_dbType == DBColumnType.TypeMoney)) {
    		return Double.toString(_valDouble);
    	}
    	else if (_dbType == DBColumnType.DateAndTime) {
    		return "'" + UtilDateTime.getDateText(_valDate, DT_DB_FORMAT) + "'" ;
    	}
    	else if (_dbType == DBColumnType.TypeBLOB) {
    		// BLOB bytes are turned into SQL text by the column's DB manager, so the column must
    		// have one.
    		return "'" + _dbCol.getDBMgr().getSQLBytes(_valBLOB) + "'" ;
    	}
    	else {
    		// Any type not listed above ends here; with assertions disabled the method returns
    		// null.
    		assert(false);
    		return null;
    	}    	
    }

	public boolean isFilled() {
		return _isValueFilled;
	}

	/**
	 * Parses text into the field the column type selects and returns the setter's result, 0, or
	 * -12 when no branch matches and assertions are disabled.
	 */
	public int setValueFromString(String strVal) {
		if (_dbType.isText()) {
			return setString(strVal);
		}
		else if (_dbType.isNumeric()) {
	    	// Integer and long are parsed directly rather than through double, so long values
	    	// above 2^53 stay exact.
	    	if (_dbType == DBColumnType.TypeInteger) {
	    		int intVal = UtilMisc.getIntAlways(strVal);
	    		return setInteger(intVal);
	    	}
	    	else if (_dbType == DBColumnType.TypeLong) {
	    		long longVal = UtilMisc.getLongAlways(strVal);
	    		return setLong(longVal);
	    	}
			double numVal = UtilMisc.getDoubleAlways(strVal);

			if (_dbType == DBColumnType.TypeDouble) {
				return setDouble(numVal);
			}
			else if (_dbType == DBColumnType.TypeFloat) {
				return setFloat((float)numVal);
			}
			else if (_dbType == DBColumnType.TypeMoney) {
				return setDouble(numVal);
			}
			else {
				return setFloat((float)numVal);
			}
		}
		else if (_dbType == DBColumnType.DateAndTime) {
			Date date = UtilDateTime.getDateFromText(strVal, DT_DB_FORMAT);
			return setDate(date);
		}
		else if (_dbType == DBColumnType.TypeBLOB) {
			// The DB manager turns the SQL text back into bytes, the reverse of getValueSQLText.
			byte[] valBLOB = _dbCol.getDBMgr().getBytesFromSQL(strVal);
			return setBLOB(valBLOB);
		}
		else {
			assert(false);
    	}    	
		return -12;
	}
		
    public int setLong(long val) {
    	_valLong = val;
    	_isValueFilled = true;
    	return 0;
    }
    
    public int setBLOB(byte[] rawData) {
    	_valBLOB = rawData;
    	_isValueFilled = (_valBLOB != null);
    	return 0;
    }
    
    /**
     * Plain display text, with no quotes or escaping, unlike getValueSQLText; BLOB and unlisted
     * types reach an assert and return null.
     */
    public String getValueText() {
    	if (_isValueFilled == false) {
    		return "";
    	}
    	
    	if ((_dbType == DBColumnType.CharVariable) || (_dbType == DBColumnType.CharFixed)) {
    		return _valString;
    	}
    	else if (_dbType == DBColumnType.TypeInteger) {
    		return String.format("%d", _valInteger);
    	}
    	else if (_dbType == DBColumnType.TypeLong) {
    		return String.format("%d", _valLong);
    	}
    	else if (_dbType == DBColumnType.TypeFloat) {
    		return String.format("%g", _valFloat);
    	}
    	else if ((_dbType == DBColumnType.TypeDouble) || (_dbType == DBColumnType.TypeMoney)) {
    		return String.format("%g", _valDouble);
    	}
    	else if (_dbType == DBColumnType.DateAndTime) {
    		return UtilDateTime.getDateText(_valDate, DT_DB_FORMAT);
    	}
    	else if (_dbType == DBColumnType.TypeBLOB) {
    		assert(false);
    		return null;
    	}
    	else {
    		assert(false);
    		return null;
    	}    	
    }	
	
	public Date getDate() {
		return _valDate;
	}

	public byte[] getBLOB() {
		return _valBLOB;
	}

	/**
	 * Narrows from whichever field the column type selects; other types, such as text, are parsed
	 * from getValueText, so a character column holding 4.5 yields 4.5f.
	 */
	public float getFloat() {
    	if (_dbType == DBColumnType.TypeFloat) {
    		return _valFloat;
    	}
    	else if (_dbType == DBColumnType.TypeDouble) {
    		return (float)_valDouble;
    	}
    	else if (_dbType == DBColumnType.TypeInteger) {
    		return _valInteger;
    	}
    	else if (_dbType == DBColumnType.TypeLong) {
    		return _valLong;
    	}
    	else if (_dbType == DBColumnType.TypeMoney) {
    		return (float)_valDouble;
    	}
    	else {
    		String strVal = getValueText();
    		return (float)UtilMisc.getDoubleAlways(strVal);
    	}
	}

	public double getDouble() {
    	if (_dbType == DBColumnType.TypeDouble) {
    		return _valDouble;
    	}
    	else if (_dbType == DBColumnType.TypeInteger) {
    		return _valInteger;
    	}
    	else if (_dbType == DBColumnType.TypeLong) {
    		return _valLong;
    	}
    	else if (_dbType == DBColumnType.TypeFloat) {
    		return _valFloat;
    	}
    	else if (_dbType == DBColumnType.TypeMoney) {
    		return _valDouble;
    	}
    	else {
    		String strVal = getValueText();
    		return UtilMisc.getDoubleAlways(strVal);
    	}
	}

	/**
	 * Casts truncate toward zero, so a double 3.9 gives 3 and -3.9 gives -3; a long outside int
	 * range keeps only its low 32 bits.
	 */
	public int getInteger() {
    	if (_dbType == DBColumnType.TypeInteger) {
    		return _valInteger;
    	}
    	else if (_dbType == DBColumnType.TypeLong) {
    		return (int)_valLong;
    	}
    	else if (_dbType == DBColumnType.TypeDouble) {
    		return (int)_valDouble;
    	}
    	else if (_dbType == DBColumnType.TypeFloat) {
    		return (int)_valFloat;
    	}
    	else if (_dbType == DBColumnType.TypeMoney) {
    		return (int)_valDouble;
    	}
    	else {
    		String strVal = getValueText();
    		return UtilMisc.getIntAlways(strVal);
    	}
	}

	/**
	 * Text and other unlisted types are read back through getValueText and parsed.
	 */
	public long getLong() {
    	if (_dbType == DBColumnType.TypeLong) {
    		return _valLong;
    	}
    	else if (_dbType == DBColumnType.TypeInteger) {
    		return _valInteger;
    	}
    	else if (_dbType == DBColumnType.TypeDouble) {
    		return (long)_valDouble;
    	}
    	else if (_dbType == DBColumnType.TypeFloat) {
    		return (long)_valFloat;
    	}
    	else if (_dbType == DBColumnType.TypeMoney) {
    		return (long)_valDouble;
    	}
    	else {
    		String strVal = getValueText();
    		return UtilMisc.getLongAlways(strVal);
    	}
	}
	
}
