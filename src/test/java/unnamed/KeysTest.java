package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.HG;

import org.junit.Test;

/**
 * Device keys through KeyInput into HG in a level: a held arrow repeats and speeds the cursor up,
 * the left soft key opens the in-game menu, whose sliders step once per press, * pauses and
 * resumes, and the code typed while paused opens the test menu.
 */
public class KeysTest extends GameHarness {

	@Test
	public void keysDriveTheLevelPauseAndCode() {
		startGame(true);
		enterLevel();
		// Level 1 starts with a unit picked: fire hands the keys to the cursor.
		waitFor("the cursor", new Condition() {
			public boolean holds() {
				if (!GameScene.isCursorMode)
					tap(FIRE);
				return GameScene.isCursorMode;
			}
		});

		// Held right: the cursor (or the view it pushes) moves every frame, by growing steps.
		GameCanvas canvas = (GameCanvas) HG.canvas;
		int last = GameScene.viewX + GameScene.cursorX, first = 0, step = 0, moves = 0;
		canvas.keyPressed(RIGHT);
		for (long end = System.currentTimeMillis() + 500; System.currentTimeMillis() < end; sleep(5)) {
			int x = GameScene.viewX + GameScene.cursorX;
			if (x != last) {
				step = x - last;
				if (moves++ == 0)
					first = step;
				last = x;
			}
		}
		canvas.keyReleased(RIGHT);
		assertTrue("moves " + moves, moves >= 4);
		assertTrue("first step " + first + ", last " + step, step >= 3 * first);

		// In a level the soft keys swap: the left one opens the in-game menu; its right one goes back.
		tap(SOFT_LEFT);
		waitForMenu(8);
		// Its Options: a held Right moves a slider one step, though the level made right repeat.
		tap(DOWN);
		tap(FIRE);
		waitForMenu(12);
		int music = HG.getOption(4);
		hold(RIGHT, 300);
		sleep(200);
		assertEquals(music + 10, HG.getOption(4));
		tap(SOFT_RIGHT);
		waitForMenu(8);
		tap(SOFT_RIGHT);
		waitForGame();

		tap(STAR);
		waitForPause(true);
		tap(STAR);
		waitForPause(false);
		waitForGame();

		tap(STAR);
		waitForPause(true);
		int[] code = {4, 4, 4, 8, 6, 6, 2, 6};
		for (int i = 0; i < code.length; i++)
			tap('0' + code[i]);
		waitForMenu(9);
		assertTrue(!HG.isPaused());
	}

	private static void waitForGame() {
		waitFor("the level", new Condition() {
			public boolean holds() {
				return HG.systemState == 0 && HG.getActiveMenu() == null;
			}
		});
	}

	private static void waitForPause(final boolean paused) {
		waitFor(paused ? "the pause" : "the game to resume", new Condition() {
			public boolean holds() {
				return HG.isPaused() == paused && (HG.systemState == 2) == paused;
			}
		});
	}
}
