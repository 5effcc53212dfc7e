package torrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import cyrelin.TrdEvtMgr;
import tws.TwsStandIn;

public class TorraFenTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Creates the manager as PM_Gui does, with the home folder in a temporary folder. */
	private TorraFen newTorraFen(String... ini) throws Exception {
		// newFolder throws if the folder already exists, so newTorraFen can run only once per
		// test.
		File home = tmp.newFolder("RTPM");
		Files.write(new File(home, TrdEvtMgr.CFG_NAME).toPath(), String.join("\n", ini).getBytes());
		TorraFen mgr = new TorraFen();
		mgr.initMgr(home.getPath());
		return mgr;
	}

	private static List<String> waitForLines(File f, int n) throws Exception {
		// Polls up to 100 times at 50 ms, about 5 seconds, because the files are written in the
		// background; after a timeout it reads anyway, so a file that never appears makes the read
		// throw.
		for (int i = 0; i < 100; i++) {
			if (f.exists() && Files.readAllLines(f.toPath()).size() >= n) {
				break;
			}
			Thread.sleep(50);
		}
		return Files.readAllLines(f.toPath());
	}

	@Test
	public void liveExecutionsWithCommissionsBecomeEventsAndPositions() throws Exception {
		File feed = tmp.newFile("tws.txt");
		Files.write(feed.toPath(), String.join("\n",
				"EXEC,E1,20261224 10:00:00,BOT,100,50.0,U1,r1,ABC,STK,",
				"COMM,E1,1.5",
				"EXEC,E2,20261224 11:00:00,SLD,40,52.0,U1,r2,ABC,STK,",
				"COMM,E2,1.25",
				"POS,U1,ES,FUT,50,2,250000",
				"POS,U1,ABC,STK,,60,50.0").getBytes());
		// Port 0 binds any free loopback port, which getPort then passes to ConnectIB.
		TwsStandIn tws = new TwsStandIn(0, feed.getPath());
		tws.start();
		TorraFen mgr = newTorraFen("[SYS]", "ShowLive=YES");
		File home = new File(tmp.getRoot(), "RTPM");

		mgr.setRTPM(true);
		assertEquals(0, mgr.ConnectIB(tws.getPort(), 1818));
		assertTrue(mgr.IsConnected());

		List<String> evt = waitForLines(new File(home, "Live_Evt.csv"), 2);
		// The commission 1.5 from the COMM line ends up on E1's row, and SLD turns E2's 40 shares
		// into -40.
		assertTrue(evt.get(0), evt.get(0).contains(",20261224,100000,ABC,100.0000,50.00000,1.5000,STK,1.00,U1,"));
		assertTrue(evt.get(1), evt.get(1).contains(",20261224,110000,ABC,-40.0000,52.00000,1.2500,STK,1.00,U1,"));
		List<String> pos = waitForLines(new File(home, TorraFen.FN_POS), 2);
		// ES's avgCost of 250000 with multiplier 50 is written as 5000.0, which is 250000 / 50;
		// ABC has an empty multiplier and is written with 1.0.
		assertEquals("ES,2.0,5000.0,50.0", pos.get(0));
		assertEquals("ABC,60.0,50.0,1.0", pos.get(1));

		mgr.DisconnectIB();
		assertFalse(mgr.IsConnected());
		tws.close();
	}

	@Test
	public void connectWithNoTwsListeningFails() throws Exception {
		int port;
		// Opening a socket on port 0 and closing it again gives a port that was free and has no
		// listener afterwards.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		TorraFen mgr = newTorraFen();
		assertEquals(-1, mgr.ConnectIB(port, 1818));
		assertFalse(mgr.IsConnected());
	}
}
