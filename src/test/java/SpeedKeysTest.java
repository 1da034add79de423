/*
 * Drives the speed keys on the game canvas: pressing 1 raises moveSpeed to 7, and pressing 3
 * lowers it to 3.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class SpeedKeysTest extends GameHarness {
	@Test
	public void keyOneSpeedsUpToSevenAndThreeSlowsDownToThree() throws Exception {
		openMenu();
		openItem(0);
		ui(() -> {
			startStage();
			press(app.gameCanvas, Canvas.UP);
			for (int i = 0; i < 6; i++) {
				app.gameCanvas.keyPressed(Canvas.KEY_NUM1);
			}
			assertEquals(7, app.moveSpeed);
			int y = app.playerY;
			// Moving up at speed 7, one frame lowers playerY by exactly 7.
			frames(1);
			assertEquals(y - 7, app.playerY);
			for (int i = 0; i < 6; i++) {
				app.gameCanvas.keyPressed(Canvas.KEY_NUM3);
			}
			assertEquals(3, app.moveSpeed);
		});
	}
}
