/*
 * Turns queued raw key codes into key events for HG. queueKey maps a code to an entry bit in
 * pressedKeys or latchedKeys. update folds those bits into heldKeys, then walks the
 * KeyTable.keyInfo entries from last to first. For each entry it calls HG's press, repeat or
 * release handler by comparing the entry's mask with the previous update's downGameKeys. All state
 * is static and shared between the two paths.
 */
package unnamed;

import game.HG;

public final class KeyInput
{

	private static int lastControlMode;
	private static int controlMode;
	private static int heldKeys = 0;
	private static int pressedKeys = 0;
	/**
	 * Bits of keys marked for release: queueKey sets them on key-up, and commitKeys sets every
	 * held or pressed key.
	 */
	private static int latchedKeys = 0;
	private static int downGameKeys = 0;
	private static int lastDownGameKeys = 0;

	public static void reset()
	{
		lastControlMode = controlMode = 1;
	}

	/**
	 * Update key state with input from HG
	 */
	public static void update()
	{
		// Notify HG when the control mode changed since the last call.
		boolean handled;
		if (lastControlMode != controlMode)
		{
			if (HG.handleControlModeChanged(controlMode, lastControlMode))
			{
				commitKeys();
				heldKeys = pressedKeys = latchedKeys = 0;
			}

			lastControlMode = controlMode;
		}

		lastDownGameKeys = downGameKeys;
		downGameKeys = 0;
		heldKeys |= pressedKeys;
		if (latchedKeys != 0)
		{
			// Only latched keys that are still held and not pressed since the last update are
			// released, so a key pressed and released between two updates stays down for one
			// update.
			int releasedKeys = (latchedKeys &= heldKeys) & ~pressedKeys;
			latchedKeys &= ~releasedKeys;
			heldKeys &= ~releasedKeys;
		}

		pressedKeys = 0;
		int activeKeys = heldKeys;
		// keyInfo holds three ints per entry: flags, last press time and key mask. The scan runs
		// from the last entry and returns without commitKeys if no handler reports the event
		// handled.
		int index = KeyTable.keyInfo.length;

		do
		{
			if ((index -= 3) < 0)
			{
				return;
			}

			int key = index / 3;
			// A latched key counts as not previously down, so it gets no repeat or release call.
			int wasDown = (lastDownGameKeys & 1 << key) != 0 && (latchedKeys & 1 << key) == 0 ? 1 : 0;
			int flags = KeyTable.keyInfo[index];
			int mask = KeyTable.keyInfo[index + 2];
			boolean isDown;
			if (isDown = (mask & activeKeys) != 0)
			{
				downGameKeys |= 1 << key;
				if (wasDown != 0)
				{
					// Flag 2 asks for a repeat call on every update the key stays down.
					if ((flags & 2) != 0)
					{
						handled = HG.handleKeyPress(key, false, true);
					}
					else
					{
						handled = false;
					}
				}
				else
				{
					boolean doublePress = false;
					int now = HG.NOW;
					// Flag 4 enables double-press detection: a second press within 500 units of
					// HG.NOW counts, unless an entry whose mask shares no bits with this one was
					// pressed in between.
					if ((flags & 4) != 0)
					{
						int lastPress = KeyTable.keyInfo[index + 1];
						if (doublePress = now - lastPress <= 500)
						{
							// A later press of another key cancels the double press
							for (int other = KeyTable.keyInfo.length; (other -= 3) >= 0; )
							{
								if (KeyTable.keyInfo[other + 1] > lastPress && (KeyTable.keyInfo[other + 2] & mask) == 0)
								{
									doublePress = false;
									break;
								}
							}
						}
					}

					KeyTable.keyInfo[index + 1] = now;
					// Flag 1 reports plain presses; without it, only a double press reaches the
					// handler.
					if ((flags & 1) != 0 || doublePress)
					{
						handled = HG.handleKeyPress(key, doublePress, false);
					}
					else
					{
						handled = false;
					}
				}
			}
			else if (wasDown != 0)
			{
				handled = HG.handleKeyRelease(key);
			}
			else
			{
				handled = false;
			}
		} while (!handled);

		// Once a handler consumes an event, every held key is latched, so each is released on the
		// next update unless it is pressed again.
		commitKeys();
	}

	public static void queueKey(int key, boolean pressed)
	{
		int mapped = key;
		switch (HG.systemState)
		{
			case HG.SYSTEM_STATE_GAME:
				switch (key)
				{
					case -7:
						// In game, the soft keys -6 and -7 swap unless HG is in state 0, or in
						// state 1 with the panel open; in the menu they keep their codes.
						if (HG.getState() == 0 || HG.getState() == 1 && GameScene.isPanelOpen)
						{
							mapped = -7;
						}
						else
						{
							mapped = -6;
						}
						break;

					case -6:
						if (HG.getState() == 0 || HG.getState() == 1 && GameScene.isPanelOpen)
						{
							mapped = -6;
						}
						else
						{
							mapped = -7;
						}
						break;
				}
				break;

			case HG.SYSTEM_STATE_MENU:
				switch (key)
				{
					case -7:
						mapped = -7;
						break;

					case -6:
						mapped = -6;
						break;
				}
		}

		int keyIndex = -1;
		// keyCodes holds two ints per entry, so index >> 1 is the entry number and its bit.
		// Searching from the end, the last entry with the code wins, and an unknown code is
		// ignored.
		for (int index = KeyTable.keyCodes.length; (index -= 2) >= 0; )
		{
			if (KeyTable.keyCodes[index] == mapped)
			{
				keyIndex = index >> 1;
				break;
			}
		}

		if (keyIndex != -1)
		{
			if (pressed)
			{
				// Latching the keys held before this press means a new press drops them at the
				// next update.
				commitKeys();
				controlMode = 1;
				pressedKeys |= 1 << keyIndex;
			}
			else
			{
				latchedKeys |= 1 << keyIndex;
			}
		}
	}

	public static void commitKeys()
	{
		latchedKeys |= heldKeys | pressedKeys;
	}

	public static String formatKeyCombo(int index, int bonusTextId)
	{
		StringBuffer text = new StringBuffer();
		int[] parts = KeyTable.combos[index];
		int count = parts.length;
		for (int i = 0; i < count; ++i)
		{
			text = text.append(Language.getString(parts[i]));
			if (i + 1 < count)
			{
				(text = text.append(',')).append(' ');
			}
		}

		if (bonusTextId != -1)
		{
			text = text.append(':').append('\n').append(Language.getString(bonusTextId));
		}

		// Parts {A, B} with bonus text T give "A, B:\nT\n\n".
		return (text = text.append('\n').append('\n')).toString();
	}
}
