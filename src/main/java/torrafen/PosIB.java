/*
 * Holds one account's position in one symbol. The constructor records the symbol and account and
 * takes a ticker id from the TorraFen. init then reads asset type and multiplier from a Contract, and
 * updatePos uses both to set volume and average price. toString and getCSV format the same values.
 */
package torrafen;

import com.ib.client.Contract;

import cyrelin.TrdEvtMgr;

import pelvino.UtilMisc;

/**
 * Position data for one symbol and account, initialized from an IB Contract.
 */

public class PosIB {

	public PosIB(String strSym, String strAcct, TorraFen mgr) {
		_posSym = strSym;
		_posAcct = strAcct;
		_mgr = mgr;
		// Each new position takes the manager's next ticker id at construction.
		_posTickerID = _mgr.getNextTickerID();
	}
	
	public String toString() {
		return "Sym=" + _posSym +  " Vol=" + _posVol + " Avg=" + _posAvgPrc + " Mul=" + _posMul;
	}
	
	public void init(Contract contract){
		_posContract = contract;
		String strSecType = _posContract.getSecType();
		_posAssetType = TrdEvtMgr.getAssetTypeFromText(strSecType);			

		String strMultiFac = _posContract.multiplier();
		// A missing or empty multiplier becomes 1, so contracts without one divide by 1 in
		// updatePos.
		if (strMultiFac == null || strMultiFac.length() < 1) {
			strMultiFac = "1";
		}
		_posMul = UtilMisc.getDoubleAlways(strMultiFac);		
	}
	
	/**
	 * Until init runs, the default Stock type applies. Asset types other than Forex, Stock and
	 * Futures leave the average price at 0. For example, a futures average cost of 2500 with a
	 * multiplier of 50 stores 50.
	 */
	public void updatePos(double fVol, double averageCost) {
	    _posVol = fVol;        	    
	    _posAvgPrc = 0;
        
	    if ((_posAssetType == TrdEvtMgr.TrdAssetType.Forex) || (_posAssetType == TrdEvtMgr.TrdAssetType.Stock))
	    {
	        _posAvgPrc   = averageCost;
	    }
		else if (_posAssetType == TrdEvtMgr.TrdAssetType.Futures)
		{
		    // futures average cost includes the multiplier
		    _posAvgPrc  = averageCost / _posMul;
		}
	}
	
	/**
	 * Retrieves the PosIB in CSV
	 * @return      string in csv format: sym,vol,avg,mul
	* 
	*/	
	
	public String getCSV() {
		
	    String sDel = ",";

	    return _posSym  + sDel +
				_posVol + sDel +
				_posAvgPrc + sDel +
				_posMul;
	}

    public String _posSym;
    public String _posAcct;
    public double _posVol = 0;
    public double _posAvgPrc = 0;
    public double _posLastPrc = 0;
    public TrdEvtMgr.TrdAssetType _posAssetType = TrdEvtMgr.TrdAssetType.Stock;
    public Contract _posContract;
    public Contract _dataContract;
    public String _strResponse = "";
    public int _posTickerID;
    
    public boolean  _bQuoteRunning = false;
    
    private double _posCost = 0;
    private double _posFee = 0;
    private double _posMul = 0;
    
    private TorraFen _mgr; 
	
}
