/*
 * Burns one bush for 10 points, then loses every life. Game over must keep 10 as lastScore, store
 * level "1" and set gameOverFlag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class GameOverTest extends GameHarness {
	@Test
	public void losingTheLastLifeShowsGameOverWithTheScoreAndSavesProgress() throws Exception {
		openMenu();
		assertNull(storedLevel());
		playToGameOver(1);
		assertEquals(0, app.lives);
		assertEquals(10, app.lastScore);
		assertEquals("1", storedLevel());
		assertEquals(1, BattleApple.gameOverFlag);
	}
}
