/*
 * Waits for the loading bar to give way to the intro, then checks that the menu canvas is shown
 * and that FIRE moves to screen 2.
 */
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

public class StartTest extends GameHarness {
	@Test
	public void loadingBarLeadsToIntroAndFireOpensMenu() throws Exception {
		await("intro", () -> assertEquals(1, BattleApple.screen));
		ui(() -> {
			assertEquals(app.menuCanvas, app.display.getCurrent());
			press(app.menuCanvas, Canvas.FIRE);
			assertEquals(2, BattleApple.screen);
		});
	}
}
