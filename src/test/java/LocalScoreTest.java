/*
 * A first game scoring 10 beats the stored five, so answering No brings up the submit form. OK
 * with the name "Ann" puts her first, and the reloaded record must match an exact string before
 * the menu returns. A second game scoring 0 beats none of the five, so it goes straight back to
 * screen 2 with the same form object and the top score still 10.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class LocalScoreTest extends GameHarness {
	/** Plays a game from the menu, burning the bushes given, to game over, and says No to the prompt. */
	static void gameOverAndNo(int bushes) throws Exception {
		playToGameOver(bushes);
		ui(() -> {
			press(app.menuCanvas, Canvas.FIRE);
			app.menuCanvas.keyPressed(-7);
		});
	}

	@Test
	public void aScoreThatBeatsTheFiveGoesIntoThemAndOneThatDoesntGoesToTheMenu() throws Exception {
		openMenu();
		gameOverAndNo(1);
		await("the form", () -> assertSame(app.submitForm, app.display.getCurrent()));
		ui(() -> {
			((TextField) app.submitForm.get(0)).setString("Ann");
			Commands.invoke(app.submitForm, "OK");
			assertEquals(2, BattleApple.screen);
			assertEquals("Ann", app.topNames[0]);
			assertEquals(10, app.topScores[0]);
			assertEquals("A", app.topNames[1]);
			app.loadPlayerData();
			assertEquals("Ann@10/A*0~B^0(C)0!D#0%Ann::::::0", app.savedRecord);
		});
		await("the menu", () -> assertSame(app.menuCanvas, app.display.getCurrent()));

		Object form = app.submitForm;
		gameOverAndNo(0);
		assertEquals(2, BattleApple.screen);
		assertSame(form, app.submitForm);
		assertEquals(10, app.topScores[0]);
	}
}
