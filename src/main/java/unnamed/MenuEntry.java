package unnamed;

/**
 * Internal: a TextBox row of a text, the cost icon and a number.
 */
public final class MenuEntry {

	/**
	 * The text of this entry.
	 */
	public String text;

	/**
	 * The number shown (a cost or a score).
	 */
	public int value;

	/**
	 * Frame of the cost icon: 0 when affordable, else 1.
	 */
	public int iconFrame;

	/**
	 * Constructor.
	 * 
	 * @param text
	 * @param value
	 * @param affordable
	 */
	public MenuEntry(final String text, final int value, final boolean affordable) {
		this.text = text;
		this.value = value;

		// An affordable entry gets icon frame 0, any other frame 1.
		if (affordable) {
			this.iconFrame = 0;
		} else {
			this.iconFrame = 1;
		}
	}

	/**
	 * Computes the width of this entry from its text width and its value.
	 * 
	 * @return the width in pixels.
	 */
	public final int getWidth() {
		// Text width plus 4 padding only for non-empty text, plus fixed dimensions and a per-digit
		// width for each digit of the value.
		int result = Canvas2D.stringWidth(this.text, Canvas2D.getFont(1));

		if (result > 0) {
			result += 4;
		}
		result += Canvas2D.spriteWidth(132);
		result += 4;
		result += Canvas2D.spriteWidth(131) * Decoder.digitCount(this.value);
		
		return result;
	}

}
