/*
 * During a stage, key -7 toggles pause, and five paused frames must leave playerY unchanged. Key
 * -6 opens the pause menu on screen 9. Items 0 and 1 each lead to screen 20, the second in
 * level-select mode. Item 2 returns to the main menu, and item 3 closes the MIDlet.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class PauseTest extends GameHarness {
	static void pauseMenuItem(int item) {
		app.gameCanvas.keyPressed(-6);
		assertEquals(9, BattleApple.screen);
		while (BattleApple.pauseMenuIndex != item) {
			press(app.menuCanvas, Canvas.DOWN);
		}
		press(app.menuCanvas, Canvas.FIRE);
	}

	@Test
	public void pausedTogglesAndThePauseMenuDoesItsFourThings() throws Exception {
		openMenu();
		openItem(0);
		ui(() -> {
			startStage();
			// Saving level 2 here is what item 1 must read back as savedLevel. It is also what
			// storedLevel must still return once the MIDlet has closed.
			saveLevel(2);
			app.gameCanvas.keyPressed(-7);
			assertTrue(app.paused);
			int y = app.playerY;
			frames(5);
			assertEquals(y, app.playerY);
			app.gameCanvas.keyPressed(-7);
			assertFalse(app.paused);

			pauseMenuItem(0);
			assertEquals(20, BattleApple.screen);
			assertEquals(0, app.introPhase);
			pauseMenuItem(1);
			assertEquals(20, BattleApple.screen);
			assertTrue(app.levelSelectMode);
			assertEquals(2, app.savedLevel);
			pauseMenuItem(2);
			assertEquals(2, BattleApple.screen);
			// FIRE on the main menu brings the game back to a stage, so the pause menu can be
			// opened again for item 3.
			press(app.menuCanvas, Canvas.FIRE);
			pauseMenuItem(3);
		});
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == app; i++) {
			Thread.sleep(50);
		}
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
		assertEquals("2", storedLevel());
	}
}
