/*
 * Holds one trade fill: a signed volume (positive for a buy, negative for a sell), price, fee,
 * multiplier, asset type, account and text fields. SetEvent fixes the time, symbol, volume and
 * price, and the other setters fill in the rest. PosPend reads these values through the getters to
 * open, grow or close pending positions. compareTrdEvt defines a sort order, and getCSV writes
 * either a header or a data row.
 */
package cyrelin;

import pelvino.UtilDateTime;
import pelvino.UtilString;

// One Buy or One Sell:
public class TrdEvt
{
	UtilDateTime				_trdDT;
	private String				_evtSym;						// Symbol, compared after the date when sorting.
	private String				_evtDesc				= "";
	private String				_trdAcct				= "";
	private String				_trdRef				= "";
	private double				_trdVol				= 0;		// Negative = sell, Positive = Buy.
	private double				_trdPrc;
	private double				_trdFee				= 0;
	private double				_trdMul				= 0;
	public int					_trdNbr				= 0;		// Optional.
	private TrdEvtMgr.TrdAssetType	_trdAssetType	= TrdEvtMgr.TrdAssetType.Stock;
	public String				_trdTradeKey;
	public boolean				_trdFeeAdded			= false;

	/**
	 * Copies the time through the UtilDateTime constructor, stores the symbol trimmed and
	 * upper-cased, and always returns 0; strSym must not be null.
	 */
	public int SetEvent(UtilDateTime dtTrd, String strSym, double fVol, double fPrc)
	{
		_trdDT = new UtilDateTime(dtTrd);
		_evtSym = strSym.trim().toUpperCase();
		_trdVol = fVol;
		_trdPrc = fPrc;
		return 0;
	}

	public void SetDesc(String strDesc)
	{
		// A null description becomes empty, whereas SetAcct and SetRef ignore null and keep the
		// current value.
		if (strDesc == null)
		{
			_evtDesc = "";
			return;
		}
		_evtDesc = strDesc;
	}

	public void SetAcct(String strAcct)
	{
		if (strAcct != null)
		{
			_trdAcct = strAcct;
		}
	}

	public void SetRef(String strRef)
	{
		if (strRef != null)
		{
			_trdRef = strRef;
		}
	}

	public void setFee(double fComm)
	{
		_trdFee = fComm;
	}

	@Override
	public String toString()
	{
		return "Sym=" + _evtSym + " Vol=" + _trdVol + " Prc=" + _trdPrc + " Fee=" + _trdFee + " Asset=" + _trdAssetType + " Mul=" + _trdMul + " Time=" + _trdDT.getTxt(1) + " Acct=" + _trdAcct + " Ref=" + _trdRef + " Desc=" + _evtDesc + " Nbr=" + _trdNbr;
	}

	// Orders by date, symbol, volume (descending), then price:
	public int compareTrdEvt(TrdEvt e2)
	{
		// Time comes first, then symbol ignoring case, then volume and price.
		int retDT = _trdDT.compareDT(e2.getDT(), 6);
		if (retDT != 0)
		{
			return retDT;
		}

		int retSym = _evtSym.compareToIgnoreCase(e2.getSym());
		if (retSym != 0)
		{
			return retSym;
		}

		// Larger volume sorts first, so at the same time and symbol a buy of 5 comes before a sell
		// of -3; ties are then sorted by price, ascending.
		if (_trdVol < e2.getVol())
		{
			return 1;
		}
		if (_trdVol > e2.getVol())
		{
			return -1;
		}

		if (_trdPrc < e2.getPrc())
		{
			return -1;
		}
		if (_trdPrc > e2.getPrc())
		{
			return 1;
		}

		return 0;
	}

	public UtilDateTime getDT()
	{
		return _trdDT;
	}

	public String getCSV(int nFormat)
	{
		if (nFormat == 0)
		{
			return "Number,Date,Time,Symbol,Volume,Price,Fee,Asset,Multiplier,Account,Desc,OrderRef,";
		}

		final String sDel = ",";

		_trdDT.syncDate();
		String strDate = UtilDateTime.getDateText(_trdDT.getDate(), "yyyyMMdd");
		String strTime = UtilDateTime.getDateText(_trdDT.getDate(), "HHmmss");
		String strVol = UtilString.formatDoublePrecison(_trdVol, 4);
		String strPrc = UtilString.formatDoublePrecison(_trdPrc, 5);
		String strFee = UtilString.formatDoublePrecison(_trdFee, 4);
		String strMul = UtilString.formatDoublePrecison(_trdMul, 2);
		String strAssetType = TrdEvtMgr.getAssetTypeText(_trdAssetType);

		// A null reference, or one starting with "null", is blanked in the field itself, so the
		// change remains after this call.
		if (_trdRef == null)
		{
			_trdRef = "";
		}

		if (_trdRef.startsWith("null"))
		{
			_trdRef = "";
		}

		// Columns follow the header order, and each value is joined as it is, without quoting.
		String strCSV = _trdNbr + sDel
				+ strDate + sDel
				+ strTime + sDel
				+ _evtSym + sDel
				+ strVol + sDel
				+ strPrc + sDel
				+ strFee + sDel
				+ strAssetType + sDel
				+ strMul + sDel
				+ _trdAcct + sDel
				+ _evtDesc + sDel
				+ _trdRef;

		return strCSV;
	}

	public void setAssetType(TrdEvtMgr.TrdAssetType trdAssetType)
	{
		_trdAssetType = trdAssetType;
	}

	public void SetMultiplier(double trdMul)
	{
		_trdMul = trdMul;
	}

	public String getSym()
	{
		return _evtSym;
	}

	public double getCost()
	{
		// Cost is the unsigned value of volume × price, without the multiplier: -10 at 5 gives
		// -50, which is returned as 50.
		double fCost = _trdVol * _trdPrc;
		if (fCost < 0)
		{
			fCost = -fCost;
		}
		return fCost;
	}

	public double getFee()
	{
		return _trdFee;
	}

	public double getVol()
	{
		return _trdVol;
	}

	public double getPrc()
	{
		return _trdPrc;
	}

	public double getMul()
	{
		return _trdMul;
	}

	public String getAcct()
	{
		return _trdAcct;
	}

	public TrdEvtMgr.TrdAssetType getAssetType()
	{
		return _trdAssetType;
	}
}
