/*
 * Starts a game from a saved level of 3 and burns that stage's bushes along a fixed route around
 * its fences, so that the stage ends and level 4 opens. Level 4 is expected to begin a chase
 * round: steering onto an enemy must raise the score by 5 for each catch, and the round runs until
 * timeLeft reaches -10. After that, FIRE returns to mode 0 and an extra is spawned.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class ChaseRoundTest extends GameHarness {
	/** Stage 3 round its fences: bush, x, y to burn one from there, or -1, x, y to walk there. */
	static final int[][] ROUTE = { { 4, 28, 140 }, { 5, 65, 109 }, { 6, 31, 28 }, { 0, 100, 53 },
			{ -1, 100, 23 }, { 3, 124, 23 }, { -1, 30, 23 }, { -1, 30, 115 }, { -1, 129, 115 },
			{ 1, 129, 59 }, { 7, 129, 105 }, { -1, 60, 105 }, { -1, 60, 140 }, { 2, 119, 140 } };

	@Test
	public void reachingStageFourGivesTheChaseRoundAndItsSummary() throws Exception {
		restart(() -> saveLevel(3));
		openMenu();
		openItem(0);
		ui(() -> {
			startStage();
			assertEquals(3, app.level);
			for (int i = 0; i < ROUTE.length; i++) {
				if (ROUTE[i][0] < 0) {
					walk(ROUTE[i][1], ROUTE[i][2]);
				} else {
					burn(ROUTE[i][0], ROUTE[i][1], ROUTE[i][2]);
				}
			}
			frames(20);
			assertEquals(4, app.level);
			assertTrue("You have got them on the run", app.showIntroMsg);
			press(app.gameCanvas, Canvas.FIRE);
			assertEquals(1, app.mode);
			int score = app.score;
			int caught = app.bustedCount + app.arrestedCount;
			// This loop stops once the score changes, or after 100 frames. Each step aims at a
			// point 8 pixels left of and 14 pixels above the first enemy.
			for (int n = 0; n < 100 && app.score == score; n++) {
				steer(app.enemyX[0] - 8, app.enemyY[0] - 14);
			}
			// Both busted and arrested catches are counted, so the 5-point check holds whichever
			// kind the catch was.
			caught = app.bustedCount + app.arrestedCount - caught;
			assertTrue(caught > 0);
			assertEquals(score + 5 * caught, app.score);
			// This loop allows up to 600 frames for the countdown to reach -10. It stops as soon
			// as -10 is reached.
			for (int n = 0; n < 600 && app.timeLeft > -10; n++) {
				frames(1);
			}
			assertEquals(-10, app.timeLeft);
			press(app.gameCanvas, Canvas.FIRE);
			assertEquals(0, app.mode);
			frames(1);
			assertTrue(app.extraSpawned);
		});
	}
}
