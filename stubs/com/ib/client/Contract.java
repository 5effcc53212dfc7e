/*
 * Stand-in for the IB API's Contract: only the symbol, security type and multiplier that
 * torrafen.PosIB and torrafen.TorraFen read. The real API is not served by any registry here.
 */
package com.ib.client;

public class Contract {
	private String _symbol = "";
	private String _secType = "";
	private String _multiplier = "";

	public String symbol() {
		return _symbol;
	}

	public void symbol(String symbol) {
		_symbol = symbol;
	}

	public String getSecType() {
		return _secType;
	}

	public void secType(String secType) {
		_secType = secType;
	}

	public String multiplier() {
		return _multiplier;
	}

	public void multiplier(String multiplier) {
		_multiplier = multiplier;
	}
}
