package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.HG;

import org.junit.Test;

/**
 * The start answered No (StartTest answers Yes; each class starts the MIDlet once): the main menu
 * comes with music and effects at 0, and neither the title nor a level's music group starts.
 */
public class SilentStartTest extends GameHarness {

	@Test
	public void answeringNoReachesTheMainMenuWithEverySoundOff() {
		startGame(false);
		assertEquals(0, HG.getOption(4));
		assertEquals(0, HG.getOption(5));
		enterLevel();
		for (int i = 0; i < SoundManager.soundCount; i++)
			assertTrue("sound " + i, SoundManager.soundData[i * 11] != 0);
	}
}
