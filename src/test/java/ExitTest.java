/*
 * From a fresh start with no stored level, opens menu item 6. It then polls up to 100 times, 50 ms
 * apart, until the MIDlet is no longer current, and expects level "1" to have been saved.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest extends GameHarness {
	@Test
	public void exitSavesTheLevelReachedAndCloses() throws Exception {
		openMenu();
		assertNull(storedLevel());
		openItem(6);
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == app; i++) {
			Thread.sleep(50);
		}
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
		assertEquals("1", storedLevel());
	}
}
