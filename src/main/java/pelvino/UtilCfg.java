/*
 * Reads and writes named values in the sections of an INI file through an ini4j Wini object loaded
 * from a fixed path. Text reads reload the file on every call and write a missing key back with
 * its default, so the file fills with defaults as they are asked for. Writes reuse the loaded
 * object and store only when the value changes. The file is created empty whenever it is missing
 * before a load. Typed get and set methods format and parse through the text methods, and failures
 * are printed and reported as -1 or an empty string.
 */
package pelvino;

import java.io.File;

import org.ini4j.Wini;

public class UtilCfg {
	private String _strFnCfg;
	private Wini _winIni;

	/**
	 * Runs reads, a reload and several writes against a local file, ending with a write to a
	 * second section.
	 */
	private static void testCfg() {
		UtilCfg cfg = new UtilCfg("C:/Database/RTPM/RTPM.ini");
		String strVal = cfg.GetIniTxt("Portfolio", "PercentTarget", "4.0");
		System.out.println("Portfolio - PercentTarget=" + strVal);
		strVal = cfg.GetIniTxt("Portfolio", "PercentTarget", "4.0");
		int ret = cfg.Refresh();
		System.out.println("Portfolio - ret=" + ret);
		strVal = cfg.GetIniTxt("Portfolio", "PercentTarget", "4.0");
		int retSet = cfg.SetIniTxt("Portfolio", "PercentTarget", "5.0");
		retSet = cfg.SetIniTxt("Portfolio", "PercentTarget", "6.0");
		retSet = cfg.SetIniTxt("Portfolio", "PercentTarget", "5.000");
		retSet = cfg.SetIniTxt("Portfolio", "PercentTarget3", "6.0");
		System.out.println("Portfolio - retSet=" + retSet);
		retSet = cfg.SetIniTxt("PortfolioX", "PercentTarget3", "18.0");
	}
	
	
	public UtilCfg(String strFnCfg) {
		_strFnCfg = strFnCfg;
	}
	
	/**
	 * Reloads only when a file was already loaded; before any load it does nothing and returns 0.
	 */
	public int Refresh() {
		try {
			if (_winIni != null) {
				_winIni = null; // Force reload
				if (UtilFile.isFileExisting(_strFnCfg) == false) {
					UtilFile.writeStringToFile("", _strFnCfg, false);
				}
				_winIni = new Wini(new File(_strFnCfg));
			}
			return 0;
		}
		catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	public static void main(String[] args) {
		testCfg();
	}
	
	public String GetIniTxt(String strSect, String strName, String strDflt) {
		try {
			// Because this is always true, the cached object is dropped on each call, and the
			// freshly loaded one is also what SetIniTxt later writes through.
			boolean bLive = true; // Always read immediately
			
			if (bLive) {
				_winIni = null;
			}
						
			if (_winIni == null) {
				if (UtilFile.isFileExisting(_strFnCfg) == false) {
					UtilFile.writeStringToFile("", _strFnCfg, false);
				}
				_winIni = new Wini(new File(_strFnCfg));
			}
			
			String strValue = _winIni.get(strSect, strName);
			
			// Example: asking for Portfolio/PercentTarget with default 4.0 when the key is absent
			// stores PercentTarget=4.0 in the file and returns 4.0.
			if (strValue == null) {
				strValue = strDflt;
				_winIni.put(strSect, strName, strDflt);
				_winIni.store();
			}
			
			return strValue;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		// On any failure the caller gets an empty string, not the default.
		return "";
	}

	public int SetIniTxt(String strSect, String strName, String strValue) {
		try {
			if (_winIni == null) {
				if (UtilFile.isFileExisting(_strFnCfg) == false) {
					UtilFile.writeStringToFile("", _strFnCfg, false);
				}
				_winIni = new Wini(new File(_strFnCfg));
			}
			
			// set this only if different value
			String strValueIni = _winIni.get(strSect, strName);
			// Equal values are skipped so the file is not rewritten; a missing key reads as null
			// and is always written.
			if ((strValueIni == null) || (strValueIni.equals(strValue) == false)) { 
				_winIni.put(strSect, strName, strValue);
				_winIni.store();
			}
			
			return 0;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	public String toString() {
		return "Cfg=" + _strFnCfg;
	}

	
	public boolean GetIniYesNo(String strSect, String strName,
			boolean bDflt) {
		
		// Booleans are kept in the file as YES or NO text.
		String strDflt = "YES";
		if (bDflt == false) {
			strDflt = "NO";
		}
		String strValue = GetIniTxt(strSect, strName, strDflt);
			
		boolean bVal = UtilMisc.GetBoolFromText(strValue);
		return bVal;
	}

	public int GetIniInt(String strSect, String strName, int nDflt) {
		
		String strDflt = String.format("%d", nDflt);
		
		String strValue = GetIniTxt(strSect, strName, strDflt);
			
		int nVal = UtilMisc.getIntAlways(strValue);
		return nVal;
	}

	public double GetIniDouble(String strSect, String strName, double fDflt) {
		
		// The default is written with four decimals, so 4.0 is stored as 4.0000 when the key is
		// absent.
		String strDflt = String.format("%.4f", fDflt);
		
		String strValue = GetIniTxt(strSect, strName, strDflt);
			
		double fVal = UtilMisc.getDoubleAlways(strValue);
		return fVal;
	}
	
	public int SetIniYesNo(String strSect, String strName, boolean bOnOff) {
	
		String strDflt = "YES";
		if (bOnOff == false) {
			strDflt = "NO";
		}
		return SetIniTxt(strSect, strName, strDflt);
	}

	public int SetIniInt(String strSect, String strName, int nVal) {
		
		String strDflt = String.format("%d", nVal);
		
		return SetIniTxt(strSect, strName, strDflt);
	}

	public int SetIniDouble(String strSect, String strName, double fVal, int nPrec) {
		
		String strDflt = String.format("%." + nPrec + "f", fVal);
		
		return SetIniTxt(strSect, strName, strDflt);
	}
		
}
