package unnamed;

import game.HG;

import java.io.IOException;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * JSR-135 backend for the 11-int records shared with SoundManager. [1] holds flags: bit 2 keeps
 * the player after a stop, and 0x10 marks volume-adjustable sounds. [2] is the file type, [7] is
 * the volume option index or -1, and [9] is the load policy for loadSounds.
 */
public final class Jsr135Sound implements PlayerListener, GameListener {

	// 11 entries per sound; entry 0 holds the request state
	private static int[] soundData = null;
	private static Player[] players = null;

	public Jsr135Sound() {
		soundData = SoundManager.soundData;
		players = new Player[ soundData.length / 11 ];

		HG.logMessage("JSR135Sound.<init>()");
	}

	/**
	 * Creates and prefetches the player on first use. Flags of -1 mean it is never created. A
	 * failed realize or prefetch is logged and the player is kept.
	 */
	public final void prefetch(int id) {
		try {
			int base = id * 11;
			int flags = soundData[base + 1];
			String mimeType = null;

			Player sound;

			// We didn't open it before?
			if (((sound = players[id]) == null) && (flags != -1)) {
				// MIME type by file type
				switch (soundData[base + 2]) {
					case 1: {
						mimeType = "audio/midi";
						break;
					}
					case 2: {
						mimeType = "audio/amr";
						break;
					}
					case 4: {
						mimeType = "audio/mmf";
						break;
					}
					case 6: {
						mimeType = "audio/x-wav";
						break;
					}
					case 7: {
						mimeType = "audio/mpeg";
						break;
					}
					default: {
						throw new IOException("Unknown file type: " + soundData[base + 2]);
					}
				}

				HG.logMessage("create JSR135 Player; #" + id + ": " + mimeType);
				players[id] = sound = Manager.createPlayer(SoundManager.openSoundFile(id), mimeType);

				if (sound != null) {
					try {
						sound.realize();
					} catch (Throwable e) {
						HG.logWarning("JSR135Sound.prefetch(" + id + ")#realize: " + e.toString());
					}
					try {
						sound.prefetch();
					} catch (Throwable e) {
						HG.logWarning("JSR135Sound.prefetch(" + id + ")#prefetch: " + e.toString());
					}

					sound.addPlayerListener(this);
					HG.logMessage("sound duration id " + id + ": " + sound.getDuration());
				}
				HG.logMessage("Sound loaded, state=" + sound.getState());
			}
		} catch (Throwable e) {
			HG.logError(e + ("JSR135Sound.prefetch(" + id + ")"));
			e.printStackTrace();
		}
	}

	/**
	 * On a MediaException the sound is stopped and its slot cleared, so the next prefetch builds
	 * a new player.
	 */
	public final void play(int id) {
		try {
			HG.logMessage("JSR135SoundPlay(" + id + ")");

			Player sound = players[id];
			int state = 0;

			if (sound != null) {
				state = sound.getState();
			}

			if (sound != null) {
				if ((state == Player.PREFETCHED) || (state == Player.CLOSED)) {
					// Prefetched or closed, nothing to do
				} else {
					HG.logMessage("JSR135SoundPlay(" + id + ")#prefetch");
					sound.prefetch();
				}

				HG.logMessage("JSR135SoundPlay(" + id + ")#start");

				int base = id * 11;
				// Setting volume
				if (soundData[base + 7] != -1) {
					int volumeLevel = 0;
					// With both 0x30 bits set, the louder of options 4 and 5 is used.
					if ((soundData[base + 1] & 0x30) == 0x30) {
						volumeLevel = Math.max(HG.getOption(4), HG.getOption(5));
					} else {
						volumeLevel = HG.getOption(soundData[base + 7]);
					}
					VolumeControl volume = (VolumeControl) sound.getControl("VolumeControl");
					volume.setLevel(volumeLevel);
				}

				HG.logMessage("Start Sound (VolumeControl) # " + id);
				sound.start();
				// State 0 marks the sound as playing; pauseAll, volumeChanged and refreshMusic look for it.
				soundData[base] = 0;
				HG.logMessage("JSR 135 sound #" + id + " is playing");
			} else {
				HG.logError("Couldn't play sound #" + id + ". Player is NULL!");
			}
		} catch (MediaException e) {
			HG.handleError(e, "JSR135Sound.play(" + id + ")");
			stop(id);
			releasePlayer(id);
		} catch (Throwable e) {
			HG.handleError(e, "JSR135Sound.play(" + id + ")");
		}
	}

	public final void stop(int id) {
		try {
			int base = id * 11;
			Player sound = players[id];

			HG.logMessage("Stop request for #" + id);
			// Set before stopping, so a failed stop still leaves the request recorded.
			soundData[base] = 1;
			HG.logMessage("stopped");

			// paused/played?
			if ((sound != null) && (sound.getState() != Player.CLOSED)) {
				// played?
				if (sound.getState() == Player.STARTED) {
					try {
						sound.stop();
					} catch (Throwable e) {
						HG.handleError(e, "sound.stop()");
					}
				}

				// Unless flag bit 2 is set, the player is released after a stop.
				if ((soundData[base + 1] & 2) == 0x00) {
					HG.logMessage("don't keep #" + id);
					releasePlayer(id);
				}
			}
		} catch (Throwable e) {
			HG.handleError(e, "JSR135Sound.stop(" + id + ")");
		}
	}

	private void releasePlayer(int id) {
		Player sound;
		try {
			if ((sound = players[id]) != null) {
				sound.removePlayerListener(this);
				if (sound.getState() == Player.PREFETCHED) {
					sound.deallocate();
				}
				if (sound.getState() == Player.REALIZED || sound.getState() == Player.UNREALIZED) {
					sound.close();
				}
			}
			// The slot is cleared even when the player was already started or closed.
			players[id] = null;
		} catch (Throwable e) {
			HG.handleError(e, "JSR135Sound.delete(" + id + ")");
		}
	}

	/**
	 * Pauses only sounds in state 0. The 3 is written after SoundManager.stop so that it is the
	 * state left for resumeAll to resume.
	 */
	public final void pauseAll() {
		for (int i = 0; i < SoundManager.soundCount; i++) {
			if (soundData[i * 11] == 0) {
				SoundManager.stop(i);
				soundData[i * 11] = 3;
			}
		}
	}

	public final void resumeAll() {
		for (int i = 0; i < SoundManager.soundCount; i++) {
			if (soundData[i * 11] == 3) {
				SoundManager.play(i);
			}
		}
	}

	public final void playerUpdate(Player player, String event, Object eventData) {
		try {
			int id = -1;
			for (int i = 0; i < SoundManager.soundCount; i++) {
				if (players[i] == player) {
					id = i;
					break;
				}
			}

			if (id != -1) {
				HG.logMessage("Player update of #" + id + ": " + event);
				if (event.equals(PlayerListener.END_OF_MEDIA)) {
					SoundManager.onSoundFinished(id);
				}
				if (event.equals(PlayerListener.ERROR)) {
					// Report, then stop and release the failed player
					HG.handleError(new RuntimeException(), "Player #" + id + " error: " + ((eventData != null) ? eventData.toString() : "null") + " state=" + player.getState());
					stop(id);
					releasePlayer(id);
				}
			} else {
				HG.logMessage("unknown player update: " + event);
			}
		} catch (Throwable e) {
			HG.handleError(e, "JSR135Sound.playerUpdate(?, " + event + ", " + eventData + ")");
		}
	}

	/**
	 * For option 4, an already playing 0x10 sound is only given a new volume level instead of
	 * starting id.
	 */
	public final void volumeChanged(int optionId, int id) {
		int adjustableId = -1;

		if (optionId == 4) {
			// find a playing sound with flag 0x10 to adjust its volume
			for (int n = 0; n < players.length; n++) {
				if ((soundData[n * 11] == 0) && ((soundData[1 + n * 11] & 0x10) != 0)) {
					adjustableId = n;
					break;
				}
			}

			if (adjustableId != -1) {
				int base = adjustableId * 11;
				if (soundData[base + 7] != -1) {
					VolumeControl volume = (VolumeControl) players[adjustableId].getControl("VolumeControl");
					volume.setLevel(HG.getOption(soundData[base + 7]));
				}
			} else {
				SoundManager.play(id);
			}
		} else {
			SoundManager.play(id);
		}
	}

	/**
	 * Policy 0 closes and drops the player; policy 1 loads it if missing. Other values leave it as
	 * is.
	 */
	public final void loadSounds() {
		for (int i = 0; i < players.length; i++) {
			int base = i * 11;
			if (soundData[base + 9] == 0) {
				if (players[i] != null) {
					players[i].close();
				}
				players[i] = null;
				// A closed sound no longer plays; one paused for resumeAll (3) stays paused.
				if (soundData[base] == 0)
					soundData[base] = 1;
			} else if (soundData[base + 9] == 1) {
				if (players[i] == null) {
					prefetch(i);
				}
			}
		}
	}

	public final void refreshMusic() {
		if (HG.getOption(4) > 0) {
			int adjustableId = -1;
			// find a playing sound with flag 0x10 to adjust its volume
			for (int n = 0; n < players.length; n++) {
				if ((soundData[n * 11] == 0) && ((soundData[1 + n * 11] & 0x10) != 0)) {
					adjustableId = n;
					break;
				}
			}
			if (adjustableId != -1) {
				int base = adjustableId * 11;
				if (soundData[base + 7] != -1) {
					VolumeControl volume = (VolumeControl) players[adjustableId].getControl("VolumeControl");
					volume.setLevel(HG.getOption(soundData[base + 7]));
				}
			}
			SoundManager.playRandomVariant(SoundManager.getCurrentGroup());
		}
	}
}
