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
		this.flags = 2;
		
		// graphics
		this.backColor = 0xff0000;
		// Unfocused red background, focused white; the foregrounds come from Canvas2D.color.
		this.foreColor = Canvas2D.color(6);
		this.selFlags = 2;
		this.selBackColor = 0xffffff;
		this.selForeColor = Canvas2D.color(8);
	}
}
