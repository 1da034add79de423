/*
 * Calls game logic directly: box collision, the top-five insert, the player record's round trip,
 * the saved level, parameter encoding, and the chopper strike's trigger window and stage timing.
 * Bodies that use the form or draw the strike run on the event thread through ui, so no game frame
 * changes shared fields meanwhile.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;

public class RulesTest extends GameHarness {
	@Test
	public void collidesWhenACornerOfTheSecondBoxLiesInsideTheFirst() {
		// In each case one corner of the second 10×10 box lies in a different quadrant inside the
		// first. A box starting at x 10 only meets the first box's right edge, which does not
		// count as a hit.
		assertTrue(app.collides(null, 0, 0, 10, 10, 5, 5, 10, 10));
		assertTrue(app.collides(null, 0, 0, 10, 10, -5, 5, 10, 10));
		assertTrue(app.collides(null, 0, 0, 10, 10, -5, -5, 10, 10));
		assertTrue(app.collides(null, 0, 0, 10, 10, 5, -5, 10, 10));
		assertFalse("edges that meet", app.collides(null, 0, 0, 10, 10, 10, 0, 10, 10));
		assertFalse(app.collides(null, 0, 0, 10, 10, 30, 30, 10, 10));
	}

	static void insert(int score, String name) {
		app.lastScore = score;
		app.playerName = name;
		app.submitForm.insertScore();
	}

	@Test
	public void insertScoreKeepsTheFiveBestInOrder() throws Exception {
		ui(() -> {
			app.submitForm = app.new SubmitScoreForm();
			app.topNames = new String[] { "A", "B", "C", "D", "E" };
			app.topScores = new int[] { 50, 40, 30, 20, 10 };
			// 35 fits between 40 and 30, so C and D each move down one place and E, the lowest at
			// 10, drops out.
			insert(35, "M");
			assertArrayEquals(new int[] { 50, 40, 35, 30, 20 }, app.topScores);
			assertArrayEquals(new String[] { "A", "B", "M", "C", "D" }, app.topNames);
			insert(60, "T");
			insert(25, "L");
			assertArrayEquals(new int[] { 60, 50, 40, 35, 30 }, app.topScores);
			assertArrayEquals(new String[] { "T", "A", "B", "M", "C" }, app.topNames);
			insert(30, "X");
			assertEquals("a tie stays out", 30, app.lastScore);
			assertArrayEquals(new String[] { "T", "A", "B", "M", "C" }, app.topNames);
		});
	}

	@Test
	public void playerDataRoundTripsThroughTheRecordStore() {
		app.topNames = new String[] { "Ann", "Bob", "Cy", "Di", "Ed" };
		app.topScores = new int[] { 500, 400, 300, 200, 100 };
		app.playerDetails = "Ann::ann@example.com::United Kingdom::";
		app.trailingDigit = 7;
		app.savePlayerData();
		app.topNames = new String[5];
		app.topScores = new int[5];
		app.playerDetails = "";
		app.parsePlayerData();
		assertArrayEquals(new String[] { "Ann", "Bob", "Cy", "Di", "Ed" }, app.topNames);
		assertArrayEquals(new int[] { 500, 400, 300, 200, 100 }, app.topScores);
		assertEquals("Ann::ann@example.com::United Kingdom::", app.playerDetails);
		assertEquals(7, app.trailingDigit);
	}

	@Test
	public void theLevelReachedIsWrittenAndReadBackByLoadProgress() throws Exception {
		app.savedLevel = 3;
		app.level = 5;
		// Level 5 is above the saved 3, so destroyApp stores "5". loadProgress then reads that
		// value into savedLevel and resets level to 1.
		app.destroyApp(false);
		assertEquals("5", storedLevel());
		app.loadProgress();
		assertEquals(5, app.savedLevel);
		assertEquals("LOAD LEVEL starts from 1", 1, app.level);
		app.level = 2;
		app.destroyApp(false);
		assertEquals("a lower level keeps the one saved", "5", storedLevel());
	}

	@Test
	public void encodeParamPercentEncodesSpacesAndUtf8() throws Exception {
		// encodeParam is private and static, so the test reaches it by reflection and invokes it
		// with a null target.
		Method encode = BattleApple.class.getDeclaredMethod("encodeParam", String.class);
		encode.setAccessible(true);
		assertEquals("Ann%20Lee", encode.invoke(null, "Ann Lee"));
		assertEquals("J%C3%B6rg", encode.invoke(null, "J\u00f6rg"));
		assertEquals("a_b-c.d%40e", encode.invoke(null, "a_b-c.d@e"));
	}

	/** Draws the strike until it triggers, at most the given draws; the frame count stays even. */
	static int drawsToTrigger(ChopperStrike strike, int most) {
		// draw never changes frameCounter, so it stays 0, an even value. Once the strike has
		// triggered, frameIndex therefore rises by one on every draw here.
		app.frameCounter = 0;
		int draws = 0;
		while (!strike.triggered && draws < most) {
			strike.draw(offscreen.getGraphics());
			draws++;
		}
		return draws;
	}

	@Test
	public void chopperStrikeTriggersInItsWindowAndRunsItsStages() throws Exception {
		ui(() -> {
			// After n draws, posX is -93 + 6n, and the window for target 69 runs from 29 to 33.
			// Twenty draws give 27 and twenty-one give 33, so the 21st draw triggers. Likewise -83
			// + 96 = 13 lies within 10 to 14, and -58 + 96 = 38 lies within 37 to 41.
			assertEquals(21, drawsToTrigger(new ChopperStrike(app, -93, 10, 1, 69), 60));
			assertEquals(16, drawsToTrigger(new ChopperStrike(app, -83, -16, 1, 50), 60));
			assertEquals(16, drawsToTrigger(new ChopperStrike(app, -58, 56, 1, 77), 60));
			ChopperStrike unpressed = new ChopperStrike(app, -93, 10, 0, 69);
			drawsToTrigger(unpressed, 60);
			assertFalse(unpressed.triggered);

			ChopperStrike strike = new ChopperStrike(app, -93, 10, 1, 69);
			drawsToTrigger(strike, 60);
			// The trigger draw showed missile frame 0. These three draws show frames 1 to 3 and
			// leave frameIndex at 4, with no blast drawn yet.
			strike.draw(offscreen.getGraphics());
			strike.draw(offscreen.getGraphics());
			strike.draw(offscreen.getGraphics());
			assertFalse("the missile flies", strike.wreckBurning);
			// From here stage counts up from 0. Stages 0 and 1 draw one blast each, and the third
			// draw, at stage 2, sets wreckBurning.
			strike.draw(offscreen.getGraphics());
			strike.draw(offscreen.getGraphics());
			strike.draw(offscreen.getGraphics());
			assertTrue("the blast leaves the wreck", strike.wreckBurning);
			// These 16 draws cover stages 3 to 18, and the box appears from stage 8, so it is
			// drawn 11 times. The first ten draws lift it 4 pixels each, to -40. The eleventh, at
			// messageTimer 10, holds it there.
			for (int i = 0; i < 16; i++) {
				strike.draw(offscreen.getGraphics());
			}
			assertEquals("the message slides up 40 and holds", -40, strike.messageOffset);
		});
	}
}
