package pmib;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import pelvino.UtilMisc;

public class PMCbTest {
	@Test
	public void registrationCheckRefuses() {
		// As PM_Gui's start and JalroLin's Process ask it.
		assertTrue(new PMCb().CbCheck() < 0);
		UtilMisc utilMsg = new UtilMisc();
		assertTrue(utilMsg.getChkSum2("ta", "sf") < 0);
		assertTrue(utilMsg.getResponse().length() > 0);
	}
}
