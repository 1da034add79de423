/*
 * Points the HTTP proxy at a port where nothing listens, then at a local ScoreServer, and opens
 * Global Scorecard each time. The first attempt must raise a Connection Error alert and fall back
 * to screen 2. The second must list no scores. After three scores are submitted through the proxy,
 * the list must show them highest first, with the percent-encoded UTF-8 name decoded.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Commands;
import javax.microedition.lcdui.StringItem;

import org.junit.Test;

public class GlobalScorecardTest extends GameHarness {
	static void proxyTo(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/**
	 * Port 0 lets the system choose a free port. Closing the socket straight away leaves that port
	 * with nothing listening on it.
	 */
	static int unusedPort() throws Exception {
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	static String item(int i) {
		return ((StringItem) app.scorecardForm.get(i)).getText();
	}

	/** Opens Global Scorecard from the menu and answers its notice with Yes (left soft key). */
	static void openScorecard() throws Exception {
		openItem(4);
		ui(() -> {
			assertEquals(6, BattleApple.screen);
			app.menuCanvas.keyPressed(-6);
		});
	}

	@Test
	public void listsTheServersScoresBestFirstAndReportsAConnectionError() throws Exception {
		openMenu();
		proxyTo(unusedPort());
		openScorecard();
		await("connection error", () -> {
			assertEquals("Connection Error", ((Alert) app.display.getCurrent()).getTitle());
			assertEquals(2, BattleApple.screen);
		});

		ScoreServer server = new ScoreServer(0);
		proxyTo(server.getPort());
		openScorecard();
		await("an empty list", () -> assertEquals("Top 10 scores\n", item(0)));
		assertEquals(1, app.scorecardForm.size());
		// Closing with Back before the submissions means the next open starts from an emptied
		// form.
		ui(() -> Commands.invoke(app.scorecardForm, "Back"));

		String[][] held = { { "Ann", "120" }, { "Bob", "300" }, { "J%C3%B6rg", "50" } };
		for (int i = 0; i < held.length; i++) {
			URL url = new URL("http://www.games.example/backend/scoresubmission.asp?game=MarijuanaBush&name="
					+ held[i][0] + "&score=" + held[i][1] + "&series=60&email=&country=");
			// The request goes through the proxy, which receives the full URL, so the example host
			// name is never looked up. Each submission must be answered with 200.
			assertEquals(200, ((HttpURLConnection) url.openConnection()).getResponseCode());
		}
		openScorecard();
		await("top 10", () -> assertEquals("Top 10 scores\n", item(0)));
		assertEquals("1. Bob - 300\n", item(1));
		assertEquals("2. Ann - 120\n", item(2));
		assertEquals("3. J\u00f6rg - 50\n", item(3));
		assertEquals(4, app.scorecardForm.size());
		// Back must return to screen 2 and leave the form with no items.
		ui(() -> Commands.invoke(app.scorecardForm, "Back"));
		assertEquals(2, BattleApple.screen);
		assertTrue(app.scorecardForm.size() == 0);
	}
}
