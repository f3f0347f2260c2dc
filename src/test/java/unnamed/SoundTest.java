package unnamed;

import static org.junit.Assert.assertEquals;

import game.HG;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

/**
 * Sound with the music on, watched through the game's own play state (this machine has no audio
 * line, so MicroEmulator's MIDI players make no sound, but they are created, started and stopped).
 */
public class SoundTest extends GameHarness {

	@Test
	public void musicFollowsTheGamePauseAndOptions() throws Exception {
		startGame(true);
		waitPlaying(0); // the title tune
		tap(STAR);
		waitFor("the pause to stop the music", new Condition() {
			public boolean holds() {
				return state(0) == 3 && player(0) == null;
			}
		});
		tap(STAR);
		waitPlaying(0);

		enterLevel(); // its intro selects group 2
		waitPlaying(2);
		assertEquals(1, state(0)); // stopped

		// Options from the in-game menu: raising the effects stops the music, plays a sample and
		// turns the music option down to 0.
		tap(SOFT_LEFT);
		waitForMenu(8);
		tap(DOWN);
		tap(FIRE);
		waitForMenu(12);
		tap(DOWN);
		tap(RIGHT);
		waitPlaying(10);
		assertEquals(1, state(2));
		assertEquals(0, HG.getOption(4));

		// A load closes a sound nothing requested: it no longer plays, so the music slider passes it by.
		HG.setOption(4, 50);
		SoundManager.play(6);
		waitPlaying(6);
		SoundManager.loadSounds();
		assertEquals(1, state(6));
		SoundManager.volumeChanged(4, 2);
	}

	private static int state(int sound) {
		return SoundManager.soundData[sound * 11];
	}

	private static Player player(int sound) {
		try {
			Field f = Jsr135Sound.class.getDeclaredField("players");
			f.setAccessible(true);
			return ((Player[]) f.get(null))[sound];
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static void waitPlaying(final int sound) {
		waitFor("sound " + sound + " to play", new Condition() {
			public boolean holds() {
				return state(sound) == 0 && player(sound) != null && player(sound).getState() == Player.STARTED;
			}
		});
	}
}
