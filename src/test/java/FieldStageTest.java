/*
 * Starts stage 1 and walks left until the fence holds the player at x 27 to 29, then burns bush 0
 * for 10 points. Clearing the rest of the stage must give 8 × 10 plus a 100 bonus, 180 in all. It
 * must also move to level 2 with introPhase 1 and store "2".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class FieldStageTest extends GameHarness {
	@Test
	public void burningAllEightBushesScoresAndSavesTheNextStage() throws Exception {
		openMenu();
		openItem(0);
		ui(() -> {
			startStage();
			press(app.gameCanvas, Canvas.LEFT);
			frames(60);
			assertTrue("the fence stops him", app.playerX >= 27 && app.playerX < 30);
			assertEquals(1, app.moving);
			burn(0);
			assertEquals(10, app.score);
			assertEquals(1, app.level);
			clearStage();
			assertEquals(8 * 10 + 100, app.score);
			assertEquals(2, app.level);
			assertEquals(1, app.introPhase);
			assertEquals("2", storedLevel());
		});
	}
}
