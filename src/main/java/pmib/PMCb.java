/*
 * Calls the native PssJava1 from the PssJava library with fixed arguments and turns its
 * tab-separated reply into a status code. Column 0 is read as a base-34 number minus 1000000 to
 * give the result code. Column 1 is a trial flag, column 2 the days left, and column 3 a message
 * kept in __strResponse for callers. main runs the check once and prints the result.
 */
package pmib;

import java.util.ArrayList;
import java.util.List;

import pelvino.UtilMisc;
import pelvino.UtilString;

/**
 * Checks current registration 
 */

public class PMCb{
    
    	// Native registration check
	public native String PssJava1(String strIn,int nKey);

	static {
	    // Registration checking library
	    System.loadLibrary("PssJava");
	}
	
	public static final String PM_CB1 = "Q63o49049Q92J69g7dW7aS86P48o90A86R8bR84U40J9788bu96g99986Z92r47878198A9cq9f392P9cc9a398R9fa51Y7fV94Ia2i96I9dT9cAaaP61r8cfa0Fb0O93va7nb2B90u8eV6bobf79ao7eM7f1c3y98Dbblb93b1kb1Mc0Xc1cb8mbfWbfIb3YbfF74wa8uc54bdvcc2d0abbKcdJc1Y7dYb1TceWccYd6ed6Occud32d3pd9ee3sacS9aG9ane7rbc8baaea";
	public static final int PM_CB2= 1895181801;

	public String __strResponse = "";

	/**
	 * Checks Registration and trial/number of days left
	 * 
	 * @return < 0 error; 0 if the trial flag is set; otherwise number of days left.
	 * Exits the application on result code -1818.
	*/	
  
	public int CbCheck() {
	    
	        PMCb dll = new PMCb();
	        String strRet = dll.PssJava1(PM_CB1, PM_CB2);

		int nRet = 0;

        List<String> arrCol = new ArrayList<>();	
        
		int maxCol = UtilString.convertStringToArray(strRet, '\t', arrCol);
		
		// Fewer than four columns returns -104 before __strResponse is assigned, so it keeps its
		// earlier value.
		if (maxCol  < 4) {
		    return -104;
		}
        	
		boolean bTrial = UtilMisc.getIntAlways(arrCol.get(1)) > 0;
		int nDaysLeft = UtilMisc.getIntAlways(arrCol.get(2));
		__strResponse =  arrCol.get(3);
		
		// first column is the result code in base 34
		String strConv = UtilMisc.convNum(34, 10, arrCol.get(0));
       
        // For example, a column converting to 1000000 gives 0, and one converting to 999999 gives
        // -1.
        nRet = UtilMisc.getIntAlways(strConv) - 1000000;
        // This one code ends the process with status 0 instead of returning.
        if (nRet == -1818) {
            System.exit(0);
        }

		if (nRet < 0) {
			return(nRet);
		}

		// For non-negative codes, the trial flag takes precedence, returning 0 even when days left
		// is positive.
		if (bTrial) {
			return 0;
		}

		
		return nDaysLeft;
	}

	public static void main(String[] args) {
		PMCb dll = new PMCb();
		int nRet = dll.CbCheck();
		System.out.println("nRet=" + nRet);
		System.exit(0);
	}

}
