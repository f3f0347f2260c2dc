package unnamed;

/**
 * Internal: A menu-entry stores information about a menu item.
 */
public final class MenuEntry {

	/**
	 * The text of this entry.
	 */
	public String text;

	/**
	 * The command code of this entry.
	 */
	public int value;

	/**
	 * The mode of this command.
	 */
	public int iconFrame;

	/**
	 * Constructor.
	 * 
	 * @param text
	 * @param code
	 * @param running
	 */
	public MenuEntry(final String text, final int value, final boolean affordable) {
		this.text = text;
		this.value = value;

		// A running entry gets mode 0, any other mode 1.
		if (affordable) {
			this.iconFrame = 0;
		} else {
			this.iconFrame = 1;
		}
	}

	/**
	 * Computes the size of this entry from its text width and its command code.
	 * 
	 * @return the computed size.
	 */
	public final int getWidth() {
		// Text width plus 4 padding only for non-empty text, plus fixed dimensions and a per-digit
		// width for each digit of the code.
		int result = Canvas2D.stringWidth(this.text, Canvas2D.getFont(1));

		if (result > 0) {
			result += 4;
		}
		result += Canvas2D.spriteWidth(132);
		result += 4;
		result += Canvas2D.spriteWidth(131) * Decoder.digitCount(this.value); // the command identifier.
		
		return result;
	}

}
