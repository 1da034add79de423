import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/**
 * The MIDlet stays running across this class's tests, so screens and the highlight carry over from
 * one test to the next.
 */
public class MenuTest extends GameHarness {
	@Before
	public void atTheMenu() throws Exception {
		// The menu is opened only when the game is not already on screen 2. This is the case after
		// the first test.
		if (BattleApple.screen != 2) {
			openMenu();
		}
	}

	@Test
	public void highlightWrapsBothWaysAndFireOpensIt() throws Exception {
		ui(() -> {
			// Pressing DOWN until the highlight is on 0 resets whatever an earlier test left.
			// Because the highlight wraps, this loop always ends.
			while (BattleApple.mainMenuIndex != 0) {
				press(app.menuCanvas, Canvas.DOWN);
			}
			press(app.menuCanvas, Canvas.UP);
			assertEquals(6, BattleApple.mainMenuIndex);
			press(app.menuCanvas, Canvas.DOWN);
			assertEquals(0, BattleApple.mainMenuIndex);
			press(app.menuCanvas, Canvas.UP);
			// From 0, three UPs go to 6, then 5, then 4. FIRE on item 4 opens screen 6, and key -7
			// backs out to screen 2.
			press(app.menuCanvas, Canvas.UP);
			press(app.menuCanvas, Canvas.UP);
			assertEquals(4, BattleApple.mainMenuIndex);
			press(app.menuCanvas, Canvas.FIRE);
			assertEquals(6, BattleApple.screen);
			app.menuCanvas.keyPressed(-7);
			assertEquals(2, BattleApple.screen);
		});
	}

	@Test
	public void instructionsShowAndFireReturns() throws Exception {
		openItem(1);
		ui(() -> {
			assertEquals(3, BattleApple.screen);
			assertEquals(10, app.instructionLines.length);
			app.menuCanvas.paint(offscreen.getGraphics());
			press(app.menuCanvas, Canvas.FIRE);
			assertEquals(2, BattleApple.screen);
		});
	}

	@Test
	public void aboutShowsAndFireReturns() throws Exception {
		openItem(5);
		ui(() -> {
			assertEquals(7, BattleApple.screen);
			assertEquals(9, app.aboutLines.length);
			app.menuCanvas.paint(offscreen.getGraphics());
			press(app.menuCanvas, Canvas.FIRE);
			assertEquals(2, BattleApple.screen);
		});
	}
}
