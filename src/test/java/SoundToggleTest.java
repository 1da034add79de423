/*
 * Checks the sound menu item by counting tones. With sound on there is one intro tone and several
 * more during play. Once the item reads Sound OFF, a full game adds none, and a second toggle
 * brings back Sound ON.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Commands;

import org.junit.Test;

public class SoundToggleTest extends GameHarness {
	/** Plays a game from the menu to game over, then cancels the submit form. */
	static void playAndCancel() throws Exception {
		playToGameOver(0);
		ui(() -> {
			press(app.menuCanvas, Canvas.FIRE);
			// -6 is the left soft key as the full-screen canvas reports it.
			app.menuCanvas.keyPressed(-6);
			Commands.invoke(app.submitForm, "Cancel");
			assertEquals(2, BattleApple.screen);
		});
	}

	@Test
	public void soundOffSilencesTheTonesThatPlayWithSoundOn() throws Exception {
		openMenu();
		assertEquals("the intro tone", 1, tones());
		playAndCancel();
		assertTrue("hurt, fire and game-over tones", tones() > 5);

		openItem(2);
		assertEquals("Sound OFF", app.mainMenuItems[2]);
		int before = tones();
		playAndCancel();
		assertEquals(before, tones());
		openItem(2);
		assertEquals("Sound ON", app.mainMenuItems[2]);
	}
}
