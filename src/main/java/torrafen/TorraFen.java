/*
 * Bridges a TWS connection to the trade manager. initMgr opens the Home folder's configuration,
 * a log and a TrdEvtMgr there. ConnectIB connects to TWS on this machine and asks for the open
 * positions. Each execution from TWS becomes a live trade event in the IB_LIVECSV layout, keyed by
 * its execution id, and its commission report adds the fee through procLiveTrdEvt. Positions are
 * kept as PosIB per account and symbol and written to Live_Pos.csv in the Home folder when TWS has
 * sent them all. With show-ticks on, quotes are requested for every position and logged.
 */
package torrafen;

import java.awt.EventQueue;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTextArea;

import com.ib.client.CommissionReport;
import com.ib.client.Contract;
import com.ib.client.EClientSocket;
import com.ib.client.EWrapper;
import com.ib.client.Execution;

import cyrelin.TrdEvtMgr;
import pelvino.UtilCfg;
import pelvino.UtilFile;
import pelvino.UtilLog;

/**
 * Manager of the IB connection, live trades and positions.
 */
public class TorraFen implements EWrapper, TorraFenMsg {
	/** TWS runs on this machine. */
	public static final String IB_HOST = "127.0.0.1";
	public static final String FN_POS = "Live_Pos.csv";
	/** IB tick type of the last price. */
	public static final int TICK_LAST = 4;

	public static final int LOG_INFO = 0;
	public static final int LOG_ERROR = 1;

	private String _strHome;
	private UtilCfg _cfg;
	private UtilLog _log;
	private JTextArea _textAreaLog;
	private TrdEvtMgr _trdMgr = new TrdEvtMgr();
	private EClientSocket _client = new EClientSocket(this);
	private Map<String, PosIB> _mapPos = new LinkedHashMap<>();
	private boolean _bShowTicks = false;
	private int _nTickerID = 0;

	/**
	 * Set the Home folder, read the configuration and open the log and the trade manager there.
	 */
	public void initMgr(String strHome) {
		_strHome = strHome;
		new File(_strHome).mkdirs();
		_cfg = new UtilCfg(_strHome + File.separator + TrdEvtMgr.CFG_NAME);
		_log = new UtilLog(_strHome, "TorraFen");
		_trdMgr.initMgr(_strHome);
	}

	public UtilCfg getCfg() {
		return _cfg;
	}

	public void setLogCtrl(JTextArea textAreaLog) {
		_textAreaLog = textAreaLog;
	}

	public UtilLog getLog() {
		return _log;
	}

	public void addLog(String strMsg) {
		addLog(LOG_INFO, strMsg);
	}

	public int addLog(int nLogType, String strMsg) {
		if (nLogType == LOG_ERROR) {
			strMsg = "ERROR: " + strMsg;
		}
		final String strLine = strMsg;
		if (_textAreaLog != null) {
			EventQueue.invokeLater(() -> _textAreaLog.append(strLine + "\n"));
		}
		return _log.addLog(strLine);
	}

	public boolean IsConnected() {
		return _client.isConnected();
	}

	/**
	 * Connect to TWS on this machine and ask for the open positions.
	 * @return 0 when connected, -1 when TWS could not be reached
	 */
	public int ConnectIB(int nPort, int nClientID) {
		addLog("Connecting to TWS " + IB_HOST + ":" + nPort + " ClientID=" + nClientID);
		_client.eConnect(IB_HOST, nPort, nClientID);
		if (!_client.isConnected()) {
			addLog(LOG_ERROR, "Not connected to TWS on port " + nPort);
			return -1;
		}
		addLog("Connected to TWS on port " + nPort);
		_client.reqPositions();
		return 0;
	}

	public void DisconnectIB() {
		_client.eDisconnect();
		synchronized (_mapPos) {
			for (PosIB pos : _mapPos.values()) {
				pos._bQuoteRunning = false;
			}
		}
		addLog("Disconnected from TWS");
	}

	/**
	 * Switch the trade manager's live mode, which writes the events to Live_Evt.csv.
	 */
	public void setRTPM(boolean bOnOff) {
		_trdMgr.setLive(bOnOff);
	}

	public void setShowTicks(boolean bShowTicks) {
		_bShowTicks = bShowTicks;
		if (!IsConnected()) {
			return;
		}
		synchronized (_mapPos) {
			for (PosIB pos : _mapPos.values()) {
				updateQuote(pos);
			}
		}
	}

	public synchronized int getNextTickerID() {
		return ++_nTickerID;
	}

	private void updateQuote(PosIB pos) {
		if (_bShowTicks && !pos._bQuoteRunning) {
			pos._dataContract = pos._posContract;
			_client.reqMktData(pos._posTickerID, pos._dataContract);
			pos._bQuoteRunning = true;
		} else if (!_bShowTicks && pos._bQuoteRunning) {
			_client.cancelMktData(pos._posTickerID);
			pos._bQuoteRunning = false;
		}
	}

	@Override
	public void execDetails(int reqId, Contract contract, Execution exec) {
		// IB_LIVECSV: symbol, date/time, side, size, price, asset type, account, multiplier, -, reference
		String sDel = ",";
		String strExec = contract.symbol() + sDel + exec.time() + sDel + exec.side() + sDel +
				exec.shares() + sDel + exec.price() + sDel + contract.getSecType() + sDel +
				exec.acctNumber() + sDel + contract.multiplier() + sDel + sDel + exec.orderRef();
		_trdMgr.addExec(exec.execId(), strExec);
	}

	@Override
	public void commissionReport(CommissionReport report) {
		_trdMgr.procLiveTrdEvt(report.execId(), report.commission());
	}

	@Override
	public void position(String strAcct, Contract contract, double fPos, double fAvgCost) {
		synchronized (_mapPos) {
			String strKey = strAcct + "|" + contract.symbol();
			PosIB pos = _mapPos.get(strKey);
			if (pos == null) {
				pos = new PosIB(contract.symbol(), strAcct, this);
				_mapPos.put(strKey, pos);
			}
			pos.init(contract);
			pos.updatePos(fPos, fAvgCost);
			addLog("Position " + strAcct + " " + pos);
			if (IsConnected()) {
				updateQuote(pos);
			}
		}
	}

	@Override
	public void positionEnd() {
		List<String> arrOut = new ArrayList<>();
		synchronized (_mapPos) {
			for (PosIB pos : _mapPos.values()) {
				arrOut.add(pos.getCSV());
			}
		}
		String strFnOut = _strHome + File.separator + FN_POS;
		new UtilFile().writeListToFile(arrOut, strFnOut);
		addLog("Positions=" + arrOut.size() + " written to " + strFnOut);
	}

	@Override
	public void tickPrice(int nTickerID, int nField, double fPrice) {
		if (nField != TICK_LAST) {
			return;
		}
		synchronized (_mapPos) {
			for (PosIB pos : _mapPos.values()) {
				if (pos._posTickerID == nTickerID) {
					pos._posLastPrc = fPrice;
					if (_bShowTicks) {
						addLog("Quote " + pos._posSym + " " + fPrice);
					}
				}
			}
		}
	}

	@Override
	public void error(int nID, int nCode, String strMsg) {
		addLog(LOG_ERROR, "IB id=" + nID + " code=" + nCode + " " + strMsg);
	}

	@Override
	public void connectionClosed() {
		addLog("Connection to TWS closed");
	}
}
