package unnamed;

public final class HighlightItem extends MenuButton {

	/**
	 * Constructor.
	 * 
	 * @param text the item text
	 * @param code the command code
	 * @param flag passed on to the button
	 */
	public HighlightItem(String text, int code, int flag) {
		
		super(text, code, flag);
		
		// layout
		this.highlight = 2;
		
		// graphics
		this.normalBackground = 0xff0000;
		// Unfocused red background, focused white; the foregrounds come from Canvas2D.dp.
		this.normalForeground = Canvas2D.dp(6);
		this.focusState = 2;
		this.focusBackground = 0xffffff;
		this.focusForeground = Canvas2D.dp(8);
	}
}
