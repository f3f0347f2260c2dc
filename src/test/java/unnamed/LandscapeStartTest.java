package unnamed;

import static org.junit.Assert.assertEquals;

import game.HG;

import org.junit.Test;

/**
 * A start in landscape: after the sound question, message 220 stays up (also when turned to
 * portrait) and its exit key opens the exit screen, whose right soft key ends the MIDlet.
 */
public class LandscapeStartTest extends GameHarness {

	@Test
	public void landscapeStartShowsTheExitMessageAndItsExitEndsTheMidlet() {
		answer(launch(320, 240), false);
		waitFor("message 220", new Condition() {
			public boolean holds() {
				return HG.systemState == 9 && HG.isPaused();
			}
		});
		assertEquals(220, SizeChangeTest.messageId());
		((GameCanvas) HG.canvas).sizeChanged(240, 320);
		assertEquals(220, SizeChangeTest.messageId());
		tap(FIRE);
		MoreGamesTest.waitForExitScreen();
		tap(SOFT_RIGHT);
		MoreGamesTest.waitForEnd();
	}
}
