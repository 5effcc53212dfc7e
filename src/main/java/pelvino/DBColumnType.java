/*
 * Storage types of a database column, as DBValue switches on them.
 */
package pelvino;

public enum DBColumnType {
	Unknown,
	CharFixed,
	CharVariable,
	TypeInteger,
	TypeLong,
	TypeFloat,
	TypeDouble,
	TypeMoney,
	DateAndTime,
	TypeBLOB;

	public boolean isText() {
		return (this == CharFixed) || (this == CharVariable);
	}

	public boolean isNumeric() {
		return (this == TypeInteger) || (this == TypeLong) || (this == TypeFloat) || (this == TypeDouble) || (this == TypeMoney);
	}
}
