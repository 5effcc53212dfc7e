/*
 * Round-trip tests for the pelvino utilities: each test writes through one object or call and
 * reads back through another, so it shows what survives the trip. The INI and XLS tests write a
 * file and then open it again with a second, fresh instance. The HTTP test serves a fixed two-line
 * body from an in-process server. The remaining tests check value conversion in DBValue, string
 * field splitting, date shifting and comparing, and matrix loading using literal inputs with
 * expected results.
 */
package pelvino;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

public class PelvinoTest {
	/**
	 * JUnit's TemporaryFolder gives each test its own folder and deletes it afterwards, so files
	 * such as RTPM.ini never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void iniValuesAreWrittenAndReadBack() throws Exception {
		String strFn = new File(tmp.getRoot(), "RTPM.ini").getPath();
		UtilCfg cfg = new UtilCfg(strFn);
		// The file does not exist yet, so the default 7496 comes back; the check on the file text
		// below shows that this default was also written out.
		assertEquals(7496, cfg.GetIniInt("System", "Port", 7496));
		cfg.SetIniYesNo("System", "ShowTicks", true);
		cfg.SetIniInt("System", "MasterID", 42);
		cfg.SetIniDouble("Risk", "Limit", 1234.5678, 2);

		// A second instance on the same path has to get its values from the file, not from
		// anything held in cfg.
		UtilCfg cfg2 = new UtilCfg(strFn);
		assertTrue(cfg2.GetIniYesNo("System", "ShowTicks", false));
		assertEquals(42, cfg2.GetIniInt("System", "MasterID", 1818));
		// SetIniDouble was given 2 decimals, so 1234.5678 is stored and read back as 1234.57.
		assertEquals(1234.57, cfg2.GetIniDouble("Risk", "Limit", 0), 1e-9);
		// The default asked for first was stored in the file.
		String strIni = new String(Files.readAllBytes(new File(strFn).toPath()));
		assertTrue(strIni.contains("Port = 7496"));
		assertTrue(strIni.contains("Limit = 1234.57"));
	}

	@Test
	public void xlsIsWrittenThenRead() throws Exception {
		String strFn = new File(tmp.getRoot(), "book.xls").getPath();
		UtilXLS xls = new UtilXLS();
		assertEquals(1, xls.openNewXLS(strFn, 1));
		xls.setCellText(0, 0, 0, "Symbol");
		xls.setCellDouble(0, 1, 0, 12.5);
		xls.close();

		UtilXLS read = new UtilXLS();
		assertTrue(read.openXLS(strFn) >= 0);
		assertEquals("Symbol", read.getCellText(0, 0, 0));
		// The cell was written as the double 12.5 and is read back as the text "12.5".
		assertEquals("12.5", read.getCellText(0, 1, 0));
	}

	@Test
	public void pageAndFileDownloadFromLocalServer() throws Exception {
		// Port 0 lets the system pick a free port, read back through getAddress, so the test never
		// clashes with a fixed port.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// The body is 18 bytes, two 8-character lines each followed by a newline, which is the
			// count the binary download is expected to return.
			byte[] body = "line one\nline two\n".getBytes();
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		try {
			String strURL = "http://127.0.0.1:" + server.getAddress().getPort() + "/page";
			UtilHttp http = new UtilHttp();
			// The expected result is the number of lines, with the newlines removed from the lines
			// that getResult returns.
			assertEquals(2, http.getSessionPageDownload(strURL));
			assertEquals(Arrays.asList("line one", "line two"), http.getResult());
			// The test never creates the dl folder, so the download is expected to create missing
			// parent folders itself.
			String strFn = new File(tmp.getRoot(), "dl/page.txt").getPath();
			assertEquals(18, http.getSessionBinaryDownload(strURL, strFn));
		} finally {
			// stop(0) in finally shuts the server down at once, even when an assertion above has
			// failed.
			server.stop(0);
		}
	}

	@Test
	public void dbValuesConvertByColumnType() {
		DBMgr mgr = new DBMgr();
		DBValue val = new DBValue(new DBColumn(DBColumnType.CharVariable, mgr));
		val.setValueFromString("O'Neil");
		// For a character column the value is put in quotes and its single quote is doubled, which
		// is the SQL string escape.
		assertEquals("'O''Neil'", val.getValueSQLText());

		DBValue num = new DBValue(new DBColumn(DBColumnType.TypeInteger, mgr));
		num.setValueFromString("19");
		assertEquals("19", num.getValueSQLText());

		DBValue dt = new DBValue(new DBColumn(DBColumnType.DateAndTime, mgr));
		dt.setValueFromString("2026-12-01 10:30:00");
		assertEquals("'2026-12-01 10:30:00'", dt.getValueSQLText());

		DBValue blob = new DBValue(new DBColumn(DBColumnType.TypeBLOB, mgr));
		blob.setBLOB(new byte[] {1, (byte) 0xAB});
		DBValue blob2 = new DBValue(new DBColumn(DBColumnType.TypeBLOB, mgr));
		// The BLOB's SQL text is fed back in as a string, and equal output shows that
		// setValueFromString accepts the form that getValueSQLText produces.
		blob2.setValueFromString(blob.getValueSQLText());
		assertEquals(blob.getValueSQLText(), blob2.getValueSQLText());

		DBValue empty = new DBValue(new DBColumn(DBColumnType.TypeDouble, mgr));
		// A value that was never set gives an empty string rather than 0.
		assertEquals("", empty.getValueSQLText());
		empty.setValueFromString("1234567.891");
		assertEquals("1234567.891", empty.getValueSQLText());

		DBValue money = new DBValue(new DBColumn(DBColumnType.TypeMoney, mgr));
		money.setValueFromString("1234.56");
		assertEquals("1234.56", money.getValueSQLText());
		assertEquals("1234.56", money.getValueText());
	}

	@Test
	public void stringFieldsSplitByDelimiter() {
		// Fields 2 to 3 of a,b,c,d, counting from 1, are b and c, joined again with the delimiter.
		assertEquals("b,c", UtilString.getDelimitedFieldsAlways("a,b,c,d", ',', 2, 3));
		List<String> arr = new ArrayList<>();
		// The comma inside the quoted field is not a separator, so the line has three fields and
		// the quotes are removed.
		assertEquals(3, UtilString.LoadCSVFields("x,\"y,z\",w", arr));
		assertEquals("y,z", arr.get(1));
		assertEquals("BNext", UtilString.getFieldAfterMatch("x|id=BNext|2", "id=", '|'));
		// Converting 1000000 from base 10 to base 34 and back gives the original digits.
		assertEquals("1000000", UtilMisc.convNum(34, 10, UtilMisc.convNum(10, 34, "1000000")));
	}

	@Test
	public void dateCompareAndShift() {
		UtilDateTime dt = new UtilDateTime();
		dt.setDate(20261231);
		dt.setTime("23:30:00");
		UtilDateTime later = new UtilDateTime(dt);
		// 3600 seconds after 23:30 on 2026-12-31 crosses midnight and the year.
		later.shiftTime(3600);
		assertEquals("2027-01-01 00:30:00", later.getTxt(1));
		// With 6, the hour-level difference counts, so dt is earlier; after later moves back a
		// day, 3 compares only the date (equal) while 6 finds 23:30 after 00:30.
		assertEquals(-1, dt.compareDT(later, 6));
		later.shiftDate(-1);
		assertEquals(0, dt.compareDT(later, 3));
		assertEquals(1, dt.compareDT(later, 6));
		// Hour 25 marks the object invalid instead of rolling over into the next day.
		dt.setTime("25:00");
		assertTrue(!dt.isValid());
	}

	@Test
	public void matrixLoadSkipsBlankLinesAndCollectsUniqueValues() {
		UtilMatrix mx = new UtilMatrix();
		// Four lines, one of them blank, so three rows are loaded.
		assertEquals(3, mx.loadMatrix(Arrays.asList("AAA\tBOT\t1.5", "", "BBB\tSLD\t2.5", "AAA\tBOT\t0.5"), true));
		UtilMatrixColumn col = mx.getColumn(0);
		// Column 0 holds AAA, BBB, AAA, which gives two unique values.
		assertEquals(2, col.getNumUnique());
		// The largest of 1.5, 2.5 and 0.5 in column 2 is 2.5.
		assertEquals(2.5, mx.getColumn(2)._colMax, 0.0);
	}
}
