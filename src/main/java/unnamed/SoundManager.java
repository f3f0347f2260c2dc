/*
 * Plays, queues, loops and stops sounds described by a table read from the /st resource, and hands
 * the actual playback to a GameListener created by reflection. loadSoundTable must run before any
 * method that indexes soundData, and initPlayer must run before anything plays. While player is
 * null, queue, play and stop calls do nothing. A sound can alias another entry, belong to a
 * variation group chosen from at random, loop when finished or chain to a follow-up sound;
 * currentGroup is the group that selectSound, resume and looping replay.
 */
package unnamed;

import game.HG;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SoundManager
{
	private static DataInputStream soundStream;
	protected static int soundCount;

	/** Sound table, 11 ints per entry */
	protected static int[] soundData;

	private static GameListener player;
	private static int currentGroup;
	private static int lastPlayed;
	private static int[][] playQueue;

	public static final void loadSoundTable()
	{
		try
		{
			DataInputStream stream;
			soundCount = (stream = new DataInputStream(Decoder.openResource("/st"))).readShort();
			soundData = new int[soundCount * 11];
			HG.logMessage(new StringBuffer().append("Soundtable-Entries: ").append(soundCount).toString());
			for (int i = 0; i < soundCount; ++i)
			{
				int entry;
				// Slots per sound: 0 starts at -1 and play treats 0 as already playing, 1 flags, 2
				// file type, 3 priority, 4 variation group, 5 follow-up sound, 6 an int from the
				// stream, 7 category, 9 request mark, 10 alias. entry points one past the base.
				soundData[entry = i * 11 + 1] = stream.readByte();
				// A flag byte of -1 marks an absent sound that reads only this byte; its file type
				// of -1 makes play skip it.
				if (soundData[entry] != -1)
				{
					soundData[entry + 1] = stream.readByte();
					soundData[entry + 2] = stream.readByte();
					soundData[entry + 3] = stream.readByte();
					soundData[entry + 4] = stream.readByte();
					soundData[entry + 5] = stream.readInt();
					soundData[entry + 6] = stream.readByte();
					soundData[entry + 8] = 0;
					soundData[entry - 1] = -1;
					soundData[entry + 9] = stream.readByte();
				}
				else
				{
					soundData[entry] = 0;
					soundData[entry + 1] = -1;
					soundData[entry + 2] = 0;
					soundData[entry + 3] = -1;
					soundData[entry + 4] = -1;
					soundData[entry + 5] = -1;
					soundData[entry + 6] = -1;
					soundData[entry + 8] = 0;
					soundData[entry - 1] = -1;
					soundData[entry + 9] = -1;
				}
			}

			stream.close();
		}
		catch (Throwable e)
		{
			HG.handleError(e, "JSR135Sound.<init>()");
		}
	}

	public static void initPlayer()
	{
		try
		{
			player = (GameListener) Class.forName("unnamed.Jsr135Sound").newInstance();
			// Twenty queue slots of {sound id, lifetime}, where id -1 marks a free slot. If
			// loading the class fails, player stays null.
			playQueue = new int[20][2];
			for (int i = 0; i < 20; ++i)
			{
				playQueue[i][0] = -1;
			}
		}
		catch (Throwable e)
		{
			HG.handleError(e, "Sound.init()");
		}
	}

	protected static InputStream openSoundFile(int soundId)
	{
		int base = soundId * 11;
		InputStream stream = null;
		try
		{
			String extension;
			switch (soundData[base + 2])
			{
				case 1:
					extension = ".mid";
					break;

				case 2:
					extension = ".amr";
					break;

				case 4:
					extension = ".mmf";
					break;

				case 6:
					extension = ".wav";
					break;

				case 7:
					extension = ".mp3";
					break;

				default:
					throw new IOException(new StringBuffer().append("Unknown file type: ").append(soundData[base + 2]).toString());
			}

			// The id is used as given, without following its alias: sound 7 of type 1 opens
			// /07.mid and sound 12 of type 6 opens /12.wav. An unknown type is reported and null
			// is returned.
			stream = Decoder.openResource(new StringBuffer().append(soundId < 10 ? "/0" : "/").append(soundId).append(extension).toString());
		}
		catch (Throwable e)
		{
			HG.handleError(e, new StringBuffer().append("Sound.getSoundFile(").append(soundId).append(")").toString());
		}

		return stream;
	}

	public static void selectSound(int groupId)
	{
		if (currentGroup != groupId)
		{
			stopAll();
			// Selecting the same group again does nothing. A new group stops everything first, and
			// it starts playing only if option 4 is above 0 or option 1 or 3 is nonzero.
			if ((currentGroup = groupId) != -1 && (HG.getOption(4) > 0 || HG.getOption(1) != 0 || HG.getOption(3) != 0))
			{
				playRandomVariant(currentGroup);
			}
		}
	}

	public static int getCurrentGroup()
	{
		return currentGroup;
	}

	public static int getLastPlayed()
	{
		return lastPlayed;
	}

	public static void enqueue(int soundId)
	{
		if (player != null)
		{
			for (int slot = 0; slot < 20; ++slot)
			{
				if (playQueue[slot][0] == -1)
				{
					playQueue[slot][0] = soundId;
					// A queued sound may wait through two processQueue calls; when all 20 slots
					// are taken, the request is dropped. Setting slot to 20 ends the loop.
					playQueue[slot][1] = 2;
					slot = 20;
				}
			}
		}
	}

	public static void processQueue()
	{
		int best;
		if (player != null)
		{
			best = -1;
			int bestPriority = -1;

			for (int slot = 0; slot < 20; ++slot)
			{
				if (playQueue[slot][0] < 0)
				{
					continue;
				}

				// Lifetime 2 becomes 1, then 0, and at -1 the slot is freed without playing.
				--playQueue[slot][1];
				if (playQueue[slot][1] == -1)
				{
					playQueue[slot][0] = -1;
				}
				else
				{
					int priority;
					// The strict comparison keeps the earliest slot on equal priority; an entry
					// with negative priority is never chosen and just expires.
					if ((priority = soundData[playQueue[slot][0] * 11 + 3]) > bestPriority)
					{
						bestPriority = priority;
						best = slot;
					}
				}
			}

			if (bestPriority >= 0)
			{
				play(playQueue[best][0]);
				playQueue[best][0] = -1;
			}
		}
	}

	public static final void play(int soundId)
	{
		int base;
		try
		{
			if (player != null)
			{
				base = soundId * 11;
				HG.logMessage(new StringBuffer().append("try to play sound # ").append(soundId).toString());
				// Aliases are followed one step only.
				if (soundData[base + 10] != -1)
				{
					HG.logMessage(new StringBuffer().append("sound # ").append(soundId).append(" mapped to ").append(soundData[base + 10])
							.toString());
					soundId = soundData[base + 10];
					base = soundId * 11;
				}

				if (soundData[soundId * 11 + 2] == -1)
				{
					HG.logMessage(new StringBuffer().append("sound # ").append(soundId).append(" not available").toString());
					return;
				}

				// Flags with both bits 16 and 32 play if either option 4 (bgm) or option 5 (sfx)
				// is on; otherwise category 4 needs option 4 and category 5 needs option 5.
				if ((soundData[base + 1] & 48) == 48)
				{
					if (Math.max(HG.getOption(4), HG.getOption(5)) <= 0)
					{
						HG.logMessage("bgm & sfx is turned off");
						return;
					}
				}
				else
				{
					if (soundData[base + 7] == 4 && HG.getOption(4) <= 0)
					{
						HG.logMessage("bgm is turned off");
						return;
					}

					if (soundData[base + 7] == 5 && HG.getOption(5) <= 0)
					{
						HG.logMessage("sfx is turned off");
						return;
					}
				}

				if (soundData[base] == 0)
				{
					HG.logMessage("Sound is already playing.");
					return;
				}

				int priority = soundData[base + 3];

				// Any playing sound of equal or higher priority blocks this one. Lower ones are
				// stopped, including those met before a blocking sound ends the scan.
				for (int other = 0; other < soundCount; ++other)
				{
					if (soundData[other * 11] == 0)
					{
						int otherPriority;
						if ((otherPriority = soundData[other * 11 + 3]) >= priority)
						{
							HG.logMessage(new StringBuffer().append("Higher prio sound #").append(other).append(" is playing").toString());
							return;
						}

						if (otherPriority < priority)
						{
							HG.logMessage(new StringBuffer().append("Stopping lower prio sound #").append(other).toString());
							stop(other);
						}
					}
				}

				player.prefetch(soundId);
				player.play(soundId);

				lastPlayed = soundId;
			}
		}
		catch (Throwable e)
		{
			HG.handleError(e, new StringBuffer().append("Sound.play(").append(soundId).append(")").toString());
		}
	}

	public static final void playRandomVariant(int variationGroupId)
	{
		int count = 0;
		int choice;
		for (int i = 0; i < soundCount; ++i)
		{
			// -1 is no group (none selected, or an ungrouped entry): it plays nothing.
			if (variationGroupId != -1 && soundData[i * 11 + 4] == variationGroupId)
			{
				++count;
			}
		}

		if (count > 0)
		{
			// Group members {3, 8, 9} with choice 1 play sound 8; group -1 counts no members, so
			// nothing plays.
			choice = Decoder.random(count);
			count = 0;

			for (int i = 0; i < soundCount; ++i)
			{
				if (soundData[i * 11 + 4] == variationGroupId)
				{
					if (count == choice)
					{
						play(i);
						return;
					}

					++count;
				}
			}
		}
	}

	public static final void stop(int soundId)
	{
		if (player != null)
		{
			if (soundData[soundId * 11 + 10] != -1)
			{
				soundId = soundData[soundId * 11 + 10];
			}

			player.stop(soundId);
			// lastPlayed is cleared even when another sound was the last one played.
			lastPlayed = -1;
		}
	}

	public static final void stopAll()
	{
		if (player != null)
		{
			// Only entries whose slot 0 is 0 are stopped, each by its own id.
			for (int i = 0; i < soundCount; ++i)
			{
				if (soundData[i * 11] == 0)
				{
					player.stop(i);
				}
			}

			lastPlayed = -1;
			currentGroup = -1;
		}
	}

	public static final void mute()
	{
		try
		{
			if (player != null)
			{
				player.pauseAll();
			}
		}
		catch (Throwable e)
		{
			HG.handleError(e, "Sound.mute()");
		}
	}

	public static final void resume()
	{
		try
		{
			if (player != null)
			{
				player.resumeAll();
			}

			// After resuming, the current group starts a fresh random variant; with group -1,
			// nothing plays.
			playRandomVariant(currentGroup);
		}
		catch (Throwable e)
		{
			HG.handleError(e, "Sound.resume()");
		}
	}

	public static void requestSound(int soundOrGroupId)
	{
		if (soundOrGroupId < 0)
		{
			return;
		}

		for (int index = 0; index < soundCount; ++index)
		{
			// Every member of the group that has no alias and has flag bit 1 gets its slot 9 set
			// to 1; a negative id is ignored.
			if (soundData[index * 11 + 4] == soundOrGroupId)
			{
				if (index >= 0 && index < soundCount)
				{
					int base = index * 11;
					if (soundData[base + 10] == -1 && (soundData[base + 1] & 1) != 0)
					{
						soundData[base + 9] = 1;
					}
				}

				HG.logMessage(new StringBuffer().append("REQUEST SOUND ID: ").append(index).toString());
			}
		}
	}

	/** Calls GameListener.loadSounds() */
	public static void loadSounds()
	{
		try
		{
			player.loadSounds();
		}
		catch (Throwable e)
		{
			HG.handleError(e, "loadSounds()");
		}
	}

	public static void refreshMusic()
	{
		// Unlike loadSounds, refreshMusic and volumeChanged have no null check or error handling,
		// so they need a successful initPlayer.
		player.refreshMusic();
	}

	public static void volumeChanged(int optionId, int soundId)
	{
		player.volumeChanged(optionId, soundId);
	}

	protected static void onSoundFinished(int soundId)
	{
		HG.logMessage(new StringBuffer().append("Sound finished: ").append(soundId).toString());
		int base = soundId * 11;
		stop(soundId);
		// Flag 8 makes a finished sound loop, either as a new random variant of its group or as
		// itself. A follow-up in slot 5 then also plays, and if that follow-up has flag 8, its
		// group becomes currentGroup.
		if ((soundData[base + 1] & 8) != 0)
		{
			int group;
			if ((group = soundData[base + 4]) != -1)
			{
				playRandomVariant(group);
			}
			else
			{
				play(soundId);
			}
		}

		if (soundData[base + 5] != -1)
		{
			int next = soundData[base + 5];
			int nextGroup = soundData[next * 11 + 4];
			if ((soundData[next * 11 + 1] & 8) != 0)
			{
				currentGroup = nextGroup;
			}

			play(next);
		}
	}

	static
	{
		soundStream = null;
		soundCount = 0;
		soundData = null;
		player = null;
		// -1 means no group is selected and nothing has been played.
		currentGroup = -1;
		lastPlayed = -1;
		playQueue = null;
	}
}
