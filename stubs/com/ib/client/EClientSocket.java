/*
 * Stand-in for the IB API's EClientSocket: connects to a TWS (or the TWS stand-in in stubs/tws)
 * over a socket and speaks a plain line protocol, one comma-separated message per line.
 * Sent: CONNECT,clientId / REQPOS / REQMKT,tickerId,symbol / CANMKT,tickerId.
 * Received and handed to the EWrapper:
 * EXEC,execId,time,side,shares,price,account,orderRef,symbol,secType,multiplier /
 * COMM,execId,commission / POS,account,symbol,secType,multiplier,pos,avgCost / POSEND /
 * TICK,tickerId,field,price / ERR,id,code,message.
 * The real API is not served by any registry here.
 */
package com.ib.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class EClientSocket {
	private final EWrapper _wrapper;
	private Socket _socket;
	private PrintWriter _out;
	private volatile boolean _connected = false;

	public EClientSocket(EWrapper wrapper) {
		_wrapper = wrapper;
	}

	public synchronized void eConnect(String host, int port, int clientId) {
		try {
			_socket = new Socket(host, port);
			_out = new PrintWriter(_socket.getOutputStream(), true, StandardCharsets.UTF_8);
			BufferedReader in = new BufferedReader(new InputStreamReader(_socket.getInputStream(), StandardCharsets.UTF_8));
			_connected = true;
			send("CONNECT," + clientId);
			Thread reader = new Thread(() -> readLoop(in), "EReader");
			reader.setDaemon(true);
			reader.start();
		}
		catch (IOException e) {
			_connected = false;
			_wrapper.error(-1, 502, "Couldn't connect to TWS at " + host + ":" + port + ": " + e.getMessage());
		}
	}

	public boolean isConnected() {
		return _connected;
	}

	public synchronized void eDisconnect() {
		_connected = false;
		try {
			if (_socket != null) {
				_socket.close();
			}
		}
		catch (IOException e) {
			_wrapper.error(-1, 507, e.getMessage());
		}
	}

	public void reqPositions() {
		send("REQPOS");
	}

	public void reqMktData(int tickerId, Contract contract) {
		send("REQMKT," + tickerId + "," + contract.symbol());
	}

	public void cancelMktData(int tickerId) {
		send("CANMKT," + tickerId);
	}

	/**
	 * When not connected this stub drops the message silently, whereas the IB API reports error
	 * 504 (not connected) through EWrapper.error.
	 */
	private synchronized void send(String strMsg) {
		if (_connected) {
			_out.println(strMsg);
		}
	}

	private void readLoop(BufferedReader in) {
		try {
			String strLine;
			while ((strLine = in.readLine()) != null) {
				dispatch(strLine.split(",", -1));
			}
		}
		catch (IOException e) {
			// The socket was closed; handled below.
		}
		if (_connected) {
			_connected = false;
			_wrapper.connectionClosed();
		}
	}

	private void dispatch(String[] f) {
		switch (f[0]) {
		case "EXEC":
			_wrapper.execDetails(-1, contract(f[8], f[9], f[10]),
					new Execution(f[1], f[2], f[3], Double.parseDouble(f[4]), Double.parseDouble(f[5]), f[6], f[7]));
			break;
		case "COMM":
			_wrapper.commissionReport(new CommissionReport(f[1], Double.parseDouble(f[2])));
			break;
		case "POS":
			_wrapper.position(f[1], contract(f[2], f[3], f[4]), Double.parseDouble(f[5]), Double.parseDouble(f[6]));
			break;
		case "POSEND":
			_wrapper.positionEnd();
			break;
		case "TICK":
			_wrapper.tickPrice(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Double.parseDouble(f[3]));
			break;
		case "ERR":
			_wrapper.error(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3]);
			break;
		default:
			_wrapper.error(-1, 505, "Unknown message: " + String.join(",", f));
		}
	}

	private static Contract contract(String symbol, String secType, String multiplier) {
		Contract contract = new Contract();
		contract.symbol(symbol);
		contract.secType(secType);
		contract.multiplier(multiplier);
		return contract;
	}
}
