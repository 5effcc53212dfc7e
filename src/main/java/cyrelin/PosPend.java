/*
 * Tracks the open (pending) position for one symbol and turns incoming trade events into closed
 * TrdPos records. processEvt opens the position on the first event and adds same-sign events to
 * it. On an opposite-sign event it closes part or all of the position, reversing it when the event
 * is larger; each closed TrdPos goes to the shared TrdEvtMgr along with a log line. Volume is
 * signed (negative is short), while average price and cost stay positive, and fees are kept as one
 * running total that is split by volume when a close takes part of it. processIBUpd rebuilds the
 * state from a CSV row instead of from events.
 */
package cyrelin;

import java.util.ArrayList;
import java.util.List;

import pelvino.UtilDateTime;
import pelvino.UtilMisc;
import pelvino.UtilString;

public class PosPend
{
	/**
	 * Leading text put before every response and log string built in this class.
	 */
	public final static String	PEND_PREFIX	= "  ";
	private String				_pendSym;
	private UtilDateTime		_pendDT;
	private double				_pendVol			= 0.0;
	private double				_pendAvgPrc		= 0.0;
	/**
	 * Positive sum of |volume × price| over the opening events; after partial closes and reversals
	 * it is recomputed as average price × |volume|.
	 */
	private double				_pendCost		= 0.0;
	/**
	 * Opening fees still carried by the open volume; calcPartialFee moves a share of it, in
	 * proportion to volume, into each closed position.
	 */
	private double				_pendFee			= 0.0;
	private double				_pendMul			= 0.0;
	private TrdEvtMgr.TrdAssetType	_pendAssetType	= TrdEvtMgr.TrdAssetType.Stock;
	/**
	 * Describes the outcome of the last processEvt or processIBUpd call and is read through
	 * getResponse.
	 */
	private String				_strResponse	= "";
	private TrdEvtMgr			_mgr;

	/**
	 * Holds each event accepted by processEvt since construction or the last processIBUpd; only
	 * its size is used, to detect the first event and to print EvtCnt.
	 */
	private List<TrdEvt>		_arrTrdEvent	= new ArrayList<TrdEvt>();

	public PosPend(String strSym, UtilDateTime posDT, TrdEvtMgr mgr)
	{
		_pendSym = strSym;
		_pendDT = posDT;
		_mgr = mgr;
	}

	/**
	 * Returns a code for what the event did: -1 symbol mismatch (state unchanged), 1 opened, 2
	 * accumulated, 101 exactly closed, 4 reversed, 5 partially closed. Symbols are compared
	 * ignoring case.
	 */
	public int processEvt(TrdEvt trdEvt)
	{
		if (_pendSym.equalsIgnoreCase(trdEvt.getSym()) == false)
		{
			_strResponse = "Symbol mismatch (Evt=" + trdEvt.getSym() + " Pos=" + _pendSym;
			return -1;
		}

		// The event is added before the size check, so the first accepted event sees size 1 and
		// opens the position, unless processIBUpd already set a volume.
		_arrTrdEvent.add(trdEvt);

		if ((_arrTrdEvent.size() == 1) && (_pendVol == 0.0)) // The new position event happens only 1 time (1st time)
		{
			// Only the first event sets the multiplier and asset type; later events keep them.
			_pendCost = trdEvt.getCost();
			_pendFee = trdEvt.getFee();
			_pendVol = trdEvt.getVol();
			_pendMul = trdEvt.getMul();
			_pendAssetType = trdEvt.getAssetType();
			calcAvgPrc();
			_strResponse = PEND_PREFIX + "[NEW] " + "New: " + toString();
			return 1;
		}

		//Event same sign as Pending Volume:
		else if (UtilMisc.getSign(trdEvt.getVol()) == UtilMisc.getSign(_pendVol))
		{
			// Same sign grows the position. Example: pending +10 at cost 1000 plus an event of +5
			// at 110 (cost 550) gives +15 with average 1550/15 ≈ 103.33.
			_pendCost += trdEvt.getCost();
			_pendFee += trdEvt.getFee();
			_pendVol += trdEvt.getVol();
			calcAvgPrc();
			_strResponse = PEND_PREFIX + "[ACC] " + "Accumulating: " + toString();
			return 2;
		}

		//Event different sign:
		double fVolPend = Math.abs(_pendVol);
		double fVolEvt = Math.abs(trdEvt.getVol());

		// The event is at least as large as the pending volume, so everything pending is closed;
		// any excess becomes a new position in the event's direction.
		if (fVolEvt >= fVolPend) // Event consumes all pending volume, so fully close or reverse.
		{
			// On an exact close the whole pending fee goes to the position, and _pendFee itself is
			// not reduced.
			double posFeeExit = _pendFee; 	// Default: fully closing so pending = full fees.
			double fVolLeft = 0.0;

			// Event volume greater than pending volume means reversing:
			if (fVolEvt > fVolPend)
			{
				// Example: pending +10 with fee 3 and an event of -15 leaves 5; calcPartialFee(10,
				// 15) moves two thirds of the fee (2) into this close and leaves 1 in _pendFee for
				// the reversed side.
				fVolLeft = fVolEvt - fVolPend;				// Remaining volume after the close.
				posFeeExit = calcPartialFee(fVolPend, fVolEvt);	// Needed for reverse to remove correctly proportion of fees.
			}

			// Set up a new COMPLETED/CLOSED POSITION:
			TrdPos pos = new TrdPos();
			pos._posSym = trdEvt.getSym();
			// The position uses the full pending volume and its average entry price; the exit is
			// the event price, and the event's own fee is added to the fee.
			pos._posVol = _pendVol;			// Signed pending volume.
			pos._posDT0 = _pendDT;
			pos._posDT1 = trdEvt.getDT();
			pos._posPrcE = _pendAvgPrc;
			pos._posPrcX = trdEvt.getPrc();
			pos._posFee = posFeeExit + trdEvt.getFee();
			pos._posMul = _pendMul;
			pos._posAcct = trdEvt.getAcct();
			pos._posAssetType = trdEvt.getAssetType();
			// All fields are filled first, because calcPL reads volume, prices, multiplier and
			// fee.
			pos.calcPL();

			// Add the new new closed position and create a descriptive text log at the same time:
			_mgr.addPos(pos);
			_mgr.addLog(PEND_PREFIX + "[POS] " + "Full: " + pos.toString());

			// POS closed, so nothing left or reversing:
			if (fVolLeft <= 0.0)
			{
				// Event closes the pending position out exactly:
				_strResponse = PEND_PREFIX + "[CLO] " + "Closing: " + toString();
				// On an exact close the pending fields keep their previous values; only the
				// response text records the close.
				return 101;
			} // Must be reversing:
			else
			{
				// The leftover volume takes the event's direction, which is opposite to the old
				// pending sign.
				if (_pendVol < 0.0) // Pending short is reversed into a long:
				{
					_pendVol = fVolLeft; 	// Positive (short becomes long).
				}
				else
				{
					_pendVol = -fVolLeft; 	// Negative (long becomes short).
				}

				// The reversed side starts at the event price and time, and its cost is rebuilt
				// from them, while fee, multiplier and event list carry over.
				_pendAvgPrc = trdEvt.getPrc();
				_pendDT = trdEvt.getDT();
				_pendCost = _pendAvgPrc * Math.abs(_pendVol);
				_strResponse = PEND_PREFIX + "[REV] " + "Reversed Pend: " + toString();
				return 4;
			}
		} // Partial Close:
		else
		{
			// Example: pending +10 with fee 2 and an event of -4 gives a fraction of 0.4, so 0.8
			// goes to this close and 1.2 stays pending.
			double posFeeExit = calcPartialFee(fVolEvt, fVolPend);

			//  WE MUST CALL PARTIAL FEE FIRST - SO CALC RETURNS CLOSING FEE WHILST UPDATING OPENING FEE (THAT IS ALL ON POSITION OPEN) !!!

			// Create a new COMPLETED/CLOSED POSITION:
			TrdPos pos = new TrdPos();
			pos._posSym = trdEvt.getSym();
			pos._posVol = fVolEvt; // Closed volume, signed like the pending volume.
			if (_pendVol < 0.0) // Means pending short Buy to close:
			{
				pos._posVol = -fVolEvt; // Short position.
			}
			pos._posDT0 = _pendDT;
			pos._posDT1 = trdEvt.getDT();
			pos._posPrcE = _pendAvgPrc;
			pos._posPrcX = trdEvt.getPrc();
			pos._posFee = posFeeExit + trdEvt.getFee();
			pos._posAcct = trdEvt.getAcct();
			pos._posMul = _pendMul;
			pos._posAssetType = trdEvt.getAssetType();
			pos.calcPL();

			_mgr.addPos(pos);
			_mgr.addLog(PEND_PREFIX + "[POS] " + "Partial: " + pos.toString());

			// The pending volume moves toward zero by the closed amount: -10 closed by 4 becomes
			// -6, and +10 becomes +6.
			if (_pendVol < 0.0) // Short Pending so extract it by adding absolute amount:
			{
				_pendVol += fVolEvt;		// Keeps neg (again 0 size = none left).
			}
			else
			{
				_pendVol -= fVolEvt;
			}

			// A partial close leaves the average price unchanged, so the cost is scaled to the
			// remaining volume.
			_pendCost = _pendAvgPrc * Math.abs(_pendVol);
			_strResponse = PEND_PREFIX + "[PART] " + "Remaining: " + toString();
			return 5;
		}
	}

	// Return closing fee portion of full open fees:
	private double calcPartialFee(double fVolPart, double fVolFull)
	{
		// fVolFull is never zero here; both callers pass the larger of the two absolute volumes as
		// fVolFull, so the fraction stays below 1.
		double fFac = fVolPart / fVolFull; // Fraction of the pending fee to take.
		double fPartFee = fFac * _pendFee;
		_pendFee -= fPartFee; // Leaves only OPENING FEE.
		return fPartFee; // This is the fee for THIS POSITION.
	}

	/**
	 * Sets and returns the positive average entry price as cost divided by volume, or 0 when
	 * volume is zero. Example: cost 1000 and volume -10 give -100, which is stored as 100.
	 */
	private double calcAvgPrc()
	{
		if (_pendVol == 0.0)
		{
			_pendAvgPrc = 0.0;
		}
		else
		{
			_pendAvgPrc = _pendCost / _pendVol; 			// Negative if short:
			if (_pendAvgPrc < 0.0)
			{
				_pendAvgPrc = -_pendAvgPrc;					// Always positive; sign is in the volume.
			}
		}

		return _pendAvgPrc;
	}

	public String getSym()
	{
		return _pendSym;
	}

	public TrdEvtMgr.TrdAssetType getAssetType()
	{
		return _pendAssetType;
	}

	@Override
	public String toString()
	{
		// Every response string built in this class ends with this text.
		return "Sym=" + _pendSym
				+ " EvtCnt=" + _arrTrdEvent.size()
				+ " Vol=" + _pendVol
				+ " AvgPrc=" + _pendAvgPrc
				+ " Asset=" + _pendAssetType
				+ " Cost=" + _pendCost
				+ " Fee=" + _pendFee
				+ " Time=" + _pendDT.getTxt(1)
				+ " Multiplier=" + _pendMul;
	}

	public String getResponse()
	{
		return _strResponse;
	}

	/**
	 * Non-option symbols come back unchanged; for options, one space-delimited field of the full
	 * symbol is kept and "(O)" is appended.
	 */
	public String getSymShort()
	{
		String strSym = _pendSym;

		if (_pendAssetType != TrdEvtMgr.TrdAssetType.Option)
		{
			return _pendSym;
		}

		strSym = UtilString.getDelimitedFieldAlways(_pendSym, ' ', 1);
		strSym += "(O)";

		return strSym;
	}

	// Updated position from IB:
	public int processIBUpd(List<String> arrCSV)
	{
		// Reads one position row: field 1 is the symbol, 2 the signed volume, 5 the average cost,
		// 9 the asset type text and 10 the multiplier.
		String strSym = UtilString.getCSVFields(arrCSV, ',', 1, 1);
		if (_pendSym.equalsIgnoreCase(strSym) == false)
		{
			_strResponse = "Symbol mismatch (Upd=" + strSym + " Pos=" + _pendSym;
			return -1;
		}

		// The row replaces the state outright instead of adding to it; clearing the list makes
		// toString report EvtCnt=0.
		_arrTrdEvent.clear(); // No events when comes in this form:

		_pendVol = UtilMisc.getDoubleAlways(UtilString.getCSVFields(arrCSV, ',', 2)); // Position volume.

		_pendMul = UtilMisc.getDoubleAlways(UtilString.getCSVFields(arrCSV, ',', 10)); 		// Multiplier

		double fAverageCost = UtilMisc.getDoubleAlways(UtilString.getCSVFields(arrCSV, ',', 5)); // avgCost
		String strAsset = UtilString.getCSVFields(arrCSV, ',', 9);
		_pendAssetType = TrdEvtMgr.getAssetTypeFromText(strAsset);

		_pendCost = fAverageCost * Math.abs(_pendVol); 		// Same as if event coming in:
		calcAvgPrc();

		_strResponse = PEND_PREFIX + "[NEW] " + "New: " + toString();

		return 1;
	}

	public String getCSV(int nFormat)
	{
		// nFormat 0 returns the header; any other value returns one data row in the same column
		// order, with the first date/time column taken from a single getTxt(2) call.
		if (nFormat == 0)
		{
			return "Symbol,FirstDate,FirstTime,Volume,AvgPrice,Fee,Cost,Asset,Multiplier,";
		}

		final String sDel = ",";

		String strDate0 = _pendDT.getTxt(2);
		String strVol = UtilString.formatDoublePrecison(_pendVol, 4);
		String strPrcAvg = UtilString.formatDoublePrecison(_pendAvgPrc, 5);
		String strFee = UtilString.formatDoublePrecison(_pendFee, 4);
		String strCost = UtilString.formatDoublePrecison(_pendCost, 4);
		String strMul = UtilString.formatDoublePrecison(_pendMul, 2);
		String strAssetType = TrdEvtMgr.getAssetTypeText(_pendAssetType);

		String strCSV = _pendSym + sDel
				+ strDate0 + sDel
				+ strVol + sDel
				+ strPrcAvg + sDel
				+ strFee + sDel
				+ strCost + sDel
				+ strAssetType + sDel
				+ strMul;

		return strCSV;
	}

	// Orders by asset type, then symbol:
	public int comparePosPend(PosPend e2)
	{
		// Sorts by asset type in enum declaration order, then by symbol ignoring case; returns 0
		// only when both are equal.
		int retAsset = _pendAssetType.compareTo(e2._pendAssetType);
		if (retAsset != 0)
		{
			return retAsset;
		}

		int retSym = _pendSym.compareToIgnoreCase(e2.getSym());
		if (retSym != 0)
		{
			return retSym;
		}

		return 0; // one and only position/event in pending.
	}

}
