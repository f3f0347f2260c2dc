package unnamed;

import static org.junit.Assert.assertEquals;

import game.HG;

import org.junit.Test;

/** The start: splash, sound question, loading, main menu. */
public class StartTest extends GameHarness {

	@Test
	public void answeringYesReachesTheMainMenuWithSoundOn() {
		startGame(true);
		assertEquals(50, HG.getOption(4));
	}
}
