/*
 * A database column as a DBValue needs it: its storage type and the DB manager that turns binary
 * values into SQL text and back.
 */
package pelvino;

public class DBColumn {
	private DBColumnType _colType;
	private DBMgr _dbMgr;

	public DBColumn(DBColumnType colType, DBMgr dbMgr) {
		_colType = colType;
		_dbMgr = dbMgr;
	}

	public DBColumnType getColumnType() {
		return _colType;
	}

	public DBMgr getDBMgr() {
		return _dbMgr;
	}
}
