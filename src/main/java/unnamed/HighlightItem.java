package unnamed;

public final class HighlightItem extends MenuButton {

	/**
	 * Constructor.
	 * 
	 * @param text the item text
	 * @param commandId the command
	 * @param commandParam its parameter
	 */
	public HighlightItem(String text, int commandId, int commandParam) {
		
		super(text, commandId, commandParam);
		
		// layout
		this.textMode = 2;
		
		// graphics
		this.textColor = 0xff0000;
		// Unfocused red text, focused white; the outline colours come from Canvas2D.color.
		this.shadeColor = Canvas2D.color(6);
		this.selTextMode = 2;
		this.selTextColor = 0xffffff;
		this.selShadeColor = Canvas2D.color(8);
	}
}
