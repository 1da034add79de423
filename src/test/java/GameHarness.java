import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts BattleApple as MicroEmulator's headless mode starts it (records in memory), once per
 * test class, and drives it on the display's event thread, where the game's own frames run too.
 */
public abstract class GameHarness {
	static BattleApple app;
	static Image offscreen;

	@BeforeClass
	public static void startMidlet() throws Exception {
		Headless.main(new String[] { "--appclassloader", "system", "BattleApple" });
		app = (BattleApple) MIDletBridge.getCurrentMIDlet();
		offscreen = Image.createImage(176, 220);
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
		done.await();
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
			ui(new Step() {
				public void run() throws Exception {
					try {
						condition.run();
						met[0] = true;
					} catch (AssertionError e) {
					}
				}
			});
			Thread.sleep(50);
		}
		if (!met[0]) {
			condition.run();
		}
	}

	static void press(BattleApple.GameCanvas canvas, int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	static void press(BattleApple.MenuCanvas canvas, int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	/** Paints the stage the given number of frames, as the game's timer would. */
	static void frames(int count) {
		for (int i = 0; i < count; i++) {
			app.menuCanvas.paint(offscreen.getGraphics());
		}
	}
}
