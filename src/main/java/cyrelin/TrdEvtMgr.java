/*
 * Reads broker trade exports in several layouts, turns each row into a TrdEvt with a signed size,
 * fee and multiplier, pairs the time-ordered events into positions, and writes the events, closed
 * positions, pending positions and a log as files. procTrdFiles drives the batch path.
 * determineInputFormat fills the shared column map _mapRptCol for each file, and createTrdEvent
 * parses rows using it. The events are then sorted, renumbered and passed to matchTrdEvents, which
 * routes each one to a PosPend in _arrPend. procEvtFile repeats the matching from a saved event
 * file. Live use calls initMgr, setLive and addExec, then procLiveTrdEvt to attach fees.
 */
package cyrelin;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JProgressBar;
import javax.swing.JTextArea;

import pelvino.UtilCfg;
import pelvino.UtilDateTime;
import pelvino.UtilFile;
import pelvino.UtilLog;
import pelvino.UtilMatrix;
import pelvino.UtilMatrixColumn;
import pelvino.UtilMisc;
import pelvino.UtilString;

/**
 * Trade Events Manager.
 * Reads Trades from various input formats, matches them to Positions and writes
 * Trade Event, Position, Pending Position and Log files.
 */
public class TrdEvtMgr {
	// Default folders and file names
	public static final String DIR_IN = "In";
	/**
	 * Sub-folder of the Home folder that receives the output of procTrdFiles through
	 * _strTimePrefix. procEvtFile and setLive build their prefixes elsewhere: beside the input
	 * file, or in the Home folder.
	 */
	public static final String DIR_OUT = "Out";
	
	/**
	 * Configuration file read from the Home folder by initMgr. Its name also selects behaviour:
	 * the EOD settings in initMgr and the daily reports in createEODReport are used only when this
	 * name starts with "EODProc".
	 */
	public static final String CFG_NAME = "RTPM.ini";
	/**
	 * Futures multiplier table in the Home folder, one "root,multiplier" pair per line, loaded
	 * lazily by calcMultiplier.
	 */
	public static final String FILE_FUTMUL = "FutDB.txt";
	/**
	 * Suffix of the saved Trade Event file, appended to _strTimePrefix by saveTrdEvents and
	 * setLive.
	 */
	public static final String FN_EVT = "_Evt.csv";
	/**
	 * Default Home or "Base" folder.
	 */
	public static final String HOME_DEFAULT = "C:/Database/TA" ;
	
	// Report column names
	public static final String RPT_COL_NAME_QTY = "Quantity";
	/**
	 * The unsuffixed header names double as the keys of _mapRptCol. The constants ending in 2 are
	 * alternate header texts of exported logs; determineInputFormat stores their columns under the
	 * matching unsuffixed key, so createTrdEvent reads a single set of keys.
	 */
	public static final String RPT_COL_NAME_SYM = "Symbol";
	public static final String RPT_COL_NAME_DT = "Date/Time";
	/**
	 * Alternate date header. In the exported log layout the column it finds holds the time, and
	 * the next column holds the date; see the IB_LOG_EXP branch of createTrdEvent.
	 */
	public static final String RPT_COL_NAME_DT2 = "Time";
	public static final String RPT_COL_NAME_BS = "Buy/Sell";
	/**
	 * Alternate direction header; finding it after the start of a line is what marks that line as
	 * an exported-log header in determineInputFormat.
	 */
	public static final String RPT_COL_NAME_BS2 = "Action";	
	public static final String RPT_COL_NAME_PRC = "Price";
	public static final String RPT_COL_NAME_COMM = "Commission";
	public static final String RPT_COL_NAME_MUL = "Multiplier";
	public static final String RPT_COL_NAME_ACCT = "ClientAccountID";
	public static final String RPT_COL_NAME_ACCT2 = "Account";		
	public static final String RPT_COL_NAME_ATYPE = "AssetClass";
	public static final String RPT_COL_NAME_ATYPE2 = "Security Type";				
	public static final String RPT_COL_NAME_DESC = "Description";
	/**
	 * For YTD reports this key is read with getOrDefault, so a report without an OrderID column
	 * still yields events, with an empty reference.
	 */
	public static final String RPT_COL_NAME_REF = "OrderID";
	public static final String RPT_COL_NAME_REF2 = "ID";	
	
	/**
	 * Nine commas, so a subtotal row written as name + DAYRPT_SEP1 + value puts the value in the
	 * tenth CSV column.
	 */
	public static final String DAYRPT_SEP1 = ",,,,,,,,,";
	
	/**
	 * Full scale of the progress bar. procTrdFiles spends 0 to 500 on reading files, then steps
	 * through 600, 700, 800 and 900 before ending here.
	 */
	public static final int MAX_PROGRESS = 1000;
	
	/**
	 * Column types recognized when analyzing a Clipboard Trade log heuristically.
	 * See analyzeClipboardTrdLog().
	 */
	public enum InputColumnFormat {
		/**
		 * The ordinal of each constant plus one is stored in UtilMatrixColumn._colCust1 by
		 * analyzeClipboardTrdLog, so 0 there means no type was assigned. Reordering these
		 * constants changes those stored values.
		 */
		COL_SYM,
		COL_DT,
		COL_QTY,
		COL_PRC,
		COL_COMM,
		COL_BS,
		UNKNOWN
	};		
	/**
	 * Input file formats as read by createTrdEvent().
	 */
	public enum InputEvtFormat {
		/**
		 * determineInputFormat chooses the format once per input file. procEvtFile uses TRD_EVT
		 * for every line, and addExec uses IB_LIVECSV for live executions.
		 */
		IB_YTD_RPT,
		IB_TRDLOG_PLUS,
		IB_TRDLOG_CLIP_MANUAL,
		IB_TRDLOG_CLIP_HEURISTIC,
		IB_LIVECSV,
		IB_LOG_EXP,
		IB_LOG_CLIP_FIXED,
		TRD_EVT,
		UNKNOWN
	};			
	/**
	 * These inner, non-static comparators only delegate to the elements' own compare methods, so
	 * the sort order is defined by PosPend, TrdEvt and TrdPos. Creating one needs an enclosing
	 * TrdEvtMgr instance.
	 */
	public class PosPendComparator implements Comparator<PosPend> {
		@Override
		public int compare(PosPend e1, PosPend e2) {
			int retCmp = e1.comparePosPend(e2);
			return retCmp;
		}
    }
	/**
	 * Recognized Trade asset types.
	 */
	public enum TrdAssetType { Stock, Futures, Option, Forex, Unknown };
	
	
	/**
	 * Order used for processing and for the duplicate check in procTrdFiles, which treats a
	 * compareTrdEvt result of 0 as a duplicate of the previous event.
	 */
	public class TrdEventComparator implements Comparator<TrdEvt> {
		@Override
		public int compare(TrdEvt e1, TrdEvt e2) {
			int retCmp = e1.compareTrdEvt(e2);
			return retCmp;
		}
    }	
	/**
	 * Orders a day's closed positions in createEODReport. Subtotals are emitted each time the
	 * symbol changes, so they are per symbol only when this order keeps equal symbols together.
	 */
	public class TrdPosComparator implements Comparator<TrdPos> {
		@Override
		public int compare(TrdPos e1, TrdPos e2) {
			int retCmp = e1.compareTrdPos(e2);
			return retCmp;
		}
    }
	
	
	
	/**
	 * Holds the last output file name or a status text. Several steps overwrite it, and
	 * procTrdFiles builds its next message from the value the previous save left here, so each
	 * save call must come before its message.
	 */
	private String _strResponse = "";
	/**
	 * Path prefix shared by every output file of one run. It is set by procTrdFiles, procEvtFile
	 * or setLive, and must be set before any save method runs.
	 */
	private String _strTimePrefix = "";
	/**
	 * Only recorded by setLive; switching it on moves the prefix to a Live file in the Home
	 * folder.
	 */
	private boolean _bIsLive = false;
	/**
	 * When true, which can only come from the EOD configuration, adjacent equal events are dropped
	 * after sorting and before matching.
	 */
	private boolean _bRemoveDuplicates = false;
	/**
	 * Optional UI targets. Every use is guarded by a null check, so the manager also runs without
	 * a user interface.
	 */
	private JProgressBar _progressBarProc = null;
	private JTextArea _textAreaLog = null;
	/**
	 * All parsed events. They are sorted and renumbered before matching, and this list is also
	 * what live fee updates search.
	 */
	private List<TrdEvt> _arrTrdEvent = new ArrayList<>();
	/**
	 * Closed positions, appended through addPos and written by savePos and, one day at a time, by
	 * createEODReport.
	 */
	private List<TrdPos> _arrPos = new ArrayList<>();
	/**
	 * Open or pending positions. matchTrdEvents adds one only when findPend finds none for the
	 * symbol, and removes it when PosPend.processEvt returns 100 or more.
	 */
	private List<PosPend> _arrPend = new ArrayList<>();
	
	/**
	 * Every log line of the run; resetTrdEvt clears it and saveLog writes it.
	 */
	private List<String> _arrLog = new ArrayList<>();	
	private String _strHome;
	/**
	 * Default date for formats whose rows hold only a time, or a month and day. procTrdFiles sets
	 * it from a file name, and setLive sets it to now.
	 */
	private UtilDateTime _dateDflt = new UtilDateTime();
	
	//Format of Columns as read from the input file.
	private Map<String, Integer> _mapRptCol = new HashMap<String, Integer>();   
	//Multiplier by Futures Root Symbol (e.g., 6E, ES, etc...)
	private Map<String, Double> _mapFutMul = new HashMap<String, Double>();	
	/**
	 * Loaded by initMgr. procLiveTrdEvt reads it, so initMgr must run before any live fee update.
	 */
	private UtilCfg _cfg;
	/**
	 * Created at the end of initMgr; until then addLog keeps lines only in _arrLog.
	 */
	private UtilLog _log;
	/**
	 * When false, addLog discards everything, including what saveLog would write.
	 */
	private boolean _bSaveLog = true;
	/**
	 * Seconds added to YTD report times: 60*60*2 = 7200, two hours. Under the EOD configuration
	 * the ShiftTimeSec setting replaces it, and that setting's fallback is 60*60*-2 = -7200.
	 */
	private int _ShiftTimeSecFlex = 60*60*2;
	/**
	 * Seconds added to clipboard log times, 7200 by default and also under the EOD configuration
	 * unless ClipboardShiftTimeSec says otherwise.
	 */
	private int _ShiftTimeSecClip = 60*60*2;
	
	/**	 
	 * Read in the Trade files found in the "In" sub-folder of strBase, sort and save them as Trade Events,
	 * match them to Positions and save the Position, Pending Position and Log files.
	 * @param strBase is the name of the Base folder in which these files will be processed.
	 * strBase has sub-folders named "In" (for input files) and "Out" (output files as well as logs).
	 * strBase also should have FutDB.txt containing the Futures multipliers.
	 * @return -1 on error, 0 if all is OK.
	 */	
	public int procTrdFiles(String strBase) {
		// Must run first: it sets _strHome, which the input folder path below and calcMultiplier
		// both need.
		initMgr(strBase);
		
		String strDirIn = _strHome + File.separator + DIR_IN;
		List<String> arrIn = new ArrayList<>();
		UtilFile util = new UtilFile();
		// A negative count means the folder could not be expanded; the method then returns before
		// writing any output.
		int maxIn = util.expandFolderByExtension(strDirIn, arrIn, null);
		if (maxIn < 0) {
			System.err.println("Missing input in: " + strDirIn);
			return -1;
		}
		// This also clears the log, so the start message initMgr just added to _arrLog does not
		// reach the saved log file.
		resetTrdEvt();
		// All output files of this run share this prefix, which combines the Out folder and
		// UtilFile.getNowPrefix().
		_strTimePrefix = _strHome + File.separator + DIR_OUT + File.separator + UtilFile.getNowPrefix();
		
		int cntProc = 0;
		for (int idxIn = 0; idxIn < maxIn; idxIn++) {
			String strFnIn = arrIn.get(idxIn);
			if (_progressBarProc != null) {
				// The file loop fills the first half of the 1000 scale. With 4 files, the first
				// file shows 1000*1/8 = 125 and the last shows 500.
				double fProg = MAX_PROGRESS * (idxIn + 1) / (2.0 * maxIn);
				_progressBarProc.setValue((int) fProg);
			}
			cntProc++;
			String strLog = cntProc + ". Processing: " + strFnIn;
			if (_textAreaLog != null) {
				_textAreaLog.append(strLog + "\n");
			}
			addLog(strLog);

			// Extract any Date in filename as "DefaultDate" for various date processing....
			String strName = UtilFile.extractFileName(strFnIn);
			// A file name containing "20" supplies the default date: the text from the first "20"
			// onward goes through UtilMisc.getIntAlways to setDate. That date then stays in force
			// for later files whose names lack "20".
			int idxDate = strName.indexOf("20");
			if (idxDate >= 0) {
				String strDate = strName.substring(idxDate);
				int nDate = UtilMisc.getIntAlways(strDate);
				_dateDflt.setDate(nDate);
				strLog = "Set default date to: " + nDate;
				if (_textAreaLog != null) {
					_textAreaLog.append(strLog + "\n");
				}
				addLog(strLog);
			}

			String strExt = UtilFile.extractFileExtension(strFnIn);
			// Only .csv and .txt files are read. Other files are still counted and logged but
			// produce no events.
			if (strExt.equalsIgnoreCase("csv") || strExt.equalsIgnoreCase("txt")) {
				UtilFile utilCSV = new UtilFile();
				int maxLine = utilCSV.cacheTextFile(strFnIn);
				// The format is detected anew for each file and, once found, kept for all of that
				// file's remaining lines.
				InputEvtFormat nInputFormat = InputEvtFormat.UNKNOWN;
				for (int idxLine = 0; idxLine < maxLine; idxLine++) {
					String strCSV = utilCSV.getFileLine(idxLine);
					// Determine the format first, skipping header lines
					if (nInputFormat == InputEvtFormat.UNKNOWN){
						// Called on each line until a format is found, so leading lines that match
						// no format are skipped.
						nInputFormat = determineInputFormat(strCSV, utilCSV.getFileList());
						// These formats are recognized from a header line, which holds no trade
						// and is skipped. For the other formats the detecting line is itself a
						// trade, so it falls through and is parsed.
						if (nInputFormat == InputEvtFormat.IB_YTD_RPT || nInputFormat == InputEvtFormat.IB_LOG_EXP|| nInputFormat == InputEvtFormat.IB_TRDLOG_CLIP_MANUAL){
							continue;
						}
					}
					if (nInputFormat != InputEvtFormat.UNKNOWN){
						TrdEvt trdEvt = createTrdEvent(nInputFormat, strCSV);
						// Null marks a line without a valid date and time, such as a header or a
						// blank line.
						if (trdEvt == null){
							continue;
						}
						_arrTrdEvent.add(trdEvt);
					}
				} // end looping input file
			}

		}
		if (_progressBarProc != null) {
			_progressBarProc.setValue(600);
		}
		
		//Sort the trading events consistent with the Date/Time
		String strLog = "Sorting " + _arrTrdEvent.size() + " Trades ...";
		if (_textAreaLog != null) {
			_textAreaLog.append(strLog + "\n");
		}
		addLog(strLog);
		// Events from all files are merged before sorting, so the order in which files are read
		// does not affect the result.
		Collections.sort(_arrTrdEvent, new TrdEventComparator());
		
		//Reassign the trade number sequence
		int maxEvt = _arrTrdEvent.size();
		// Trade numbers are 1-based in sorted order. They are assigned before duplicates are
		// removed, so the numbers of removed events are missing afterwards.
		for (int idxEvt = 0; idxEvt < maxEvt; idxEvt++) {
			TrdEvt evt = _arrTrdEvent.get(idxEvt);
			evt._trdNbr = idxEvt + 1;
		}
		
		if (_progressBarProc != null) {
			_progressBarProc.setValue(700);
		}
		
		// Written before de-duplication and matching, so this file keeps every parsed event.
		saveTrdEvents();
		strLog = "Saved " + _arrTrdEvent.size() + " Trades to " + _strResponse + " ...";
		if (_textAreaLog != null) {
			_textAreaLog.append(strLog + "\n");
		}
		addLog(strLog);
		
		//Remove all duplicate Trading Events (or, not)
		if (_bRemoveDuplicates) {
			maxEvt = _arrTrdEvent.size();
			// Walks backwards so that a removal does not shift the indexes still to be visited.
			// The list was sorted with the same comparison, so equal events are adjacent and each
			// run of duplicates shrinks to its first element.
			for (int idxEvt = maxEvt - 1; idxEvt > 0; idxEvt--) {
				TrdEvt evtPrev = _arrTrdEvent.get(idxEvt - 1);
				TrdEvt evt = _arrTrdEvent.get(idxEvt);
				int retCmp = evt.compareTrdEvt(evtPrev);
				if (retCmp == 0) {
					_arrTrdEvent.remove(idxEvt);
					addLog("Removing duplicate event#" + idxEvt + ": " + evt.toString());
				}
			}
		}
		//Now, match Trade Events to Positions
		if (_progressBarProc != null) {
			_progressBarProc.setValue(800);
		}
		strLog = "Matching " + _arrTrdEvent.size() + " Trades ...";
		if (_textAreaLog != null) {
			_textAreaLog.append(strLog + "\n");
		}
		addLog(strLog);
		// Afterwards _strResponse holds either the "No remaining open/pending Positions" text or
		// the name of the last file written, and that value is logged next.
		matchTrdEvents(_arrTrdEvent);
		
		if (_textAreaLog != null) {
			_textAreaLog.append(_strResponse + "\n");
		}
		addLog(_strResponse);
		
		if (_progressBarProc != null) {
			_progressBarProc.setValue(900);
		}	
		
		// savePos sets _strResponse to the Pos file name, which the next line wraps into its
		// message.
		savePos();
		
		_strResponse = "Saved " + _arrPos.size() + " Positions to " + _strResponse + " ...";
		addLog(_strResponse);
		if (_textAreaLog != null) {
			_textAreaLog.append(_strResponse + "\n");
		}
		
		// savePend likewise leaves its file name in _strResponse for the message that follows.
		savePend();
        _strResponse = "Saved " + _arrPend.size() + " pending Positions to " + _strResponse + " ...";        
        addLog(_strResponse);
		
		if (_progressBarProc != null) {
			_progressBarProc.setValue(MAX_PROGRESS);
		}					
		
		_strResponse = "Completed processing " + cntProc + " Files with " 
				+ _arrTrdEvent.size() + " events!";
		addLog(_strResponse);

		// Runs last so the log file contains every message of the run. It also replaces the
		// completion message in _strResponse with the log file's name, which is what getResponse
		// returns afterwards.
		saveLog();
		
		return 0;
	}
	
	/**
	 * Sort and save the Pending Positions to a CSV file, with a blank line between asset types.
	 * @return number of Pending Positions saved
	 */	
	public int savePend() {
		
		// Sorts the shared list in place, so later callers also see this order.
		Collections.sort(_arrPend, new PosPendComparator());
		
		String strFnOut = _strTimePrefix + "_Pend.csv";
		
		//Normalize file separators
		strFnOut = UtilFile.convFileSeparator(strFnOut, File.separatorChar); 
		
		UtilFile.makeDirectoryFromFile(strFnOut);
		List<String> arrOut = new ArrayList<>();
		int maxPos = _arrPend.size();
		TrdAssetType lastAssetType = TrdAssetType.Unknown;
		for (int idxPos = 0; idxPos < maxPos; idxPos++) {
			PosPend pos = _arrPend.get(idxPos);
			if (idxPos == 0) {
				// The header comes from the first entry; with no pending positions an empty file
				// is written.
				arrOut.add(pos.getCSV(0));  //Get Header
			}
			String strPosCSV = pos.getCSV(1);  
			
			// lastAssetType starts as Unknown, so a blank line precedes the first group too,
			// unless that group's type is Unknown.
			if (lastAssetType != pos.getAssetType()) {
				lastAssetType = pos.getAssetType();
				//Add separator line
				arrOut.add("");
			}
			
			arrOut.add(strPosCSV);
		}
		
		UtilFile util = new UtilFile();
		util.writeListToFile(arrOut, strFnOut);
		_strResponse = strFnOut;
		
		return maxPos;
	}			

	
	
	//Save the collected Log lines to a text file
	public int saveLog(){
		// Built from the run's prefix, so _strTimePrefix must be set before saving.
		String strFnOut = _strTimePrefix + "_Log.txt";
		//Normalize file separators
		strFnOut = UtilFile.convFileSeparator(strFnOut, File.separatorChar);		
		UtilFile.makeDirectoryFromFile(strFnOut);
	
		List<String> arrOut = new ArrayList<>();
		int maxLog = _arrLog.size();
		for (int idxLog = 0; idxLog < maxLog; idxLog++) {
			String strLog = _arrLog.get(idxLog);
			arrOut.add(strLog);
		}
		
		UtilFile util = new UtilFile();		
		util.writeListToFile(arrOut, strFnOut);
		_strResponse = strFnOut;		
		return maxLog;
	}
	
	
	//Save the closed Positions to a CSV file
	private int savePos() {  
		
		// Positions are written in the order they were added, without sorting.
		String strFnOut = _strTimePrefix + "_Pos.csv";
		//Normalize file separators
		strFnOut = UtilFile.convFileSeparator(strFnOut, File.separatorChar);
		
		UtilFile.makeDirectoryFromFile(strFnOut);
		List<String> arrOut = new ArrayList<>();
		int maxPos = _arrPos.size();
		for (int idxPos = 0; idxPos < maxPos; idxPos++) {
			TrdPos pos = _arrPos.get(idxPos);
			if (idxPos == 0) {
				arrOut.add(pos.getCSV(0));  //Get Header
			}
			String strPosCSV = pos.getCSV(1);  
			arrOut.add(strPosCSV);
		}
		
		UtilFile util = new UtilFile();
		util.writeListToFile(arrOut, strFnOut);
		_strResponse = strFnOut;		
		return maxPos;
	}	
	
	/**
	 * Linear, case-insensitive search that returns the first pending position with this symbol, or
	 * null if there is none.
	 */
	public PosPend findPend(String strSym){
		int maxPos = _arrPend.size();
		for (int idxPos = 0; idxPos < maxPos; idxPos++) {
			PosPend pos = _arrPend.get(idxPos);
			if (strSym.equalsIgnoreCase(pos.getSym())){
				return pos;
			}
		}
		return null;
	}
	
	/**
	 * Determine the input format and fill _mapRptCol based on the type of input file.
	 * @param strCSV
	 * @param arrAll -- in case we have to resort to the Heuristic parse
	 * @return the detected input format, or UNKNOWN
	 */
	private InputEvtFormat determineInputFormat(String strCSV, List<String> arrAll){
		// First test: BOT or SLD in field 4 together with a "+" in field 2 marks a trade log line,
		// and that line is itself data.
		String strDir = UtilString.getDelimitedFieldsAlways(strCSV, ',', 4, 4);
		if (strDir.equalsIgnoreCase("BOT") || strDir.equalsIgnoreCase("SLD")){
			//Could be TrdLogPlus
			String strPlus = UtilString.getDelimitedFieldsAlways(strCSV, ',', 2, 2);
			strPlus.trim();
			if (strPlus.equalsIgnoreCase("+")){
				return InputEvtFormat.IB_TRDLOG_PLUS;
			}
		}
		
		int idxBS = strCSV.indexOf(RPT_COL_NAME_BS);
		// A match at index 0 does not count; the name must appear after the start of the line. At
		// least 9 columns are required, and at least 8 names must be found; for example, Quantity
		// as the third column is stored as 3.
		if (idxBS > 0){
			//Header of a YTD Report: map the column names to 1-based column indexes
			_mapRptCol.clear();
			List<String> arrCol = new ArrayList<>();
			int nMaxCol = UtilString.convertStringToArray(strCSV, ',', arrCol);
			if (nMaxCol >= 9){
				int idxCol = UtilString.findStringIdxList(RPT_COL_NAME_QTY, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_QTY, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_SYM, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_SYM, idxCol+1);
				}	
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_DT, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_DT, idxCol+1);
				}	
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_PRC, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_PRC, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_BS, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_BS, idxCol+1);
				}									
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_COMM, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_COMM, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_PRC, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_PRC, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_MUL, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_MUL, idxCol+1);
				}				
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_ACCT, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_ACCT, idxCol+1);
				}				
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_ATYPE, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_ATYPE, idxCol+1);
				}				
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_DESC, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_DESC, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_REF, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_REF, idxCol+1);
				}
				// Price is looked up twice but stored under one key, so at most 11 distinct names
				// count toward the 8 needed.
				if (_mapRptCol.size() >= 8){
					return InputEvtFormat.IB_YTD_RPT;
				}
			}
		}

		//Try the exported log format, which uses Action in place of Buy/Sell etc...
		int idxAction = strCSV.indexOf(RPT_COL_NAME_BS2);
		// Alternate headers are stored under the primary keys: Time as Date/Time, Action as
		// Buy/Sell, and Account, Security Type and ID under their primary names. createTrdEvent
		// therefore needs only one set of keys.
		if (idxAction > 0){
			_mapRptCol.clear();
			List<String> arrCol = new ArrayList<>();
			int nMaxCol = UtilString.convertStringToArray(strCSV, ',', arrCol);
			if (nMaxCol >= 9){
				int idxCol = UtilString.findStringIdxList(RPT_COL_NAME_QTY, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_QTY, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_SYM, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_SYM, idxCol+1);
				}	
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_DT2, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_DT, idxCol+1);
				}	
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_PRC, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_PRC, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_BS2, arrCol);  //Actually "Action"
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_BS, idxCol+1);  //Store in "Buy/Sell"
				}									
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_COMM, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_COMM, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_PRC, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_PRC, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_MUL, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_MUL, idxCol+1);
				}				
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_ACCT2, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_ACCT, idxCol+1);
				}				
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_ATYPE2, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_ATYPE, idxCol+1);
				}				
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_DESC, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_DESC, idxCol+1);
				}
				idxCol = UtilString.findStringIdxList(RPT_COL_NAME_REF2, arrCol);
				if (idxCol >= 0){
					_mapRptCol.put(RPT_COL_NAME_REF, idxCol+1);
				}
				if (_mapRptCol.size() >= 8){
					return InputEvtFormat.IB_LOG_EXP;
				}
			}					
		}
		
		// For a manual clipboard header, the text after "TrdLog:" is split by comma, or by TAB
		// when fewer than 6 fields result. All six names looked up below are needed.
		if (strCSV.startsWith("TrdLog:")){
			String strList = strCSV.substring(7);  //Eliminate leading "TrdLog:"
			List<String> arrCol = new ArrayList<>();
			//Try to split by CSV fields or...
			int nMaxCol = UtilString.LoadCSVFields(strList, arrCol);
			if (nMaxCol < 6){
				//Try to split by TAB fields
				nMaxCol = UtilString.LoadTABFields(strList, arrCol);
			}
			int idxCol = UtilString.findStringIdxList(RPT_COL_NAME_QTY, arrCol);
			if (idxCol >= 0){
				_mapRptCol.put(RPT_COL_NAME_QTY, idxCol+1);
			}
			idxCol = UtilString.findStringIdxList(RPT_COL_NAME_SYM, arrCol);
			if (idxCol >= 0){
				_mapRptCol.put(RPT_COL_NAME_SYM, idxCol+1);
			}	
			idxCol = UtilString.findStringIdxList(RPT_COL_NAME_DT, arrCol);
			if (idxCol >= 0){
				_mapRptCol.put(RPT_COL_NAME_DT, idxCol+1);
			}	
			idxCol = UtilString.findStringIdxList(RPT_COL_NAME_PRC, arrCol);
			if (idxCol >= 0){
				_mapRptCol.put(RPT_COL_NAME_PRC, idxCol+1);
			}
			idxCol = UtilString.findStringIdxList(RPT_COL_NAME_BS, arrCol);
			if (idxCol >= 0){
				_mapRptCol.put(RPT_COL_NAME_BS, idxCol+1);
			}									
			idxCol = UtilString.findStringIdxList(RPT_COL_NAME_COMM, arrCol);
			if (idxCol >= 0){
				_mapRptCol.put(RPT_COL_NAME_COMM, idxCol+1);
			}

			if (_mapRptCol.size() >= 6){
				//These columns represent a Clipboard Log 
				return InputEvtFormat.IB_TRDLOG_CLIP_MANUAL;
			}										
		}
		
		
		//Clipboard logs are TAB separated with at least 7 columns
		List<String> arrCol = new ArrayList<>();
		// Any line with at least 7 TAB fields triggers a heuristic analysis of the whole file,
		// header lines included. If the analysis succeeds, the line itself is then parsed as a
		// trade.
		int nMaxCol = UtilString.convertStringToArray(strCSV, '\t', arrCol);
		if (nMaxCol < 7){
			return InputEvtFormat.UNKNOWN;
		}
		
		if (analyzeClipboardTrdLog(arrAll)){
			return InputEvtFormat.IB_TRDLOG_CLIP_HEURISTIC;
		}
		
		addLog("Could not determine Clipboard format in: " + strCSV);
		
		return InputEvtFormat.UNKNOWN;
	}

	/**	 
	 * Checks if the entire TAB separated column is of the given type.
	 */
	public boolean checkColumnType(InputColumnFormat nColType, int idxCol, List<String> arrAll){
		// Only lines long enough to have column idxCol are checked, so short lines never fail the
		// test, and an empty list returns true.
		int nMaxLine = arrAll.size();
		for (int idxLine=0; idxLine<nMaxLine; idxLine++){
			String strCSV = arrAll.get(idxLine);
			List<String> arrCol = new ArrayList<String>();
			int nMaxCol = UtilString.convertStringToArray(strCSV, '\t', arrCol);
			if (idxCol < nMaxCol){
				String strCol = arrCol.get(idxCol);
				if (!checkColumnType(nColType, strCol)){
					return false;
				}
			}
		}
		return true;
	}	
	/**	 
	 * Checks all unique values of the column for the given type.
	 * Commission columns must also not exceed 200.
	 */
	public boolean checkColumnType(InputColumnFormat nColType, UtilMatrixColumn col){
		// Every distinct value must pass, and a null value fails. An empty column passes unless
		// the commission limit below rejects it.
		int maxVal = col.getNumUnique();

		for (int idxVal=0; idxVal<maxVal; idxVal++){
			String strVal = col.getUnique(idxVal);
			if (strVal == null){
				return false;
			}
			boolean retChk = checkColumnType(nColType, strVal);
			if (!retChk){
				return false;
			}
		}
		
		if (nColType == InputColumnFormat.COL_COMM){
			if (col._colMax > 200.0){
				return false;
			}
		}
		
		return true;
	}
	
	/**	 
	 * Check if the string is of the given column type.
	 */
	public boolean checkColumnType(InputColumnFormat nColType, String strCol){
		// The direction must be exactly BOT or SLD, ignoring case; text such as "BOT 5" fails.
		if (nColType == InputColumnFormat.COL_BS){
			if (strCol.equalsIgnoreCase("BOT") || strCol.equalsIgnoreCase("SLD")){
				return true;
			} else {
				return false;
			}
		} else if (nColType == InputColumnFormat.COL_PRC){
			// Accepted only when findAllCharsInList returns a negative index for the set of digits
			// and '.', and the parsed value is not negative.
			int idxNonQty = UtilString.findAllCharsInList(strCol, "0123456789.");
			if (idxNonQty >= 0){
				return false;
			}
			double fVal = UtilMisc.getDoubleAlways(strCol);
			if (fVal < 0){
				return false;
			}
			return true;
		} else if (nColType == InputColumnFormat.COL_COMM){
			int idxNonQty = UtilString.findAllCharsInList(strCol, "0123456789.");
			if (idxNonQty >= 0){
				return false;
			}
			double fVal = UtilMisc.getDoubleAlways(strCol);
			// Commission values above 200 are rejected, which keeps price columns and larger
			// amounts out of this type.
			if (fVal > 200.0){
				return false;
			}
			return true;
		} else if (nColType == InputColumnFormat.COL_QTY){			
			// Thousands separators and a K suffix are removed first, so "1,500" becomes "1500".
			// The count must be positive, so 0 fails.
			String strQty = UtilString.eliminateChars(strCol, ",K");
			int idxNonQty = UtilString.findAllCharsInList(strQty, "0123456789");
			int nVal = UtilMisc.getIntAlways(strQty);
			if (idxNonQty < 0 && nVal > 0){
				return true;
			} else {
				return false;
			}
		} else if (nColType == InputColumnFormat.COL_SYM){
			
			/*
			 * Only the first word is checked.
			 * A Forex symbol has length 7 with '.' at position 3.
			 * Other symbols are at most 5 characters; exchange names are rejected.
			 */
			String strSym = UtilString.getDelimitedFieldAlways(strCol, ' ', 1);
			strSym.trim();
			if (strSym.length() < 1){
				return false;
			}

			// For example, "EUR.USD" has length 7 with '.' at index 3.
			if (strSym.length() == 7 && strSym.charAt(3) == '.'){
				//Forex:
				return true;
			}
			if (strSym.length() > 5){
				return false;
			}
			if (UtilString.findAllCharsInList(strSym, "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789") >= 0){
				return false;
			}
			if (strSym.equalsIgnoreCase("GLOBEX")){
				return false;
			}
			if (strSym.equalsIgnoreCase("IDEALPRO")){
				return false;
			}	
			// Exchange names that could otherwise pass as a symbol are rejected explicitly.
			if (strSym.equalsIgnoreCase("BYX")){
				return false;
			}			
			return true;
		} else if (nColType == InputColumnFormat.COL_DT){
			UtilDateTime dtTrd = new UtilDateTime();
			//Either "Month Day HH:MM:SS" or just "HH:MM:SS"; check for colons first
			List<String> arrDT = new ArrayList<>();
			// At least two colons, giving 3 parts, are required before any further parsing.
			int nMaxDT = UtilString.convertStringToArray(strCol, ':', arrDT);
			if (nMaxDT < 3){
				return false;
			}
			// More than 8 characters means a month and day come before the time, since "HH:MM:SS"
			// is exactly 8 characters. The year comes from a freshly built UtilDateTime and the
			// date is year*10000 + month*100 + day; for example, month 3 and day 14 add 314.
			if (strCol.length() > 8) {
				String strMonth = UtilString.getDelimitedFieldsAlways(strCol, ' ', 1, 1);
				int nMonth = UtilDateTime.getMonthFromtext(strMonth);
				String strDay = UtilString.getDelimitedFieldsAlways(strCol, ' ', 2, 2);
				int nDay = UtilMisc.getIntAlways(strDay);
				int nYear = dtTrd.getYear();
				int nDateYYYYMMDD = nYear * 10000 + nMonth * 100 + nDay;
				dtTrd.setDate(nDateYYYYMMDD);
				String strTime = UtilString.getDelimitedFieldsAlways(strCol, ' ', 3, 3);
				dtTrd.setTime(strTime);
				return dtTrd.isValid();
			} else {
				dtTrd.setTime(strCol);
				return dtTrd.isValidTime();
			}
		}
		return false;
	}
	
	/**	 
	 * Write a CSV file of the Trade Events read so far.
	 * @return number of Trade Events saved
	 */	
	public int saveTrdEvents(){
		
		// The header comes from the first event; with no events an empty file is written.
		String strFnOut = _strTimePrefix + FN_EVT;
		//Normalize file separators
		strFnOut = UtilFile.convFileSeparator(strFnOut, File.separatorChar);
		
		UtilFile.makeDirectoryFromFile(strFnOut);
		List<String> arrOut = new ArrayList<>();
		int maxEvt = _arrTrdEvent.size();
		for (int idxEvt = 0; idxEvt < maxEvt; idxEvt++) {
			TrdEvt evt = _arrTrdEvent.get(idxEvt);
			if (idxEvt == 0) {
				
				arrOut.add(evt.getCSV(0));  //Get Header
			}
			String strEvtCSV = evt.getCSV(1);  
			
			arrOut.add(strEvtCSV);
		}
		
		UtilFile util = new UtilFile();		
		util.writeListToFile(arrOut, strFnOut);
		_strResponse = strFnOut;		
		return maxEvt;
	}
	
	/**
	 * Each branch handles one format and fills the locals. Rows that fail their date/time check
	 * return null, and every other path returns an event. Sizes end up positive for buys and
	 * negative for sells, whatever sign the input used.
	 */
	private TrdEvt createTrdEvent(InputEvtFormat nInputType, String strCSV){
		UtilDateTime dtTrd = new UtilDateTime();
		String strSym = "";
		String strDesc = "";
		String strAcct = "";
		String strRef = "";
		double fSize = 0.0;
		double fPrc = 0.0;
		double fComm = 0.0;
		double fMul = 0.0;
		
		TrdAssetType trdAssetType = TrdAssetType.Unknown;
		
		if (nInputType == InputEvtFormat.TRD_EVT){
 			// Saved event rows use 1-based fields: 2 date, 3 time as HHMMSS, 4 symbol, 5 size, 6
 			// price, 7 commission, 8 asset type text, 9 multiplier, 10 account and 11 description.
 			// Field 1 is not read.
 			dtTrd = new UtilDateTime(_dateDflt);
			
			List<String> arrCSV = new ArrayList<>();
			
			UtilString.LoadCSVFields(strCSV, arrCSV);

			String strDate = UtilString.getCSVFields(arrCSV, ',', 2, 2);
			dtTrd.setDate(strDate);
			String strTime = UtilString.getCSVFields(arrCSV, ',', 3, 3);
			int nHHMMSS = UtilMisc.getIntAlways(strTime);
			dtTrd.setTime(nHHMMSS);
			//Skip lines with bad date/time (e.g. headers)
			if (!dtTrd.isValid()){
				return null;
			}
			
			strSym = UtilString.getCSVFields(arrCSV, ',', 4, 4);
			strSym = strSym.trim();
			String strSize = UtilString.getCSVFields(arrCSV, ',', 5, 5);
			strSize = UtilString.eliminateChars(strSize, ",");
			fSize = UtilMisc.getDoubleAlways(strSize);
			String strPrc = UtilString.getCSVFields(arrCSV, ',', 6, 6);
			fPrc = UtilMisc.getDoubleAlways(strPrc);
			String strComm = UtilString.getCSVFields(arrCSV, ',', 7, 7);
			fComm = UtilMisc.getDoubleAlways(strComm);
			String strAssetType = UtilString.getCSVFields(arrCSV, ',', 8, 8);
			trdAssetType = getAssetTypeFromText(strAssetType);
			String strMul = UtilString.getCSVFields(arrCSV, ',', 9, 9);
			fMul = UtilMisc.getDoubleAlways(strMul);
			strAcct = UtilString.getCSVFields(arrCSV, ',', 10, 10);
			strDesc = UtilString.getCSVFields(arrCSV, ',', 11, 11);
			strDesc = strDesc.trim();
		}
		
		if (nInputType == InputEvtFormat.IB_TRDLOG_PLUS){
			// Trade log rows: field 3 holds a date and time or a time only, then 4 direction, 5
			// symbol, 6 size, 7 price, 8 description, 10 commission and 11 reference. The default
			// date is used when field 3 holds only a time.
			dtTrd = new UtilDateTime(_dateDflt);
			
			List<String> arrCSV = new ArrayList<>();
			UtilString.LoadCSVFields(strCSV, arrCSV);
			
			String strDT = UtilString.getCSVFields(arrCSV, ',', 3, 3);
			if (strDT.length() > 8){
				String strDate = UtilString.getDelimitedFieldsAlways(strDT, ' ', 1, 1);
				dtTrd.setDate(strDate);
				String strTime = UtilString.getDelimitedFieldsAlways(strDT, ' ', 2, 2);
				dtTrd.setTime(strTime);
			} else {
				//Time only, keep the default date
				dtTrd.setTime(strDT);
			}
			
			//Skip lines with bad date/time
			if (!dtTrd.isValid()){
				return null;
			}
			
			String strSize = UtilString.getCSVFields(arrCSV, ',', 6, 6);
			strSize = UtilString.eliminateChars(strSize, ",");
			fSize = UtilMisc.getDoubleAlways(strSize);			
			String strPrc = UtilString.getCSVFields(arrCSV, ',', 7, 7);
			fPrc = UtilMisc.getDoubleAlways(strPrc);
			String strComm = UtilString.getCSVFields(arrCSV, ',', 10, 10);
			fComm = UtilMisc.getDoubleAlways(strComm);
			
			String strDir = UtilString.getCSVFields(arrCSV, ',', 4, 4);
			// The direction decides the sign: SLD forces a negative size and anything else a
			// positive one. For example, SLD with 5 gives -5, and BOT with -5 gives 5.
			if (strDir.startsWith("SLD")){
				if (fSize > 0){
					fSize = -fSize;
				}
			} else {
				if (fSize < 0){
					fSize = -fSize;
				}				
			}
			strSym = UtilString.getCSVFields(arrCSV, ',', 5, 5);
			strSym = strSym.trim();
			strDesc = UtilString.getCSVFields(arrCSV, ',', 8, 8);
			strDesc = strDesc.trim();
			strRef = UtilString.getCSVFields(arrCSV, ',', 11, 11);
			strRef = strRef.trim();
			
			// Both the asset type and the final symbol come from the description, so Futures
			// symbols are rebuilt from its expiry text.
			trdAssetType = getAssetTypeFromDesc(strDesc);
			strSym = createSymbolFromDesc(nInputType, trdAssetType, strSym, strDesc);
		}
		
		if (nInputType == InputEvtFormat.IB_LOG_CLIP_FIXED){
			// Fixed-column clipboard rows, TAB separated: field 2 direction, 3 size, 4 description
			// whose first word is the symbol, 5 price, 7 reference, 8 date/time and 10 commission.
			dtTrd = new UtilDateTime(_dateDflt);
			
			List<String> arrCSV = new ArrayList<>();
			UtilString.LoadTABFields(strCSV, arrCSV);
			
			String strSize = UtilString.getCSVFields(arrCSV, ',', 3, 3);
			strSize = strSize.toUpperCase();
			strSize = UtilString.eliminateChars(strSize, ",");
			fSize = UtilMisc.getDoubleAlways(strSize);
			// A trailing K scales the parsed number by 1000. The size field must not be empty,
			// because its last character is read.
			char cUnit = strSize.charAt(strSize.length()-1);
			if (cUnit == 'K'){
				fSize = fSize * 1000;
			}
			String strDir = UtilString.getCSVFields(arrCSV, ',', 2, 2);
			if (strDir.startsWith("SLD")){
				if (fSize > 0){
					fSize = -fSize;
				}
			} else {
				if (fSize < 0){
					fSize = -fSize;
				}
			}
			int nFldDate = 8;
			int nFldComm = 10;
			String strPrc = UtilString.getCSVFields(arrCSV, ',', 5, 5);
			fPrc = UtilMisc.getDoubleAlways(strPrc);
			// When field 5 holds no positive price, field 6 is tried. If that succeeds, the date
			// moves to field 9 and the commission to field 12.
			if (fPrc <= 0){
				//Price may be one column further, which shifts the Date and Commission columns
				strPrc = UtilString.getCSVFields(arrCSV, ',', 6, 6);
				fPrc = UtilMisc.getDoubleAlways(strPrc);	
				if (fPrc > 0){
					nFldDate = 8 + 1;
					nFldComm = 10 + 2;
				}
			}
			
			String strComm = UtilString.getCSVFields(arrCSV, ',', nFldComm, nFldComm);
			fComm = UtilMisc.getDoubleAlways(strComm);	
			
			
			String strDT = UtilString.getCSVFields(arrCSV, ',', nFldDate, nFldDate);
			if (strDT.length() > 8){
				String strMonth = UtilString.getDelimitedFieldsAlways(strDT, ' ', 1, 1);
				int nMonth = UtilDateTime.getMonthFromtext(strMonth);
				String strDay = UtilString.getDelimitedFieldsAlways(strDT, ' ', 2, 2);
				int nDay = UtilMisc.getIntAlways(strDay);
				int nYear = dtTrd.getYear();
				int nDateYYYYMMDD = (nYear*10000) + (nMonth*100) + nDay;
				dtTrd.setDate(nDateYYYYMMDD);
				String strTime = UtilString.getDelimitedFieldsAlways(strDT, ' ', 3, 3);
				dtTrd.setTime(strTime);
			} else {
				//Time only, keep the default date
				dtTrd.setTime(strDT);
			}
			
			//Skip lines with bad date/time
			if (!dtTrd.isValid()){
				return null;
			} else if (_ShiftTimeSecClip != 0){
				//Clipboard comes in Local Time	
				dtTrd.shiftTime(_ShiftTimeSecClip);
			}
			
			strDesc = UtilString.getCSVFields(arrCSV, ',', 4, 4);
			strSym = UtilString.getDelimitedFieldAlways(strDesc, ' ', 1);
			strSym = strSym.trim();
			
			strRef = UtilString.getCSVFields(arrCSV, ',', 7, 7);
			strRef = strRef.trim();
			
			// The asset type is derived from field 7, the same text that is stored as the
			// reference.
			trdAssetType = getAssetTypeFromDesc(strRef);
			strSym = createSymbolFromDesc(nInputType, trdAssetType, strSym, strDesc);
		}

		// All six keys must be present, since each is read with get and unboxed. One is subtracted
		// from each stored index to address the zero-based field list.
		if (nInputType == InputEvtFormat.IB_TRDLOG_CLIP_HEURISTIC || nInputType == InputEvtFormat.IB_TRDLOG_CLIP_MANUAL){
			//TAB separated Clipboard log; column positions come from _mapRptCol (1-based)
			dtTrd = new UtilDateTime(_dateDflt);
			
			List<String> arrCSV = new ArrayList<>();
			int nCol = -1;
			
			UtilString.LoadTABFields(strCSV, arrCSV);
			
			nCol = _mapRptCol.get(RPT_COL_NAME_QTY).intValue()-1;
			String strSize = arrCSV.get(nCol);
			strSize = strSize.toUpperCase();
			strSize = UtilString.eliminateChars(strSize, ",");
			fSize = UtilMisc.getDoubleAlways(strSize);			
			char cUnit = strSize.charAt(strSize.length()-1);
			if (cUnit == 'K'){
				fSize = fSize * 1000;
			}
			
			nCol = _mapRptCol.get(RPT_COL_NAME_BS).intValue()-1;
			String strDir = arrCSV.get(nCol);
			strDir = strDir.toUpperCase();
			if (strDir.startsWith("SLD")){
				if (fSize > 0){
					fSize = -fSize;
				}
			} else {
				if (fSize < 0){
					fSize = -fSize;
				}				
			}
			
			nCol = _mapRptCol.get(RPT_COL_NAME_PRC).intValue()-1;
			String strPrc = arrCSV.get(nCol);
			fPrc = UtilMisc.getDoubleAlways(strPrc);
			
			nCol = _mapRptCol.get(RPT_COL_NAME_COMM).intValue()-1;
			String strComm = arrCSV.get(nCol);
			fComm = UtilMisc.getDoubleAlways(strComm);	
			
			
			nCol = _mapRptCol.get(RPT_COL_NAME_DT).intValue()-1;
			String strDT = arrCSV.get(nCol);
			// Text longer than 8 characters is read as "Mon Day HH:MM:SS", using the year of the
			// default date. Otherwise only the time replaces the default date's time.
			if (strDT.length() > 8){
				String strMonth = UtilString.getDelimitedFieldsAlways(strDT, ' ', 1, 1);
				int nMonth = UtilDateTime.getMonthFromtext(strMonth);
				String strDay = UtilString.getDelimitedFieldsAlways(strDT, ' ', 2, 2);
				int nDay = UtilMisc.getIntAlways(strDay);
				int nYear = dtTrd.getYear();
				int nDateYYYYMMDD = (nYear*10000) + (nMonth*100) + nDay;
				dtTrd.setDate(nDateYYYYMMDD);
				String strTime = UtilString.getDelimitedFieldsAlways(strDT, ' ', 3, 3);
				dtTrd.setTime(strTime);
			} else {
				//Time only, keep the default date
				dtTrd.setTime(strDT);
			}
			
			//Skip lines with bad date/time
			if (!dtTrd.isValid()){
				return null;
			} else if (_ShiftTimeSecClip != 0){
				//Clipboard comes in Local Time	
				dtTrd.shiftTime(_ShiftTimeSecClip);
			}
			
			//Asset type is derived from the symbol
			nCol = _mapRptCol.get(RPT_COL_NAME_SYM).intValue()-1;
			strSym = arrCSV.get(nCol);
			strSym = strSym.toUpperCase();
			strSym = strSym.trim();
			trdAssetType = getAssetTypeFromSym(strSym);
		}
		
		if (nInputType == InputEvtFormat.IB_YTD_RPT){
			// Field numbers go to getDelimitedFieldsAlways as stored, 1-based, without the
			// subtraction used for TAB rows. dtTrd is not seeded from the default date here,
			// because each row carries a full date.
			int nCol = _mapRptCol.get(RPT_COL_NAME_DT).intValue();
			//Date/Time is of the form YYYYMMDD;HHMMSS
			String strDT = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strDT = UtilString.eliminateChars(strDT,"\"");
			String strDate = UtilString.getDelimitedFieldsAlways(strDT, ';', 1, 1);
			String strTime = UtilString.getDelimitedFieldsAlways(strDT, ';', 2, 2);
			int nYYYYMMDD = UtilMisc.getIntAlways(strDate);
			dtTrd.setDate(nYYYYMMDD);
			int nHHMMSS = UtilMisc.getIntAlways(strTime);
			dtTrd.setTime(nHHMMSS);
			//Skip lines with bad date/time
			if (!dtTrd.isValid()){
				return null;
			}
			// Report times are shifted by _ShiftTimeSecFlex: 7200 by default, or the EOD
			// ShiftTimeSec setting.
			if (_ShiftTimeSecFlex != 0){
				dtTrd.shiftTime(_ShiftTimeSecFlex);
			}
			
			nCol = _mapRptCol.get(RPT_COL_NAME_QTY).intValue();
			String strSize = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strSize = UtilString.eliminateChars(strSize,"\"");
			fSize = UtilMisc.getDoubleAlways(strSize);
			
			nCol = _mapRptCol.get(RPT_COL_NAME_PRC).intValue();
			String strPrc = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strPrc = UtilString.eliminateChars(strPrc,"\"");
			fPrc = UtilMisc.getDoubleAlways(strPrc);
			
			nCol = _mapRptCol.get(RPT_COL_NAME_COMM).intValue();
			String strComm = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			// Signs are stripped from the commission, so the fee ends up positive however the
			// report signs it.
			strComm = UtilString.eliminateChars(strComm,"+-\"");
			fComm = UtilMisc.getDoubleAlways(strComm);			
			
			nCol = _mapRptCol.get(RPT_COL_NAME_BS).intValue();
			String strDir = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strDir = UtilString.eliminateChars(strDir,"\"");
			strDir = strDir.toUpperCase();
			// This format spells the direction out, so a SELL prefix, not SLD, marks a negative
			// size.
			if (strDir.startsWith("SELL")){
				if (fSize > 0){
					fSize = -fSize;
				}
			} else {
				if (fSize < 0){
					fSize = -fSize;
				}				
			}
			
			nCol = _mapRptCol.get(RPT_COL_NAME_MUL).intValue();
			String strMul = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strMul = UtilString.eliminateChars(strMul,"\"");
			fMul = UtilMisc.getDoubleAlways(strMul);		
			
			nCol = _mapRptCol.get(RPT_COL_NAME_ACCT).intValue();
			strAcct = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strAcct = UtilString.eliminateChars(strAcct,"\"");
			
			
			nCol = _mapRptCol.get(RPT_COL_NAME_ATYPE).intValue();
			String strAssetType = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strAssetType = UtilString.eliminateChars(strAssetType,"\"");
			trdAssetType = getAssetTypeFromText(strAssetType);
			
			nCol = _mapRptCol.get(RPT_COL_NAME_DESC).intValue();
			strDesc = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strDesc = UtilString.eliminateChars(strDesc,"\"");
			
			// The reference is optional: without an OrderID column, getOrDefault yields -1 and the
			// reference stays empty.
			nCol = _mapRptCol.getOrDefault(RPT_COL_NAME_REF, -1).intValue();
			if (nCol > 0){
				strRef = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
				strRef = UtilString.eliminateChars(strRef,"\"");
			}
			
			nCol = _mapRptCol.get(RPT_COL_NAME_SYM).intValue();
			strSym = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strSym = UtilString.eliminateChars(strSym,"\"");
			strSym = strSym.trim();
		}
		
		if (nInputType == InputEvtFormat.IB_LOG_EXP){
			// In exported logs the column mapped from Time holds the time, and the next column
			// holds the YYYYMMDD date.
			int nCol = _mapRptCol.get(RPT_COL_NAME_DT).intValue();
			//Time column is followed by the Date column
			String strTime = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strTime = UtilString.eliminateChars(strTime,"\"");
			String strDate = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol+1, nCol+1);
			int nYYYYMMDD = UtilMisc.getIntAlways(strDate);
			dtTrd.setDate(nYYYYMMDD);
			dtTrd.setTime(strTime);
			//Skip lines with bad date/time
			if (!dtTrd.isValid()){
				return null;
			}
			
			nCol = _mapRptCol.get(RPT_COL_NAME_QTY).intValue();
			String strSize = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strSize = UtilString.eliminateChars(strSize,"\"");
			fSize = UtilMisc.getDoubleAlways(strSize);		
			
			nCol = _mapRptCol.get(RPT_COL_NAME_PRC).intValue();
			String strPrc = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strPrc = UtilString.eliminateChars(strPrc,"\"");
			fPrc = UtilMisc.getDoubleAlways(strPrc);
			
			nCol = _mapRptCol.get(RPT_COL_NAME_COMM).intValue();
			String strComm = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strComm = UtilString.eliminateChars(strComm,"+-\"");
			fComm = UtilMisc.getDoubleAlways(strComm);					
			
			nCol = _mapRptCol.get(RPT_COL_NAME_BS).intValue();
			String strDir = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strDir = UtilString.eliminateChars(strDir,"\"");
			strDir = strDir.toUpperCase();
			if (strDir.startsWith("SLD")){
				if (fSize > 0){
					fSize = -fSize;
				}
			} else {
				if (fSize < 0){
					fSize = -fSize;
				}				
			}
			
			// Multiplier and account are optional here. A missing multiplier stays 0 and is later
			// derived by calcMultiplier.
			nCol = _mapRptCol.getOrDefault(RPT_COL_NAME_MUL, -1).intValue();
			if (nCol > 0){
				String strMul = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
				strMul = UtilString.eliminateChars(strMul,"\"");
				fMul = UtilMisc.getDoubleAlways(strMul);		
			}
			
			nCol = _mapRptCol.getOrDefault(RPT_COL_NAME_ACCT, -1).intValue();
			if (nCol > 0){
				strAcct = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
				strAcct = UtilString.eliminateChars(strAcct,"\"");
			}
			
			
			nCol = _mapRptCol.get(RPT_COL_NAME_ATYPE).intValue();
			String strAssetType = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strAssetType = UtilString.eliminateChars(strAssetType,"\"");
			trdAssetType = getAssetTypeFromText(strAssetType);
			
			nCol = _mapRptCol.get(RPT_COL_NAME_DESC).intValue();
			strDesc = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strDesc = UtilString.eliminateChars(strDesc,"\"");
			
			nCol = _mapRptCol.getOrDefault(RPT_COL_NAME_REF, -1).intValue();
			if (nCol > 0){
				strRef = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
				strRef = UtilString.eliminateChars(strRef,"\"");
			}
			
			nCol = _mapRptCol.get(RPT_COL_NAME_SYM).intValue();
			strSym = UtilString.getDelimitedFieldsAlways(strCSV, ',', nCol, nCol);
			strSym = UtilString.eliminateChars(strSym,"\"");
			strSym = strSym.trim();
		}
		
		if (nInputType == InputEvtFormat.IB_LIVECSV){
			// Live execution rows: field 1 symbol, 2 date/time or time only, 3 direction, 4 size,
			// 5 price, 6 asset type text, 7 account, 8 multiplier and 10 reference. No commission
			// is read; procLiveTrdEvt adds the fee later.
			dtTrd = new UtilDateTime(_dateDflt);
			List<String> arrCSV = new ArrayList<String>();
			
			UtilString.LoadCSVFields(strCSV, arrCSV);			
			
			String strDT = UtilString.getCSVFields(arrCSV, ',', 2, 2);
			if (strDT.length() > 8){
				String strDate = UtilString.getDelimitedFieldsAlways(strDT, ' ', 1, 1);
				dtTrd.setDate(strDate);
				String strTime = UtilString.getDelimitedFieldsAlways(strDT, ' ', 2, 2);
				dtTrd.setTime(strTime);
			} else {
				//Time only, keep the default date
				dtTrd.setTime(strDT);
			}
			
			//Skip lines with bad date/time
			if (!dtTrd.isValid()){
				return null;
			}
			
			strSym = UtilString.getCSVFields(arrCSV, ',', 1, 1);
			strSym = strSym.trim();

			String strSize = UtilString.getCSVFields(arrCSV, ',', 4, 4);
			fSize = UtilMisc.getDoubleAlways(strSize);
			String strDir = UtilString.getCSVFields(arrCSV, ',', 3, 3);
			strDir = strDir.toUpperCase();
			if (strDir.startsWith("SLD")){
				if (fSize > 0){
					fSize = -fSize;
				}
			} else {
				if (fSize < 0){
					fSize = -fSize;
				}				
			}		

			
			String strPrc = UtilString.getCSVFields(arrCSV, ',', 5, 5);
			fPrc = UtilMisc.getDoubleAlways(strPrc);
			String strAssetType = UtilString.getCSVFields(arrCSV, ',', 6, 6);
			trdAssetType = getAssetTypeFromText(strAssetType);
			
			strAcct = UtilString.getCSVFields(arrCSV, ',', 7, 7);
			
			String strMul = UtilString.getCSVFields(arrCSV, ',', 8, 8);
			fMul = UtilMisc.getDoubleAlways(strMul);

			strRef = UtilString.getCSVFields(arrCSV, ',', 10, 10);
		}
		
		TrdEvt evt = new TrdEvt();
		// Description, account and reference are set only when non-empty, so empty values leave
		// the TrdEvt defaults in place.
		evt.SetEvent(dtTrd, strSym, fSize, fPrc);
		
		if (strDesc.length() > 0){
			evt.SetDesc(strDesc);
		}
		if (strAcct.length() > 0){
			evt.SetAcct(strAcct);
		}
		if (strRef.length() > 0){
			evt.SetRef(strRef);
		}
		
		// The commission is made positive and stored only when non-zero; for example, -1.25
		// becomes a fee of 1.25.
		if (fComm < 0){
			fComm = -fComm;
		}
		if (fComm > 0){
			evt.setFee(fComm);
		}
		
		evt.setAssetType(trdAssetType);
		
		// A multiplier of 0 or less, including one that was never read, is replaced by the value
		// from calcMultiplier.
		if (fMul <= 0){
			//Calc Multiplier:
			fMul = calcMultiplier(trdAssetType, strSym);
		}
		evt.SetMultiplier(fMul);
		return evt;

	}

	/**	 
	 * Get AssetType from a symbol:
	 * a second word means Option, length 7 with '.' at position 3 means Forex,
	 * a trailing digit means Futures, otherwise Stock.
	 */
	private TrdAssetType getAssetTypeFromSym(String strSymIn){
		// The checks run in order, so a symbol with a second word is an Option even if it ends in
		// a digit. For example, "ESH5" ends in a digit and is Futures, while "EUR.USD" is Forex.
		// The symbol must not be empty, because its last character is read.
		String strSym = strSymIn.toUpperCase();
		String strSymOpt = UtilString.getDelimitedFieldAlways(strSym, ' ', 2);
		strSymOpt.trim();
		if (strSymOpt.length() > 0){
			return TrdAssetType.Option;
		}
		int lenSym = strSym.length();
		if (lenSym == 7){
			if (strSym.charAt(3) == '.'){
				return TrdAssetType.Forex;
			}
		}
		char cYear = strSym.charAt(lenSym-1);
		if (UtilString.findCharInList(cYear, "0123456789") >= 0){
			return TrdAssetType.Futures;
		}
		return TrdAssetType.Stock;
	}
	/**	 
	 * Get AssetType from a description text
	 */
	public TrdAssetType getAssetTypeFromDesc(String strDesc){
		// The first match wins, in the order FUTURES, GLOBEX, OPTION, IDEALPRO. FUTURES and OPTION
		// count only after the first character, while GLOBEX and IDEALPRO count anywhere in the
		// text.
		String strDescUP = strDesc.toUpperCase();
		int idxFut = strDescUP.indexOf("FUTURES");
		if (idxFut > 0){
			return TrdAssetType.Futures;
		}
		idxFut = strDescUP.indexOf("GLOBEX");
		if (idxFut >= 0){
			return TrdAssetType.Futures;
		}
		int idxOpt = strDescUP.indexOf("OPTION");
		if (idxOpt > 0){
			return TrdAssetType.Option;
		}
		int idxFx = strDescUP.indexOf("IDEALPRO");
		if (idxFx >= 0){
			return TrdAssetType.Forex;
		}	
		return TrdAssetType.Stock;
	}

	/**
	 * Futures symbols are rebuilt from the description's expiry text. When OPTION appears after
	 * the first character of the description, the description is appended after a hyphen. Any
	 * other symbol is returned trimmed.
	 */
	public static String createSymbolFromDesc(InputEvtFormat nInputType, TrdAssetType trdAssetType, String strSym, String strDesc){
		strSym = strSym.trim();
		String strDescUP = strDesc.toUpperCase();
		if (trdAssetType == TrdAssetType.Futures){
			String strMonth = "";
			String strYear = "";
			if (nInputType == InputEvtFormat.IB_TRDLOG_PLUS){
				//Text before "FUTURES": month letters followed by the year digits
				int idxFut = strDescUP.indexOf("FUTURES");
				// Expects "FUTURES" in the description. For example, "MAR15 FUTURES" gives the
				// month "MAR" and the year "15": the characters before the first digit form the
				// month.
				String strExp = strDesc.substring(0, idxFut);
				strExp = strExp.trim();
				int maxCol = strExp.length();
				for (int idxCol=0; idxCol<maxCol; idxCol++){
				    char cNext = strExp.charAt(idxCol);
				    
				    if (Character.isDigit(cNext)){
				        strYear = strExp.substring(idxCol);
				        break;
				    } else {
				        strMonth += cNext;
				    }
				}
			}
			if (nInputType == InputEvtFormat.IB_LOG_CLIP_FIXED){
				//Second word is of the form MMM'YY
				String strExp = UtilString.getDelimitedFieldAlways(strDesc, ' ', 2).toUpperCase();
				// For example, "MAR'15" splits into the month "MAR" and the year "15".
				strMonth = UtilString.getDelimitedFieldAlways(strExp, '\'', 1);
				strYear = UtilString.getDelimitedFieldAlways(strExp, '\'', 2);
			}
			// Input types other than the two above reach this call with empty month and year
			// texts.
			strSym = createFuturesSymbol(strSym, strMonth, strYear);
			return strSym;
		} else {
			int idxOpt = strDescUP.indexOf("OPTION");
			if (idxOpt > 0){
				strSym = strSym + "-" + strDesc;
				return strSym;
			}
		}
		return strSym;
	}

	
	/**	 
	 * Create a Futures symbol of the form: 2 character root + month code + 2 digit year.
	 * Month codes: F G H J K M N O U V X Z for January through December, "_" if unknown.
	 * @return Futures symbol
	 */	
	public static String createFuturesSymbol(String strRoot, int nMonth, int nYear){
	
		// Reduce Year to 2 digits
		nYear = nYear%100;
		// The year was reduced to two digits above and is zero-padded, so 2015 gives "15" and 2005
		// gives "05". A month outside 1 to 12 keeps "_".
		String strYear = String.format("%02d", nYear);

		String strMonth = "_";
		switch (nMonth){
		case 1:
			strMonth = "F";
			break;
		case 2:
			strMonth = "G";
			break;
		case 3:
			strMonth = "H";
			break;
		case 4:
			strMonth = "J";
			break;
		case 5:
			strMonth = "K";
			break;
		case  6: 
			strMonth = "M";
			break;
		case 7: 
			strMonth = "N";
			break;
		case 8: 
			strMonth = "O";
			break;
		case  9: 
			strMonth = "U";
			break;
		case 10: 
			strMonth = "V";
			break;
		case 11: 
			strMonth = "X";
			break;
		case 12: 
			strMonth = "Z";
			break;
		}
		// The root is cut to its first 2 characters, so it must have at least 2. For example, root
		// "ES", month 3 and year 2015 yield "ESH15".
		strRoot = strRoot.substring(0, 2);
		String strSym = strRoot + strMonth + strYear; 
		return strSym;
	}

	/**	 
	 * Create a Futures symbol from a month text and a year text.
	 * A missing year uses the current year, a 2 digit year is taken as 20YY.
	 * @return Futures symbol
	 */	
	public static String createFuturesSymbol(String strRoot, String strMonth, String strYear){
		// A year of 99 or more is kept as is, and 1 to 98 gets 2000 added, so "15" becomes 2015.
		// The int overload then reduces the year to two digits.
		int nYear = UtilMisc.getIntAlways(strYear);
		if (nYear <= 0){
			UtilDateTime now = new UtilDateTime();
			nYear = now.getYear();
		} else if (nYear < 99){
			nYear = nYear + 2000;
		}

		int nMonth = UtilDateTime.getMonthFromtext(strMonth);
		return createFuturesSymbol(strRoot, nMonth, nYear);
	}
	
	/**
	 * Optional; procTrdFiles moves this bar through its stages when it is set.
	 */
	public void setProgressCtrl(JProgressBar progressBarProc){
		_progressBarProc = progressBarProc;
	}
	/**
	 * Optional; procTrdFiles appends its progress messages here when it is set.
	 */
	public void setLogCtrl(JTextArea textAreaLog){
		_textAreaLog = textAreaLog;
	}
	
	/**
	 * Return the Response string, generally the name of the last file written or a status message.
	 */	
	public String getResponse(){
		// After procTrdFiles this holds the log file name, because saveLog is the last step that
		// writes here.
		return _strResponse;
	}
	
	/**
	 * Builds text such as "(PendCnt=2: AAA,BBB,)" from each pending position's short symbol,
	 * trailing comma included, or "(PendCnt=0)" when there are none.
	 */
	public String getPendList(){
		int maxPend = _arrPend.size();
		String strList = "(PendCnt=" + maxPend;
		if (maxPend > 0){
			strList = strList + ": ";
			for (int idxPend=0; idxPend<maxPend; idxPend++){
				PosPend pend = _arrPend.get(idxPend);
				String strSym = pend.getSymShort();
				strList = strList + strSym + ",";
			}			
		}
		strList = strList + ")";
		return strList;
	}
	/**
	 * Match the sorted Trade Events to Pending Positions, writing EOD reports at day changes.
	 * @param arrEvt list of Trading Events
	 * @return -1 if there are no events, otherwise 0.
	 */
	private int matchTrdEvents(List<TrdEvt> arrEvt){	
		// The events must already be sorted, because day boundaries are found by comparing each
		// event's time with the previous event's.
		int maxEvt = arrEvt.size();
		if (maxEvt < 1){
			addLog("ERROR: No trading events found!");
			return -1;
		}
		TrdEvt evtLast = arrEvt.get(maxEvt - 1);
		
		//EOD reports start 7 days before the last event
		UtilDateTime startReport = new UtilDateTime(evtLast.getDT());
		startReport.shiftDate(-7);
		addLog("Starting EOD report from: " + startReport.getTxt(3));
		

		// lastEvtDate starts reset and is updated after each day check. When the first event of a
		// new day arrives, the report is written for the day that just ended.
		UtilDateTime lastEvtDate = new UtilDateTime();
		lastEvtDate.reset();
		
		for (int idxEvt=0; idxEvt<maxEvt; idxEvt++){
			TrdEvt evt = arrEvt.get(idxEvt);
			addLog("---------------------------------------------");

			String strPendList = getPendList();
			addLog("Event#" + evt._trdNbr + " " + evt.toString() + " " + strPendList);

			if (lastEvtDate.compareDT(evt.getDT(), 3) != 0){
				addLog("New Day starts: " + lastEvtDate.getTxt(3) + " -> " + evt.getDT().getTxt(3));
				// Only days on or after the report start get a report.
				if (lastEvtDate.compareDT(startReport, 3) >= 0){
					//Only report the day if it's within the reporting period
					createEODReport(lastEvtDate);

				}
			}
			lastEvtDate = evt.getDT();

			// One pending position per symbol: the event joins the existing one, or opens a new
			// one that receives this manager.
			PosPend pend = findPend(evt.getSym());
			if (pend == null){
				pend = new PosPend(evt.getSym(), evt.getDT(), this);
				_arrPend.add(pend);
			}

			int retProc = pend.processEvt(evt);			
			addLog(pend.getResponse());

			// A result of 100 or more from processEvt closes the pending position, which is then
			// dropped from _arrPend by identity.
			if (retProc >= 100){
				addLog("  Removing Pend: " + pend);
				removePend(pend);
			}
			
			
			//Report the last day after its last event
			if (idxEvt == maxEvt-1){
				addLog("Last Day ended: " + lastEvtDate.getTxt(3));
				createEODReport(evt.getDT());
			}			
		}

		
		// Pending positions still open after the last event stay in _arrPend for savePend.
		int maxPend = _arrPend.size();
		if (maxPend >= 1){
			addLog("Found " + maxPend + " remaining open/pending Positions:");
			for (int idxPend=0; idxPend<maxPend; idxPend++){
				PosPend pend = _arrPend.get(idxPend);
				addLog("  " + (idxPend+1) + ". " + pend.toString());
			}
			return 0;
		}
		_strResponse = "No remaining open/pending Positions";
		return 0;
	}
	
	/**
	 * Removes by reference, not by symbol, and returns the removed index, or -1 if the object is
	 * not in the list.
	 */
	private int removePend(PosPend pendWant){
		int maxPos = _arrPend.size();
		for (int idxPos=0; idxPos<maxPos; idxPos++){
			PosPend pend = _arrPend.get(idxPos);
			if (pend == pendWant){
				_arrPend.remove(idxPos);
				return idxPos;
			}
		}
		return -1;
	}
	
	//Add a message to the Log
	public void addLog(String strMsg) {
		// Each message is also passed to the UtilLog once initMgr has created it.
		if (!_bSaveLog){
			return;
		}
		if (_log != null){
			_log.addLog(strMsg);
		}		
		_arrLog.add(strMsg);
	}	
	
	//Add a closed Position to the Position list
	public int addPos(TrdPos pos) {
		// Returns the new number of closed positions.
		_arrPos.add(pos);
		return _arrPos.size();
	}
	
	
	/**	 
	 * Get short "FUT", "OPT"... text for Trd outputs etc. 
	 * @return text such as "FUT", "OPT", "FX" or "STK"
	 */
	public static String getAssetTypeText(TrdAssetType trdAssetType){
		// Unknown maps to "STK", the same as Stock.
		if (trdAssetType == TrdAssetType.Futures){
			return "FUT";
		}
		
		if (trdAssetType == TrdAssetType.Option){
			return "OPT";
		}
		
		if (trdAssetType == TrdAssetType.Forex){
			return "FX";
		}
	    
		return "STK";
	}	
	
	/**	 
	 * Return Futures Expiration YYYYMM for a Futures symbol....
	 * @param strSym Futures symbol: 2 character root, month code, year
	 * @return YYYYMM string such as 201503 for 2015 March
	 */
	public static String getFutYYYYMM(String strSym){
	    // Reads the month letter at index 2 and the year from index 3 onward; an unlisted letter
	    // leaves the month at 0. Symbols shorter than 4 characters return "999999".
	    if (strSym.length() < 4){
	        return "999999";
	    }
	    char cMonth = strSym.charAt(2);
	    
	    int nMonth = 0;
		switch (cMonth){
		case 'F':
			nMonth = 1;
			break;
		case 'G':
			nMonth = 2;
			break;
		case 'H':
			nMonth = 3;
			break;
		case 'J':
			nMonth = 4;
			break;
		case 'K':
			nMonth = 5;
			break;
		case  'M': 
			nMonth = 6;
			break;
		case 'N': 
			nMonth = 7;
			break;
		case 'O': 
			nMonth = 8;
			break;
		case  'U': 
			nMonth = 9;
			break;
		case 'V': 
			nMonth = 10;
			break;
		case 'X':
			nMonth = 11;
			break;
		case 'Z':
			nMonth = 12;
			break;
		}
		
		//Year could be 1 or 2 digits
		int nYear = UtilMisc.getIntAlways(strSym.substring(3));
		// Trace: "ESH15" gives 15, then 2015, then "201503"; "ESH5" gives 5, then 15, then 2015.
		if (nYear < 10) {
			nYear += 10;
		}
		if (nYear < 2000) {
			nYear += 2000;
		}
		return String.format("%04d", nYear) + String.format("%02d", nMonth);	    
	}
	
	/**	 
	 * Return Futures Root for a Futures symbol....
	 * @param strSym Futures symbol
	 * @return the first 2 characters of the symbol
	 */
	public static String getFutRoot(String strSym){
	    // Needs a symbol of at least 2 characters.
	    return strSym.substring(0, 2);
	}	

	
	/**	 
	 * Determine the Multiplier for the given asset type and symbol.
	 * Futures multipliers are read from FutDB.txt in the Home folder.
	 */
	public double calcMultiplier(TrdAssetType trdAssetType, String strSym){
		// Stock and Forex give 1 and Options give 100. Every other type, Unknown included, is
		// looked up as Futures.
		if (trdAssetType == TrdAssetType.Stock){
			return 1.0;
		}
		if (trdAssetType == TrdAssetType.Option){
			return 100.0;
		}
		if (trdAssetType == TrdAssetType.Forex){
			return 1.0;
		}
		//Futures.........
		
		//Extract Symbol Root
		String strRootWant = getFutRoot(strSym);
		
		// The lookup key is upper case, while keys from the file are stored trimmed but with their
		// case unchanged.
		strRootWant = strRootWant.toUpperCase(); 

		String strFnFutMul = _strHome + File.separator + TrdEvtMgr.FILE_FUTMUL;
		
		//Read the Futures multipliers into the map once
		if (_mapFutMul.size() < 1){
			// The file is loaded only while the map is empty, so an empty or missing file is read
			// again on each call.
			UtilFile utilMul = new UtilFile();		
			int maxLine = utilMul.cacheTextFile(strFnFutMul);
			for (int idxLine=0; idxLine<maxLine; idxLine++){
				String strCSV = utilMul.getFileLine(idxLine);
				String strRoot  = UtilString.getDelimitedFieldAlways(strCSV, ',', 1);
				strRoot = strRoot.trim();
				String strMul  = UtilString.getDelimitedFieldAlways(strCSV, ',', 2);
				double fMul = UtilMisc.getDoubleAlways(strMul);
				_mapFutMul.put(strRoot, fMul);
			}
		}
			
		// A missing root or a non-positive entry raises UtilMisc.assertMsg and falls back to 1.0.
		double fMul = _mapFutMul.getOrDefault(strRootWant, -1.0);
		if (fMul <= 0){
			UtilMisc.assertMsg("Could not find Multiplier for Fututres Root: " + strRootWant + " in: " + strFnFutMul);
			fMul = 1.0;
		}
		
		return fMul;
	}	
		
	/**	 
	 * Get AssetType from a text such as STK, FUT, OPT, CASH or FX
	 * @return asset type, Unknown if not recognized
	 */
	public static TrdAssetType getAssetTypeFromText(String strType){

		// The comparison ignores case. CASH and FX both mean Forex, and anything else is Unknown.
		if (strType.equalsIgnoreCase("STK")){
			return TrdAssetType.Stock;
		}
		
		if (strType.equalsIgnoreCase("FUT")){
			return TrdAssetType.Futures;
		}
		
		if (strType.equalsIgnoreCase("OPT")){
			return TrdAssetType.Option;
		}
		
		if (strType.equalsIgnoreCase("CASH")){
			return TrdAssetType.Forex;
		}	
		
		if (strType.equalsIgnoreCase("FX")){
			return TrdAssetType.Forex;
		}
		
		return TrdAssetType.Unknown;
	}	
	
	/**	 
	 * Set the Home folder, read the configuration and open the log.
	 */
	public void initMgr(String strHome){	
		// Reads RTPM.ini from the Home folder. The EOD settings are read only when the
		// configuration name starts with EODProc, and in that case RemoveDuplicates is written
		// back to the configuration.
		_strHome = strHome;
		_cfg = new UtilCfg(strHome + File.separator + CFG_NAME);
		
		if (CFG_NAME.startsWith("EODProc")){
			_bRemoveDuplicates = _cfg.GetIniYesNo("EOD", "RemoveDuplicates", false);
			_ShiftTimeSecFlex = _cfg.GetIniInt("EOD", "ShiftTimeSec", (60*60*-2)); 
			_ShiftTimeSecClip = _cfg.GetIniInt("EOD", "ClipboardShiftTimeSec", (60*60*2)); 

			_cfg.SetIniYesNo("EOD", "RemoveDuplicates", _bRemoveDuplicates);
			addLog("Starting EOD Module");
		} else {
			addLog("Starting TrdMgr");
		}
		// Created after the start message, so on the first call that message reaches only _arrLog.
		_log = new UtilLog(_strHome, "TrdEvt");	
	}

	/**
	 * Needs initMgr first, because the Live prefix is built from _strHome. Switching live on
	 * deletes the previous Live_Evt.csv in the Home folder and sets the default date to now;
	 * switching it off changes nothing else.
	 */
	public void setLive(boolean onOff){
		_bIsLive = onOff;
		if (_bIsLive){
			_strTimePrefix = _strHome + File.separator + "Live";
			String strFnOut = _strTimePrefix + FN_EVT;
			UtilFile.deleteFile(strFnOut);
			_dateDflt.setNow();
		}
	}
	
	/**
	 * Clear the Trade Event, Position, Log and Pending Position lists.
	 */
	public void resetTrdEvt(){
		// Leaves _mapRptCol, _mapFutMul and the default date alone, so they carry over between
		// runs.
		_arrTrdEvent.clear();
		_arrPos.clear();
		_arrLog.clear();
		_arrPend.clear();
	}
	
	/**
	 * Add the fee to a live Trade Event found by its trade key.
	 * @param tradeKey key of the Trade Event
	 * @param fFee Commission value assoc w/ trade.
	 * @return -1 if the key is not found, otherwise the number of events still missing a fee
	 */	
	public int procLiveTrdEvt(String tradeKey, double fFee){
		// Trade key matching ignores case and takes the first event found.
		TrdEvt trdEvt = findTrdEvent(tradeKey);
		if (trdEvt == null){
			addLog("ERROR: procLiveTrdEvt1 : Could not find trade key: " + tradeKey);
			return -1;
		}
		

		trdEvt.setFee(fFee);
		// This flag feeds cntFeeMissing, so an event counts as complete once its fee has arrived.
		trdEvt._trdFeeAdded = true;
		
		// When SYS ShowLive is yes, the updated event row is appended to the prefix's _Evt.csv, so
		// rows appear in the order fees arrive, not in trade order.
		boolean bShowLive = _cfg.GetIniYesNo("SYS", "ShowLive", false);
		addLog("procLiveTrdEvt: Evt=" + trdEvt.toString() + " TradeKey=" + tradeKey);
		
		if (bShowLive){
			String strCSV = trdEvt.getCSV(1); 
			String strFnOut = _strTimePrefix + FN_EVT;
			strFnOut = UtilFile.convFileSeparator(strFnOut, File.separatorChar);		
			UtilFile.makeDirectoryFromFile(strFnOut);
			UtilFile.appendStringToFile(strCSV, strFnOut);
		}
		
		// Returns how many events in _arrTrdEvent still lack a fee, or 0 when all are complete.
		int cntFee = cntFeeMissing();
		if (cntFee > 0){
			addLog("procLiveTrdEvt: Missing Events=" + cntFee);
			return cntFee;
		}
		return 0;
	}

	/**
	 * Counts every event whose _trdFeeAdded is false, including events that were not added through
	 * addExec.
	 */
	private int cntFeeMissing(){
		int maxEvt = _arrTrdEvent.size();
		int ret = 0;
		for (int idxEvt=0; idxEvt<maxEvt; idxEvt++){
			TrdEvt trdEvt = _arrTrdEvent.get(idxEvt);
			if (!trdEvt._trdFeeAdded){
				ret++;
			}
		}
		return ret;
	}
	
	public TrdEvt findTrdEvent(String tradeKey){
		int maxEvt = _arrTrdEvent.size();

		for (int idxEvt=0; idxEvt<maxEvt; idxEvt++){
			TrdEvt trdEvt = _arrTrdEvent.get(idxEvt);
			if (tradeKey.equalsIgnoreCase(trdEvt._trdTradeKey)){
				return trdEvt;
			}
		}
		return null;
	}
	
	public int addExec(String tradeKey, String strExec){
		// Execution text uses the IB_LIVECSV layout; a row without a valid date/time is rejected
		// with -1.
		TrdEvt trdEvt = createTrdEvent(InputEvtFormat.IB_LIVECSV, strExec);
		if (trdEvt == null){
			addLog("ERROR: Incomplete live Exec: " + strExec);
			return -1;
		}
		trdEvt._trdTradeKey = tradeKey;
		trdEvt._trdFeeAdded = false;
		_arrTrdEvent.add(trdEvt);
		addLog("Add Exec#" + _arrTrdEvent.size() + " " + trdEvt + " Key=" + tradeKey + " CSV=" + strExec);
		return _arrTrdEvent.size();
	}
	
	/**
	 * Writes one CSV per day, named from the prefix, "_Day" and dtDay.getTxt(4), and returns the
	 * number of positions closed that day.
	 */
	private int createEODReport(UtilDateTime dtDay){		
		if (!CFG_NAME.startsWith("EODProc")){
			//Only written by the EOD module
			return 0;
		}
		String strFnOut = _strTimePrefix + "_Day" + dtDay.getTxt(4) + ".csv";
		//Normalize file separators
		strFnOut = UtilFile.convFileSeparator(strFnOut, File.separatorChar);

		UtilFile.makeDirectoryFromFile(strFnOut);

		List<String> arrOut = new ArrayList<>();
		List<TrdPos> arrPosDay = new ArrayList<>();
		// posSym starts with an empty symbol as a marker for the first position, and posAsset
		// collects the P/L per asset type.
		TrdPos posSym = new TrdPos();
		posSym._posSym = "";
		TrdPos posAsset = new TrdPos();
		
		int maxPos = _arrPos.size();
		for (int idxPos = 0; idxPos < maxPos; idxPos++) {
			TrdPos pos = _arrPos.get(idxPos);
			// A closed position belongs to the day when its _posDT1 compares equal to dtDay in the
			// same way used to detect day changes.
			if (dtDay.compareDT(pos._posDT1, 3) == 0) {
				arrPosDay.add(pos);
			}
		}
		
		Collections.sort(arrPosDay, new TrdPosComparator());
		maxPos = arrPosDay.size();
		
		arrOut.add(maxPos + " CLOSED POSITIONS ON " + dtDay.getTxt(3));
		arrOut.add("");
		
		TrdAssetType lastAssetType = TrdAssetType.Unknown;
		for (int idxPos = 0; idxPos < maxPos; idxPos++) {
			TrdPos pos = arrPosDay.get(idxPos);
			if (idxPos == 0) {
				// The leading comma shifts the header one column to the right.
				arrOut.add(","+pos.getCSV(0));  //Get Header
			}
			
		
			if (posSym._posSym.length() < 1){
				posSym._posSym = pos._posSym;
				posSym.reset();
			} else {
				if (!posSym._posSym.equalsIgnoreCase(pos._posSym)){
					//Sub Total Symbol if needed
					arrOut.add(posSym._posSym + DAYRPT_SEP1 + posSym._posPL);	
					arrOut.add("");	
					
					posSym._posSym = pos._posSym;
					posSym.reset();
				}
			}
			
			posSym.accumulate(pos);			
			if (lastAssetType != pos._posAssetType) {
				if (lastAssetType != TrdAssetType.Unknown){	
					arrOut.add(lastAssetType + DAYRPT_SEP1 + posAsset._posPL);
				}
				//Add separator line
				arrOut.add("");
				lastAssetType = pos._posAssetType;
				posAsset.reset();
			}
			posAsset.accumulate(pos);			
			String strPosCSV = pos.getCSV(1);  
			
			arrOut.add(strPosCSV);
			
			// After the last position, the final symbol and asset-type subtotals are written.
			if (idxPos == maxPos - 1) {
				arrOut.add(posSym._posSym + DAYRPT_SEP1 + posSym._posPL);	
				arrOut.add("");	
				
				posSym._posSym = pos._posSym;
				posSym.reset();
				
				arrOut.add(pos._posAssetType + DAYRPT_SEP1 + posAsset._posPL);
				arrOut.add("");
				posAsset.reset();
			}			
		}
		
		//Write the pending section
		Collections.sort(_arrPend, new PosPendComparator());
		// The pending section lists the positions still open after the day's last event, sorted in
		// place in _arrPend.
		maxPos = _arrPend.size();
		if (maxPos > 0) {
			arrOut.add("=================================================================");
			arrOut.add("");
			arrOut.add(maxPos + " PENDING POSITIONS ON " + dtDay.getTxt(3));
			arrOut.add("");
			lastAssetType = TrdAssetType.Unknown;
			for (int idxPos = 0; idxPos < maxPos; idxPos++) {
				PosPend pos = _arrPend.get(idxPos);
				if (idxPos == 0) {
					arrOut.add(pos.getCSV(0));  //Get Header
				}
				String strPosCSV = pos.getCSV(1);  
				
				if (lastAssetType != pos.getAssetType()) {
					lastAssetType = pos.getAssetType();
					//Add separator line
					arrOut.add("");
				}
				
				arrOut.add(strPosCSV);
			}
		}
		
		
		UtilFile util = new UtilFile();
		util.writeListToFile(arrOut, strFnOut);
		_strResponse = strFnOut;		
		return arrPosDay.size();
	}
	

	/**
	 * Determine the columns of a TAB separated Clipboard Trade log heuristically, filling _mapRptCol.
	 * @param arrAll all lines of the Clipboard log
	 * @return true if all required columns were found
	 */
	private boolean analyzeClipboardTrdLog(List<String> arrAll){
		
		// Clears any header mapping first, so a failed analysis leaves only the columns it found.
		_mapRptCol.clear();
		UtilMatrix mx = new UtilMatrix();
		// Columns are examined from left to right.
		int maxCol = mx.loadMatrix(arrAll, true);

		for (int idxCol=0; idxCol<maxCol; idxCol++){
			UtilMatrixColumn col = mx.getColumn(idxCol);
			
			//Assign each column to the first still missing type it matches
			if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_BS) < 1){		
				if (checkColumnType(InputColumnFormat.COL_BS, col)){
					// For example, COL_BS has ordinal 5 and is stored as 6.
					col._colCust1 = InputColumnFormat.COL_BS.ordinal() + 1;	
					_mapRptCol.put(RPT_COL_NAME_BS, idxCol+1);
					continue;
				}
			}
			if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_DT) < 1){	
				if (checkColumnType(InputColumnFormat.COL_DT, col)){
					col._colCust1 = InputColumnFormat.COL_DT.ordinal() + 1;
					_mapRptCol.put(RPT_COL_NAME_DT, idxCol+1);
					continue;
				}
			}
			if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_QTY) < 1){		
				if (checkColumnType(InputColumnFormat.COL_QTY, col)){
					col._colCust1 = InputColumnFormat.COL_QTY.ordinal() + 1;
					_mapRptCol.put(RPT_COL_NAME_QTY, idxCol+1);
					continue;
				}
			}
			if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_SYM) < 1){		
				if (checkColumnType(InputColumnFormat.COL_SYM, col)){
					col._colCust1 = InputColumnFormat.COL_SYM.ordinal() + 1;
					_mapRptCol.put(RPT_COL_NAME_SYM, idxCol+1);
					continue;
				}
			}
			if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_PRC) < 1){		
				if (checkColumnType(InputColumnFormat.COL_PRC, col)){
					col._colCust1 = InputColumnFormat.COL_PRC.ordinal() + 1;
					_mapRptCol.put(RPT_COL_NAME_PRC, idxCol+1);
					continue;
				}
			}
			if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_COMM) < 1){		
				if (checkColumnType(InputColumnFormat.COL_COMM, col)){
					col._colCust1 = InputColumnFormat.COL_COMM.ordinal() + 1;
					_mapRptCol.put(RPT_COL_NAME_COMM, idxCol+1);
					continue;
				}
			}									
		}
		
		// All six columns are required. The first missing one is logged, and the format is
		// rejected.
		if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_BS) < 1){
			addLog("Heuristic Clipboard format - missed Buy/Sell - " + _mapRptCol.toString());	
			return false;
		}				
		if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_DT) < 1){
			addLog("Heuristic Clipboard format - missed Time - " + _mapRptCol.toString());	
			return false;
		}
		if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_QTY) < 1){	
			addLog("Heuristic Clipboard format - missed Quantity - " + _mapRptCol.toString());				
			return false;
		}
		if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_SYM) < 1){
			addLog("Heuristic Clipboard format - missed Symbol - " + _mapRptCol.toString());				
			return false;
		}
		if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_PRC) < 1){	
			addLog("Heuristic Clipboard format - missed Price - " + _mapRptCol.toString());				
			return false;
		}
		if (UtilMisc.getMapInt(_mapRptCol, RPT_COL_NAME_COMM) < 1){	
			addLog("Heuristic Clipboard format - missed Commission - " + _mapRptCol.toString());				
			return false;
		}		
		addLog("Found Clipboard format heuristically - Columns: " + _mapRptCol.toString());		
		return true;
	}


	/**
	 * Only detects the format of the first line of a fixed sample file; the result is discarded.
	 * Returns quietly when the file has no lines.
	 */
	private static void testTrdLog(){

		UtilFile utilCSV = new UtilFile();
		String strFnIn = "C:/Database/TA/In/20151027_TrdLog_Min.txt";				
		int maxLine = utilCSV.cacheTextFile(strFnIn);
		if (maxLine < 1){
			return;
		}
		String strCSV = utilCSV.getFileLine(0);
		TrdEvtMgr mgr = new TrdEvtMgr();
		mgr.determineInputFormat(strCSV, utilCSV.getFileList());
	}	
			
	/**
	 * Runs the input format test.
	 * @param args 
	 */
	public static void main(String[] args){
		testTrdLog();
	}



	/**
	 * Repeats matching on a saved event file: lines are parsed as TRD_EVT, rows with an invalid
	 * date/time are skipped, and the rest are sorted, renumbered and matched. Unlike procTrdFiles,
	 * it neither removes duplicates nor rewrites the events, and it names its outputs after the
	 * input file.
	 */
	public int procEvtFile(String strEvtFile){
		// The reset comes before initMgr here, so the start message stays in the log list.
		resetTrdEvt();
		String strBase = UtilFile.getDirectoryFromFile(strEvtFile);
		initMgr(strBase);
		
		String strName = UtilFile.extractFileName(strEvtFile);	
		// The prefix is the input folder plus the input file's name, so the Pos and Pend files are
		// written beside the event file.
		_strTimePrefix = strBase + File.separator + strName;
		UtilFile utilCSV = new UtilFile();		
		int maxLine = utilCSV.cacheTextFile(strEvtFile);
		for (int idxLine=0; idxLine<maxLine; idxLine++){
			String strCSV = utilCSV.getFileLine(idxLine);
			TrdEvt trdEvt = createTrdEvent(InputEvtFormat.TRD_EVT, strCSV);
			if (trdEvt == null){
				continue;
			}
			_arrTrdEvent.add(trdEvt);
		}
	
		//Sort the trading events consistent with the Date/Time
		Collections.sort(_arrTrdEvent, new TrdEventComparator());
		
		//Reassign the trade number sequence
		int maxEvt = _arrTrdEvent.size();
		for (int idxEvt = 0; idxEvt < maxEvt; idxEvt++) {
			TrdEvt evt = _arrTrdEvent.get(idxEvt);
			evt._trdNbr = idxEvt + 1;
		}
		
		matchTrdEvents(_arrTrdEvent);
		addLog(_strResponse);

		// Only the Pos and Pend files are written; no log file is saved on this path.
		savePos();
		_strResponse = "Saved " + _arrPos.size() + " Positions to " + _strResponse + " ...";
		addLog(_strResponse);
		savePend();
		
		return 0;
	}


	
	
}
