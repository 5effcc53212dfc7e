/*
 * Stand-in for the IB API's EWrapper: the callbacks through which EClientSocket hands what TWS
 * sends to torrafen.TorraFen. The real API is not served by any registry here.
 */
package com.ib.client;

public interface EWrapper {

	void execDetails(int reqId, Contract contract, Execution execution);

	void commissionReport(CommissionReport commissionReport);

	void position(String account, Contract contract, double pos, double avgCost);

	void positionEnd();

	void tickPrice(int tickerId, int field, double price);

	void error(int id, int errorCode, String errorMsg);

	void connectionClosed();
}
