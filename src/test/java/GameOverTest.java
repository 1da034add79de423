import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameOverTest extends GameHarness {
	@Test
	public void losingTheLastLifeShowsGameOverWithTheScoreAndSavesProgress() throws Exception {
		openMenu();
		openItem(0);
		ui(() -> {
			startStage();
			burn(0);
			loseAllLives();
			assertEquals(10, BattleApple.screen);
			assertEquals(0, app.lives);
			assertEquals(10, app.lastScore);
			assertNull(storedLevel());
		});
		await("saved", () -> assertEquals("1", storedLevel()));
		assertEquals(1, BattleApple.gameOverFlag);
	}
}
