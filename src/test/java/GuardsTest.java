/*
 * Sets the dice to 4 so every soldier fires, then keeps the player under the top soldier until a
 * hit drops health below 100. Within 10 frames that hit must print exactly one hurt tone. Staying
 * in the line of fire until a life is lost must leave 2 lives and put the player back at (88,
 * 150).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class GuardsTest extends GameHarness {
	@Test
	public void hitsCostHealthAndZeroHealthCostsALifeAndTheStagesStart() throws Exception {
		openMenu();
		int tones = tones();
		openItem(0);
		ui(() -> {
			startStage();
			dice.value = 4;
			for (int n = 0; n < 1000 && app.health == 100; n++) {
				// Pressing toward topSoldierX + 2 keeps the player lined up under the top soldier,
				// in its line of fire.
				press(app.gameCanvas, app.topSoldierX + 2 > app.playerX ? Canvas.RIGHT : Canvas.LEFT);
				frames(1);
			}
			assertTrue(app.health < 100);
			frames(10);
			assertEquals("the hurt tone", tones + 1, tones());
			for (int n = 0; n < 3000 && app.lives == 3; n++) {
				press(app.gameCanvas, app.topSoldierX + 2 > app.playerX ? Canvas.RIGHT : Canvas.LEFT);
				frames(1);
			}
			assertEquals(2, app.lives);
			assertEquals(88, app.playerX);
			assertEquals(150, app.playerY);
		});
	}
}
