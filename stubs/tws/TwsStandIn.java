/*
 * Plain stand-in for Trader Workstation (TWS), so that the IB Bridge can connect on this machine.
 * It listens on 127.0.0.1 and speaks the line protocol of the EClientSocket stand-in. All it sends
 * comes from a text file given at the start, one message per line ('#' starts a comment):
 *   EXEC,execId,time,side,shares,price,account,orderRef,symbol,secType,multiplier
 *   COMM,execId,commission
 *       sent in file order to each client when it connects
 *   POS,account,symbol,secType,multiplier,pos,avgCost
 *       sent, followed by POSEND, when the client asks for positions
 *   QUOTE,symbol,price
 *       sent as TICK,tickerId,4,price when the client asks for the symbol's market data
 * Start: java -cp target/classes tws.TwsStandIn <port> <file>
 */
package tws;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class TwsStandIn {
	private final ServerSocket _server;
	private final List<String> _lines = new ArrayList<>();

	public TwsStandIn(int port, String strFile) throws IOException {
		for (String strLine : Files.readAllLines(Paths.get(strFile), StandardCharsets.UTF_8)) {
			strLine = strLine.trim();
			if (strLine.length() > 0 && !strLine.startsWith("#")) {
				_lines.add(strLine);
			}
		}
		_server = new ServerSocket(port, 5, InetAddress.getLoopbackAddress());
	}

	public int getPort() {
		return _server.getLocalPort();
	}

	public void start() {
		Thread acceptor = new Thread(() -> {
			while (!_server.isClosed()) {
				try {
					Socket client = _server.accept();
					Thread session = new Thread(() -> serve(client), "TwsSession");
					session.setDaemon(true);
					session.start();
				}
				catch (IOException e) {
					// Closed.
				}
			}
		}, "TwsAccept");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void close() throws IOException {
		_server.close();
	}

	private void serve(Socket client) {
		try (Socket socket = client;
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
				PrintWriter out = new PrintWriter(socket.getOutputStream(), true, StandardCharsets.UTF_8)) {
			String strMsg;
			while ((strMsg = in.readLine()) != null) {
				System.out.println("TWS stand-in got: " + strMsg);
				String[] f = strMsg.split(",", -1);
				if (f[0].equals("CONNECT")) {
					sendLines(out, "EXEC", "COMM");
				} else if (f[0].equals("REQPOS")) {
					sendLines(out, "POS");
					out.println("POSEND");
				} else if (f[0].equals("REQMKT")) {
					for (String strLine : _lines) {
						String[] q = strLine.split(",", -1);
						if (q[0].equals("QUOTE") && q[1].equals(f[2])) {
							out.println("TICK," + f[1] + ",4," + q[2]);
						}
					}
				}
			}
		}
		catch (IOException e) {
			System.out.println("TWS stand-in: client gone: " + e.getMessage());
		}
	}

	private void sendLines(PrintWriter out, String... types) {
		for (String strLine : _lines) {
			for (String strType : types) {
				if (strLine.startsWith(strType + ",")) {
					out.println(strLine);
				}
			}
		}
	}

	public static void main(String[] args) throws Exception {
		TwsStandIn tws = new TwsStandIn(Integer.parseInt(args[0]), args[1]);
		System.out.println("TWS stand-in listening on 127.0.0.1:" + tws.getPort());
		tws.start();
		Thread.currentThread().join();
	}
}
