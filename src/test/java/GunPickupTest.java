/*
 * From saved level 6, waits up to 300 frames for pickup type 2 to appear at (90, 43), then walks
 * over it to set gunmanMode. The player then lines up within 6 pixels of the top soldier and fires
 * upward until hitCooldownA is set. With every soldier able to fire, the stunned soldier neither
 * shoots nor moves for 98 frames, and two frames later the cooldown has cleared.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GunPickupTest extends GameHarness {
	@Test
	public void gunInStageSixArmsThePlayerAndAShotStunsASoldier() throws Exception {
		restart(() -> saveLevel(6));
		openMenu();
		openItem(0);
		ui(() -> {
			startStage();
			assertEquals(6, app.level);
			press(app.gameCanvas, Canvas.DOWN);
			for (int n = 0; n < 300 && app.pickupType != 2; n++) {
				frames(1);
			}
			assertEquals(90, app.pickupX);
			assertEquals(43, app.pickupY);
			for (int i = 0; i < 4; i++) {
				app.gameCanvas.keyPressed(Canvas.KEY_NUM1);
			}
			walk(30, 25);
			walk(80, 25);
			assertTrue(app.gunmanMode);

			for (int n = 0; n < 300 && !app.hitCooldownA; n++) {
				int dx = app.topSoldierX + 1 - app.playerX;
				// The window of 6 pixels either side of topSoldierX + 1 counts as lined up. Only
				// then are UP and FIRE pressed, so the shot goes upward.
				if (Math.abs(dx) > 6) {
					press(app.gameCanvas, dx > 0 ? Canvas.RIGHT : Canvas.LEFT);
				} else {
					press(app.gameCanvas, Canvas.UP);
					press(app.gameCanvas, Canvas.FIRE);
				}
				frames(1);
			}
			assertTrue(app.hitCooldownA);
			dice.value = 4;
			int x = app.topSoldierX;
			for (int n = 0; n < 98; n++) {
				frames(1);
				assertFalse("a stunned soldier doesn't shoot", app.topShotActive);
			}
			assertEquals(x, app.topSoldierX);
			frames(2);
			assertFalse(app.hitCooldownA);
		});
	}
}
