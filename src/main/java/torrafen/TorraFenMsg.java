/*
 * Declares a single log callback that takes a log type and a message and returns an int.
 */
package torrafen;

/**
 * Messaging interface for TorraFen log output.
 */

public interface TorraFenMsg {
	
	int addLog(int nLogType, String strMsg);

}
