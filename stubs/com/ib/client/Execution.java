/*
 * Stand-in for the IB API's Execution: the fields of one fill that torrafen.TorraFen turns into
 * a live trade row. The real API is not served by any registry here.
 */
package com.ib.client;

public class Execution {
	private final String _execId;
	private final String _time;
	private final String _side;
	private final double _shares;
	private final double _price;
	private final String _acctNumber;
	private final String _orderRef;

	public Execution(String execId, String time, String side, double shares, double price,
			String acctNumber, String orderRef) {
		_execId = execId;
		_time = time;
		_side = side;
		_shares = shares;
		_price = price;
		_acctNumber = acctNumber;
		_orderRef = orderRef;
	}

	public String execId() {
		return _execId;
	}

	public String time() {
		return _time;
	}

	public String side() {
		return _side;
	}

	public double shares() {
		return _shares;
	}

	public double price() {
		return _price;
	}

	public String acctNumber() {
		return _acctNumber;
	}

	public String orderRef() {
		return _orderRef;
	}
}
