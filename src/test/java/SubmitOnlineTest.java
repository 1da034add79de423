/*
 * Follows a score from game over through the submit form to the score server. The first try goes
 * through a proxy port with nothing listening, so sending fails. The second goes through a live
 * ScoreServer, whose top list must then show the entry.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

public class SubmitOnlineTest extends GameHarness {
	@Test
	public void submittedScoreReachesTheServerAfterAFailedTry() throws Exception {
		openMenu();
		// Nothing listens on this port, so the first submission fails.
		GlobalScorecardTest.proxyTo(GlobalScorecardTest.unusedPort());
		playToGameOver(1);
		ui(() -> {
			press(app.menuCanvas, Canvas.FIRE);
			assertEquals(14, BattleApple.screen);
			app.menuCanvas.keyPressed(-6);
		});
		await("submit form", () -> assertEquals(app.submitForm, app.display.getCurrent()));
		ui(() -> {
			Commands.invoke(app.submitForm, "OK");
			// Pressing OK with the fields still empty leaves no points form.
			assertNull("an empty name is refused", app.submitPointsForm);
			((TextField) app.submitForm.get(0)).setString("Ann Lee");
			((TextField) app.submitForm.get(1)).setString("ann@example.com");
			((TextField) app.submitForm.get(2)).setString("UK");
			Commands.invoke(app.submitForm, "OK");
			// The local top table already ranks the new entry first.
			assertEquals("Ann Lee", app.topNames[0]);
			assertEquals(10, app.topScores[0]);
		});
		await("submit points", () -> assertEquals(app.submitPointsForm, app.display.getCurrent()));
		ui(() -> Commands.invoke(app.submitPointsForm, "OK"));
		await("connection failed", () -> assertEquals("Connection Failed\n",
				((StringItem) app.submitPointsForm.get(0)).getText()));

		// Port 0 lets the system choose a free port.
		ScoreServer server = new ScoreServer(0);
		GlobalScorecardTest.proxyTo(server.getPort());
		ui(() -> Commands.invoke(app.submitPointsForm, "Try Again"));
		await("menu", () -> assertEquals(app.menuCanvas, app.display.getCurrent()));
		assertEquals(2, BattleApple.screen);
		GlobalScorecardTest.openScorecard();
		// The server holds the name with its space turned into an underscore.
		await("scorecard", () -> assertEquals("1. Ann_Lee - 10\n",
				((StringItem) app.scorecardForm.get(1)).getText()));
	}
}
