/*
 * Splits lines of delimited text into columns, so that each column can be examined as a whole
 * through UtilMatrixColumn. Blank lines are skipped, and a line shorter than others simply adds
 * nothing to the columns it lacks.
 */
package pelvino;

import java.util.ArrayList;
import java.util.List;

//=============================================================================
/** A table of text cells kept by column.
*/
public class UtilMatrix {

	private List<UtilMatrixColumn> _arrCol = new ArrayList<>();

	//-------------------------------------------------------------------------
	/** Loads the lines, replacing what was loaded before.
	* @param arrLines Lines of text.
	* @param bTab true for TAB separated cells, false for comma separated.
	* @return number of columns, that of the widest line.
	*/
	public int loadMatrix(List<String> arrLines, boolean bTab) {
		_arrCol.clear();
		List<String> arrCells = new ArrayList<>();
		for (String strLine : arrLines) {
			if (strLine.trim().isEmpty()) {
				continue;
			}
			int maxCell = UtilString.convertStringToArray(strLine, bTab ? '\t' : ',', arrCells);
			for (int idxCell = 0; idxCell < maxCell; idxCell++) {
				if (idxCell >= _arrCol.size()) {
					_arrCol.add(new UtilMatrixColumn());
				}
				_arrCol.get(idxCell).addValue(arrCells.get(idxCell));
			}
		}
		return _arrCol.size();
	}

	public UtilMatrixColumn getColumn(int idxCol) {
		return _arrCol.get(idxCol);
	}
}
