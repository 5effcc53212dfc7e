/*
 * Stand-in for the IB API's CommissionReport: the execution id and the commission that
 * torrafen.TorraFen attaches to the live trade event. The real API is not served by any registry
 * here.
 */
package com.ib.client;

public class CommissionReport {
	private final String _execId;
	private final double _commission;

	public CommissionReport(String execId, double commission) {
		_execId = execId;
		_commission = commission;
	}

	public String execId() {
		return _execId;
	}

	public double commission() {
		return _commission;
	}
}
