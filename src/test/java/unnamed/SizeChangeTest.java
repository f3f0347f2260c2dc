package unnamed;

import static org.junit.Assert.assertEquals;

import game.HG;

import java.lang.reflect.Field;

import org.junit.Test;

/** Turning the screen while the game runs: landscape shows message 219, portrait clears it. */
public class SizeChangeTest extends GameHarness {

	@Test
	public void landscapeShowsTheTurnMessageAndPortraitClearsIt() {
		startGame(false);
		GameCanvas canvas = (GameCanvas) HG.canvas;
		canvas.sizeChanged(320, 240);
		assertEquals(219, messageId());
		assertEquals(9, HG.systemState);
		canvas.sizeChanged(240, 320);
		assertEquals(-1, messageId());
		tap(STAR); // the message paused the game
		waitForMenu(7);
	}

	static int messageId() {
		try {
			Field f = HG.class.getDeclaredField("userMessageId");
			f.setAccessible(true);
			return f.getInt(null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
