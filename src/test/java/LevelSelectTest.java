/*
 * With level 3 saved, LOAD LEVEL offers 3 first. DOWN cycles 1, 2, 3, 1 and UP steps back through
 * 3 to 2. FIRE on level 2 plays the story until storyActive clears, and a second FIRE ends the
 * intro. The stage must then use levelPathB as its bush path.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class LevelSelectTest extends GameHarness {
	@Test
	public void offersTheLevelsReachedWrappingAndStartsTheChosenStage() throws Exception {
		restart(() -> saveLevel(3));
		openMenu();
		openItem(0);
		ui(() -> {
			frames(1);
			assertEquals(3, app.level);
			int[] down = { 1, 2, 3, 1 };
			for (int i = 0; i < down.length; i++) {
				press(app.gameCanvas, Canvas.DOWN);
				assertEquals(down[i], app.level);
			}
			press(app.gameCanvas, Canvas.UP);
			assertEquals(3, app.level);
			press(app.gameCanvas, Canvas.UP);
			assertEquals(2, app.level);
			frames(1);
			press(app.gameCanvas, Canvas.FIRE);
			for (int n = 0; n < 300 && app.storyActive; n++) {
				frames(1);
			}
			assertEquals(1, app.introPhase);
			press(app.gameCanvas, Canvas.FIRE);
			frames(1);
			assertEquals(0, app.introPhase);
			assertSame(app.levelPathB, app.currentPath);
		});
	}
}
