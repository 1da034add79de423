/*
 * Clears stage 1, then presses FIRE at level 2 to bring in the first chopper. The test waits up to
 * 30 frames for the strike to trigger, then 25 more frames, by which time the blast has set
 * wreckBurning and the message box has started to rise. Finally, 80 steps toward (80, 60) must
 * leave the player blocked by the wreck.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ChopperStrikeTest extends GameHarness {
	@Test
	public void strikeInStageTwoBlastsAndLeavesABurningWreckThatBlocks() throws Exception {
		openMenu();
		openItem(0);
		ui(() -> {
			startStage();
			clearStage();
			assertEquals(2, app.level);
			press(app.gameCanvas, Canvas.FIRE);
			assertTrue(app.showChopper);
			for (int n = 0; n < 30 && !app.firstChopper.triggered; n++) {
				frames(1);
			}
			assertTrue(app.firstChopper.triggered);
			frames(25);
			assertTrue("the wreck burns", app.firstChopper.wreckBurning);
			assertTrue("the message slides up", app.firstChopper.messageOffset < 0);
			for (int n = 0; n < 80; n++) {
				steer(80, 60);
			}
			// The player's lower edge, playerY + 20, must stay at or below 90 + 28 - 3 = 115, and
			// moving must still be 1.
			assertTrue("the wreck stops him", app.playerY + 20 >= 90 + 28 - 3);
			assertEquals(1, app.moving);
		});
	}
}
