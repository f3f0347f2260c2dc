package unnamed;

import static org.junit.Assert.assertTrue;

import game.HG;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The main menu's more-games item, and the exit screen (state 10) its exit command opens. */
public class MoreGamesTest extends GameHarness {

	@Test
	public void exitOpensTheMoreGamesScreenWhoseRightSoftKeyEndsTheMidlet() {
		startGame(false);
		// Play, More Games, Options, ...: nothing saved, so TileMap removed Continue.
		assertTrue(HG.getActiveMenu().getItem(1) instanceof HighlightItem);
		tap(UP); // wraps to Exit
		tap(FIRE);
		waitForExitScreen();
		tap(SOFT_RIGHT);
		waitForEnd();
	}

	static void waitForExitScreen() {
		waitFor("the exit screen", new Condition() {
			public boolean holds() {
				return HG.systemState == 10;
			}
		});
		sleep(300); // still there frames later
		assertTrue(HG.systemState == 10);
	}

	static void waitForEnd() {
		waitFor("the MIDlet to end", new Condition() {
			public boolean holds() {
				return MIDletBridge.getMIDletContext(HG.instance) == null;
			}
		});
	}
}
