/*
 * Tests of TrdEvtMgr, each run in a JUnit temporary folder. write builds the input files and out
 * reads back the one file with a given suffix in the manager's output folder. The first test puts
 * three input layouts in the input folder and checks the events, closed positions, pending
 * positions and log. The second replays an event file. The third records every position handed to
 * addPos through an anonymous subclass.
 */
package cyrelin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pelvino.UtilDateTime;

public class TrdEvtMgrTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static void write(File dir, String name, String... lines) throws Exception {
		dir.mkdirs();
		// Joins the lines with newlines and ends with one more; Files.write replaces an existing
		// file.
		Files.write(new File(dir, name).toPath(), String.join("\n", lines).concat("\n").getBytes());
	}

	static List<String> out(File base, String suffix) throws Exception {
		File[] files = new File(base, TrdEvtMgr.DIR_OUT).listFiles((d, n) -> n.endsWith(suffix));
		// Exactly one match per suffix is required, so zero or several output files of one kind
		// fail here with the suffix as message.
		assertEquals(suffix, 1, files.length);
		return Files.readAllLines(files[0].toPath());
	}

	@Test
	public void processesEveryTradeFileFormatInTheBaseFolder() throws Exception {
		File base = tmp.getRoot();
		File in = new File(base, TrdEvtMgr.DIR_IN);
		write(in, "ytd_report.csv",
				"ClientAccountID,AssetClass,Symbol,Description,Date/Time,Buy/Sell,Quantity,Price,Commission,Multiplier,OrderID",
				"U123,STK,AAPL,APPLE INC,20261201;100000,BUY,100,150.00,-1.00,1,11",
				"U123,STK,AAPL,APPLE INC,20261201;110000,SELL,-100,155.00,-1.00,1,12");
		write(in, "log_export.csv",
				"Account,Security Type,Symbol,Description,Action,Quantity,Price,Commission,Multiplier,Time,Date,ID",
				"U123,STK,MSFT,MICROSOFT,SLD,50,300.00,0.50,1,09:30:00,20261202,21",
				"U123,STK,MSFT,MICROSOFT,BOT,50,290.00,0.50,1,10:30:00,20261202,22");
		write(in, "clip.txt",
				"TrdLog:Symbol\tBuy/Sell\tQuantity\tPrice\tDate/Time\tCommission",
				"IBM\tBOT\t10\t100.00\tDec 03 10:00:00\t1.00");

		assertEquals(0, new TrdEvtMgr().procTrdFiles(base.getPath()));

		List<String> evt = out(base, "_Evt.csv");
		// Six lines against the five events the log reports: two AAPL, two MSFT and one IBM.
		assertEquals(6, evt.size());
		// The SLD row of 50 shares appears with volume -50.
		assertEquals("3,20261202,093000,MSFT,-50.0000,300.00000,0.5000,STK,1.00,U123,MICROSOFT,21", evt.get(3));
		List<String> pos = out(base, "_Pos.csv");
		assertEquals(3, pos.size());
		// (155 - 150) * 100 = 500, less fees 1 + 1, gives 498; the expected times read 120000 and
		// 130000 for input 100000 and 110000.
		assertTrue(pos.get(1), pos.get(1).startsWith("AAPL,20261201,120000,20261201,130000,100.0000,150.00000,155.00000,498.0000,2.0000,"));
		// The short of 50 from 300 closed at 290 earns 500, less fee 1.0, giving 499.
		assertTrue(pos.get(2), pos.get(2).startsWith("MSFT,20261202,093000,20261202,103000,-50.0000,300.00000,290.00000,499.0000,1.0000,"));
		List<String> pend = out(base, "_Pend.csv");
		// The IBM buy has no closing trade, so it stays pending with its fee of 1.
		assertTrue(pend.get(2), pend.get(2).startsWith("IBM,") && pend.get(2).contains(",10.0000,100.00000,1.0000,"));
		assertTrue(String.join("\n", out(base, "_Log.txt")).contains("Completed processing 3 Files with 5 events!"));
	}

	@Test
	public void replaysAnEventFileWithPartialCloseAndReversal() throws Exception {
		File base = tmp.getRoot();
		write(base, "day.csv",
				"Number,Date,Time,Symbol,Volume,Price,Fee,Asset,Multiplier,Account,Desc,OrderRef,",
				"1,20261201,100000,XYZ,100,10.00,1.00,STK,1,U1,X,",
				"2,20261201,110000,XYZ,-40,12.00,1.00,STK,1,U1,X,",
				"3,20261201,120000,XYZ,-100,11.00,1.00,STK,1,U1,X,");

		assertEquals(0, new TrdEvtMgr().procEvtFile(new File(base, "day.csv").getPath()));

		// Partial close takes 40% of the opening fee; the reversal closes 60 and opens -40 at 11.
		List<String> pos = Files.readAllLines(new File(base, "day_Pos.csv").toPath());
		// 40 * (12 - 10) = 80, less 0.4 of the opening fee and the closing fee 1.0, gives 78.6.
		assertTrue(pos.get(1), pos.get(1).startsWith("XYZ,20261201,100000,20261201,110000,40.0000,10.00000,12.00000,78.6000,1.4000,"));
		// 60 * (11 - 10) = 60, less fee 1.36, gives 58.64.
		assertTrue(pos.get(2), pos.get(2).startsWith("XYZ,20261201,100000,20261201,120000,60.0000,10.00000,11.00000,58.6400,1.3600,"));
		List<String> pend = Files.readAllLines(new File(base, "day_Pend.csv").toPath());
		// The opened -40 carries 40 * 11 = 440 and fee 0.24.
		assertEquals("XYZ,20261201,120000,-40.0000,11.00000,0.2400,440.0000,STK,1.00", pend.get(2));
	}

	@Test
	public void positionFromAccountUpdateIsClosedAtItsAverageCost() {
		List<TrdPos> closed = new ArrayList<>();
		TrdEvtMgr mgr = new TrdEvtMgr() {
			@Override
			public int addPos(TrdPos pos) {
				closed.add(pos);
				return super.addPos(pos);
			}
		};
		UtilDateTime dt = new UtilDateTime();
		dt.setDate(20261201);
		dt.setTime("10:00:00");
		PosPend pend = new PosPend("XYZ", dt, mgr);
		assertEquals(1, pend.processIBUpd(Arrays.asList("XYZ", "100", "11.0", "1100", "10.0", "100", "0", "U1", "STK", "1")));

		TrdEvt evt = new TrdEvt();
		evt.SetEvent(dt, "XYZ", -40, 12.0);
		assertEquals(5, pend.processEvt(evt));
		// The entry price is the average cost 10.0, not 11.0, so 40 * (12 - 10) = 80.
		assertEquals(10.0, closed.get(0)._posPrcE, 1e-9);
		assertEquals(80.0, closed.get(0)._posPL, 1e-9);
		// The remaining 60 at 10 is 600.
		assertTrue(pend.getCSV(1), pend.getCSV(1).contains(",60.0000,10.00000,0.0000,600.0000,"));
	}
}
