/*
 * One column of a UtilMatrix: its distinct values in the order first seen, and the largest of the
 * values read as numbers. _colCust1 is free for the caller to mark the column with.
 */
package pelvino;

import java.util.ArrayList;
import java.util.List;

//=============================================================================
/** Distinct values and numeric maximum of a column.
*/
public class UtilMatrixColumn {

	/**
	 * Set by callers; 0 until they do.
	 */
	public int _colCust1 = 0;
	/**
	 * Largest value read with UtilMisc.getDoubleAlways, 0 for an empty column.
	 */
	public double _colMax = 0.0;

	private List<String> _arrUnique = new ArrayList<>();

	public void addValue(String strVal) {
		double fVal = UtilMisc.getDoubleAlways(strVal);
		if (_arrUnique.isEmpty() || fVal > _colMax) {
			_colMax = fVal;
		}
		if (!_arrUnique.contains(strVal)) {
			_arrUnique.add(strVal);
		}
	}

	public int getNumUnique() {
		return _arrUnique.size();
	}

	public String getUnique(int idxVal) {
		return _arrUnique.get(idxVal);
	}
}
