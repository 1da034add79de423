import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;

/**
 * Starts BattleApple as MicroEmulator's headless mode starts it (records in memory), once per
 * test class, and drives it on the display's event thread, where the game's own frames run too.
 */
public abstract class GameHarness {
	static BattleApple app;
	static Image offscreen;

	static final StringBuffer out = new StringBuffer();

	static {
		final PrintStream console = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.append((char) b);
				console.write(b);
			}
		}, true));
	}

	/** The lines that the Sound stand-in has printed so far. */
	static int tones() {
		return out.toString().split("Sound: tone", -1).length - 1;
	}

	@BeforeClass
	public static void startMidlet() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "BattleApple" });
		app = (BattleApple) MIDletBridge.getCurrentMIDlet();
		offscreen = Image.createImage(176, 220);
	}

	/**
	 * Closes the MIDlet, runs the step while it is closed, and starts it anew in the same emulator,
	 * its record stores kept, as the next start on the phone does; its static fields start afresh,
	 * as a new class load on the phone would have them.
	 */
	static void restart(Step whileClosed) throws Exception {
		if (MIDletBridge.getMIDletContext(app) != null) {
			MIDletBridge.getMIDletAccess(app).destroyApp(true);
		}
		whileClosed.run();
		BattleApple.screen = 0;
		BattleApple.progress = 0;
		BattleApple.gameOverFlag = 0;
		BattleApple.mainMenuIndex = 0;
		BattleApple.pauseMenuIndex = 0;
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		app = (BattleApple) MIDletBridge.getCurrentMIDlet();
	}

	/** The level record as the game writes it: the store anew, the level its one record. */
	static void saveLevel(int level) throws Exception {
		RecordStore.deleteRecordStore("marijuanab1");
		RecordStore store = RecordStore.openRecordStore("marijuanab1", true);
		byte[] record = Integer.toString(level).getBytes();
		store.addRecord(record, 0, record.length);
		store.closeRecordStore();
	}

	static String storedLevel() throws Exception {
		RecordStore store = RecordStore.openRecordStore("marijuanab1", true);
		String level = store.getNumRecords() == 0 ? null : new String(store.getRecord(1));
		store.closeRecordStore();
		return level;
	}

	interface Step {
		void run() throws Exception;
	}

	/** Runs the step on the event thread, so no frame of the game's timer falls inside it. */
	static void ui(final Step step) throws Exception {
		final Exception[] failure = new Exception[1];
		final Error[] error = new Error[1];
		final CountDownLatch done = new CountDownLatch(1);
		app.display.callSerially(new Runnable() {
			public void run() {
				try {
					step.run();
				} catch (Exception e) {
					failure[0] = e;
				} catch (Error e) {
					error[0] = e;
				}
				done.countDown();
			}
		});
		if (!done.await(60, TimeUnit.SECONDS)) {
			throw new AssertionError("the event thread did not run the step");
		}
		if (failure[0] != null) {
			throw failure[0];
		}
		if (error[0] != null) {
			throw error[0];
		}
	}

	/** Waits until the game's own frames bring the condition about. */
	static void await(String what, Step condition) throws Exception {
		final boolean[] met = new boolean[1];
		for (int i = 0; i < 200 && !met[0]; i++) {
			ui(() -> {
				try {
					condition.run();
					met[0] = true;
				} catch (AssertionError | RuntimeException e) {
				}
			});
			Thread.sleep(50);
		}
		if (!met[0]) {
			try {
				condition.run();
			} catch (AssertionError e) {
				throw new AssertionError(what + ": " + e.getMessage());
			}
		}
	}

	static void press(BattleApple.MenuCanvas canvas, int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	static void press(BattleApple.GameCanvas canvas, int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	/** Waits for the intro after the loading bar and opens the main menu with FIRE. */
	static void openMenu() throws Exception {
		await("intro", () -> assertEquals(1, BattleApple.screen));
		ui(() -> press(app.menuCanvas, Canvas.FIRE));
	}

	/** Moves the menu highlight with DOWN to the item given (0 = Start Game) and opens it with FIRE. */
	static void openItem(int item) throws Exception {
		ui(() -> {
			while (BattleApple.mainMenuIndex != item) {
				press(app.menuCanvas, Canvas.DOWN);
			}
			press(app.menuCanvas, Canvas.FIRE);
		});
	}

	/** The stage's dice: nextInt() always gives the value set; 4 makes every soldier fire. */
	static class Dice extends Random {
		int value;

		public int nextInt() {
			return value;
		}
	}

	static final Dice dice = new Dice();

	/** In LOAD LEVEL: FIRE on the level offered, FIRE again after the story's first frame: the stage runs. */
	static void startStage() {
		press(app.gameCanvas, Canvas.FIRE);
		frames(1);
		press(app.gameCanvas, Canvas.FIRE);
		app.levelRandom = dice;
	}

	/** Steers the player one frame toward the point given, as a player on the arrow keys would. */
	static void steer(int x, int y) {
		int dx = x - app.playerX;
		int dy = y - app.playerY;
		if (Math.abs(dx) > 3) {
			press(app.gameCanvas, dx > 0 ? Canvas.RIGHT : Canvas.LEFT);
		} else if (Math.abs(dy) > 3) {
			press(app.gameCanvas, dy > 0 ? Canvas.DOWN : Canvas.UP);
		}
		frames(1);
	}

	/** Steers the player to the point given, first across, then up or down. */
	static void walk(int x, int y) {
		for (int n = 0; n < 200 && (Math.abs(x - app.playerX) > 3 || Math.abs(y - app.playerY) > 3); n++) {
			steer(x, y);
		}
	}

	/** Steers the player onto bush i and over it until it has burnt. */
	static void burn(int i) {
		burn(i, app.currentPath[i][0] - 8, app.currentPath[i][1] - 18);
	}

	/** Steers the player to the point given, where he stands on bush i, until it has burnt. */
	static void burn(int i, int x, int y) {
		int bushX = app.currentPath[i][0];
		for (int n = 0; n < 500 && app.currentPath[i][0] == bushX; n++) {
			steer(x, y);
		}
	}

	/** Burns the stage's eight bushes and lets the stage end. */
	static void clearStage() {
		int level = app.level;
		for (int i = 0; i < 8; i++) {
			burn(i);
		}
		for (int n = 0; n < 50 && app.level == level; n++) {
			frames(1);
		}
	}

	/**
	 * Lets every soldier fire; the player keeps to the field's bottom fence, below every bush, and
	 * follows the top soldier until the last life is lost.
	 */
	static void loseAllLives() {
		press(app.gameCanvas, Canvas.DOWN);
		frames(60);
		dice.value = 4;
		for (int n = 0; n < 5000 && BattleApple.screen != 10; n++) {
			if (app.playerY < 171) {
				press(app.gameCanvas, Canvas.DOWN);
			} else {
				press(app.gameCanvas, app.topSoldierX + 2 > app.playerX ? Canvas.RIGHT : Canvas.LEFT);
			}
			frames(1);
		}
		dice.value = 0;
	}

	/** Plays a game from the menu, burning the first bushes given, to game over and its save. */
	static void playToGameOver(int bushes) throws Exception {
		openItem(0);
		ui(() -> {
			startStage();
			for (int i = 0; i < bushes; i++) {
				burn(i);
			}
			loseAllLives();
		});
		await("game over", () -> {
			assertEquals(10, BattleApple.screen);
			assertFalse(app.scorePending);
		});
	}

	/** Paints the stage the given number of frames, as the game's timer would. */
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			app.gameCanvas.paint(offscreen.getGraphics());
		}
	}
}
