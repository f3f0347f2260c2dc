package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Lives at 0 end the game: game over, the tally, and back to the main menu. */
public class LostGameTest extends GameHarness {

	@Test
	public void losingEveryLifeShowsTheTallyAndLeadsBackToTheMainMenu() {
		startGame(false);
		startLevel1();
		// Shortcut for walkers reaching the camp, set while the panel holds the level still.
		GameScene.lives = 0;
		pressSoft(SOFT_LEFT);
		waitFor("the wave panel to close", () -> !GameScene.isPanelOpen);
		waitForPanel();
		assertEquals(null, GameScene.tally);
		pressSoft(SOFT_LEFT);
		waitFor("the tally", () -> GameScene.tally != null && GameScene.tally.finished);
		press(SOFT_RIGHT);
		waitForMenu(7);
	}
}
