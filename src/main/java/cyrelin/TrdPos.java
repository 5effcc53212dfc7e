/*
 * Describes a closed position that pairs an entry with an exit: signed volume, entry and exit
 * prices and times, total fee, multiplier and account. calcPL derives the profit from these public
 * fields, which PosPend fills in before calling it, and getCSV refreshes the PL before writing a
 * row. reset and accumulate let one instance act as a running total of PL and fee.
 */
package cyrelin;

import pelvino.UtilDateTime;
import pelvino.UtilString;

// One pairing of Buy-Sell (or Sell-Buy):
public class TrdPos
{
	public String			_posSym;
	public UtilDateTime	_posDT0;
	public UtilDateTime	_posDT1;
	public double			_posVol;
	public double			_posPrcE;
	public double			_posPrcX;
	public double			_posFee;					// All fees of the position.
	public double			_posPL;
	public double			_posMul		= 1.0;
	public String			_posAcct;
	public TrdEvtMgr.TrdAssetType	_posAssetType;

	// A position is both an entry and exit:
	@Override
	public String toString()
	{
		return "Sym=" + _posSym + " Vol=" + _posVol + " Entry=" + _posPrcE + "/" + _posDT0.getTxt(1) + " Exit=" + _posPrcX + "/" + _posDT1.getTxt(1) + " Fee=" + _posFee + " PL=" + _posPL + " Mul=" + _posMul + " Acct=" + _posAcct + " AssetType=" + _posAssetType;
	}

	// Calc the PL for this position:
	public double calcPL()
	{
		// Gross PL is the price move × |volume| × multiplier, with the sign flipped for shorts; a
		// multiplier of 0 or less is skipped. Example: short -10, entry 100, exit 95, multiplier
		// 0, fee 2 gives a move of 5, returns a gross of 50 and stores a net _posPL of 48.
		double prcDiff = _posPrcX - _posPrcE;

		// Negative means short: For short, to make positive change sign:
		if (_posVol < 0)
		{
			prcDiff = -prcDiff;
		}

		// Absolute volume; the sign is carried by prcDiff.
		double fVol = _posVol;
		if (fVol < 0)
		{
			fVol = -fVol;
		}

		double fPL = prcDiff * fVol;

		// Multiplier is 1.0 by default.
		if (_posMul > 0)
		{
			fPL *= _posMul;	// Any value set then use it.
		}

		// Net PL after fees; the gross PL is returned:
		_posPL = fPL - _posFee;

		return fPL;
	}

	public String getCSV(int nFormat)
	{
		if (nFormat == 0)
		{
			return "Symbol,EntryDate,EntryTime,ExitDate,ExitTime,Volume,EntryPrice,Exitprice,PL,Fee,PL2,Asset,Acct,";
		}

		calcPL(); // Refresh PL before output.

		final String sDel = ",";

		String strDate0 = _posDT0.getTxt(2);
		String strDate1 = _posDT1.getTxt(2);
		String strVol = UtilString.formatDoublePrecison(_posVol, 4);
		String strPrcE = UtilString.formatDoublePrecison(_posPrcE, 5);
		String strPrcX = UtilString.formatDoublePrecison(_posPrcX, 5);
		String strPL = UtilString.formatDoublePrecison(_posPL, 4);
		String strFee = UtilString.formatDoublePrecison(_posFee, 4);
		// PL2 adds the fee back to the net PL, giving the same gross value that calcPL returns.
		String strPL2 = UtilString.formatDoublePrecison(_posPL + _posFee, 4);
		String strAssetType = TrdEvtMgr.getAssetTypeText(_posAssetType);

		String strCSV = _posSym + sDel
				+ strDate0 + sDel
				+ strDate1 + sDel
				+ strVol + sDel
				+ strPrcE + sDel
				+ strPrcX + sDel
				+ strPL + sDel
				+ strFee + sDel
				+ strPL2 + sDel
				+ strAssetType + sDel
				+ _posAcct;

		return strCSV;
	}

	// Orders by asset type, symbol, then exit time:
	public int compareTrdPos(TrdPos e2)
	{
		// Sorts by asset type in enum declaration order, then by symbol ignoring case, then by
		// exit time.
		int retAsset = _posAssetType.compareTo(e2._posAssetType);
		if (retAsset != 0)
		{
			return retAsset;
		}

		int retSym = _posSym.compareToIgnoreCase(e2._posSym);
		if (retSym != 0)
		{
			return retSym;
		}

		int retDT = _posDT1.compareDT(e2._posDT1, 6);
		if (retDT != 0)
		{
			return retDT;
		}

		return 0;
	}

	public void reset()
	{
		// Only PL and fee are cleared, so a totals instance can be reused before calling
		// accumulate.
		_posPL = 0.0;
		_posFee = 0.0;
	}

	public void accumulate(TrdPos pos)
	{
		// Only PL and fee are summed; after reset, repeated calls total them over many positions.
		_posPL += pos._posPL;
		_posFee += pos._posFee;
	}

}
