/*
 * Before each test, the MIDlet is closed and a level of 4, a top five and player details are
 * written to its stores. It is then restarted, so each test begins from what a previous session
 * left behind.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

public class RecordsTest extends GameHarness {
	static final String[] NAMES = { "Ann", "Bob", "Cy", "Di", "Ed" };
	static final int[] SCORES = { 50, 40, 30, 20, 10 };

	@Before
	public void savedByTheLastSession() throws Exception {
		restart(() -> {
			saveLevel(4);
			// The clones keep NAMES and SCORES unchanged, since those constants are the expected
			// values in later comparisons.
			app.topNames = (String[]) NAMES.clone();
			app.topScores = (int[]) SCORES.clone();
			app.playerDetails = "Ann::ann@example.com::UK::";
			app.savePlayerData();
		});
		openMenu();
	}

	@Test
	public void topScoreShowsTheStoredFive() throws Exception {
		openItem(3);
		ui(() -> {
			assertEquals(5, BattleApple.screen);
			app.menuCanvas.paint(offscreen.getGraphics());
			assertArrayEquals(NAMES, app.topNames);
			assertArrayEquals(SCORES, app.topScores);
			press(app.menuCanvas, Canvas.FIRE);
			assertEquals(2, BattleApple.screen);
		});
	}

	@Test
	public void levelTopFiveAndDetailsComeBackAtTheNextStart() throws Exception {
		assertEquals(4, app.savedLevel);
		assertArrayEquals(NAMES, app.topNames);
		assertArrayEquals(SCORES, app.topScores);
		// A new form is built so its three fields show what the restart split out of
		// playerDetails: name, email and country.
		BattleApple.SubmitScoreForm form = app.new SubmitScoreForm();
		assertEquals("Ann", ((TextField) form.get(0)).getString());
		assertEquals("ann@example.com", ((TextField) form.get(1)).getString());
		assertEquals("UK", ((TextField) form.get(2)).getString());
		openItem(0);
		ui(() -> {
			frames(1);
			assertEquals("LOAD LEVEL offers the level reached", 4, app.level);
		});
	}
}
