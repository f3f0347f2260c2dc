package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A paragraph of text wrapped to the menu's view width and centred line by line. It cannot be
 * selected; the menu scrolls through it.
 */
public class ArrowMarker extends Element {

	/**
	 * Font id of the text.
	 */
	protected int fontId = 1;

	/**
	 * Colour of the text lines.
	 */
	protected int lineColor = Canvas2D.color(15);

	/**
	 * The text wrapped to the view width by layout.
	 */
	protected String[] lines;

	/**
	 * A paragraph of the given text.
	 */
	public ArrowMarker(String text) {
		this.text = text;
	}

	/**
	 * A paragraph of a string from the string table.
	 */
	public ArrowMarker(int textId) {
		this(Language.getString(textId));
	}

	/**
	 * A paragraph of a string from the string table in the given font and colour (an index into
	 * the colour table).
	 */
	public ArrowMarker(int textId, byte fontId, byte colorIndex) {
		this(textId);
		this.fontId = fontId;
		this.lineColor = Canvas2D.color(colorIndex);
	}

	/**
	 * Wraps the text to the view width; the height is one font line per wrapped line.
	 */
	public void layout() {
		lines = Language.wrapText(text, Canvas2D.getFont(fontId), menu.viewWidth);
		height = lines.length * Canvas2D.lineHeight(fontId);
	}

	/**
	 * Draws the wrapped lines centred in the element's slot.
	 */
	public void paint(Graphics g) {
		menu.paintLines(g, lines, fontId, Graphics.HCENTER | Graphics.TOP, 0, lineColor, 0);
	}
}
