package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A box of rows drawn top to bottom: text wrapped to the box and drawn in a style, spacers (a Byte
 * holding their height), icons, MenuEntry rows and a result Dialog. A margin of MARGIN pixels is
 * kept free inside every edge, where the panels around the box draw their frame, so an empty box
 * is 2 * MARGIN high. Only height pixels of the box show; scroll moves the rows by whole rows
 * (topItem) and pixels (scrollOffset).
 * <p>
 * A style is an int[] as MenuRenderer.initTables fills them: [0] the anchor (1 centres the row, 8
 * ends it at x, anything else puts it at the left margin), [3] the font of a text row, [4] the
 * text mode of Canvas2D.drawText (0 plain, 1 shadow, 2 outline), [5] the text colour and [6] the
 * shadow or outline colour. MenuEntry rows read only [0], [4] and [5] (their style may be the
 * six-slot MenuRenderer.entryStyle).
 */
public final class TextBox {

	/**
	 * Free pixels inside each edge of the box.
	 */
	private static final int MARGIN = 16;

	/**
	 * Where rows anchored at the right end, from the box's left edge.
	 */
	public int x;

	/**
	 * Width of the box; text wraps to it less the margins.
	 */
	public int width;

	/**
	 * Height of the part that shows.
	 */
	public int height;

	/**
	 * Height of all rows and the margins.
	 */
	public int fullHeight;

	/**
	 * First row that shows.
	 */
	public int topItem;

	/**
	 * Pixels of the first row that shows scrolled out at the top.
	 */
	public int scrollOffset;

	/**
	 * The selected MenuEntry row, counted among the entries only (0 is the first entry); the panels
	 * hold one entry each and keep it at 0.
	 */
	public int selectedItem;

	/**
	 * The rows: String, Byte, int[] {sprite, frame}, MenuEntry or Dialog.
	 */
	private Vector items;

	/**
	 * The style of each row.
	 */
	private Vector styles;

	/**
	 * Constructor of an empty box.
	 * 
	 * @param width
	 *            width of the box.
	 * @param height
	 *            height of the part that shows.
	 * @param x
	 *            where rows anchored at the right end.
	 */
	public TextBox(final int width, final int height, final int x) {
		this.width = width;
		this.height = height;
		this.x = x;
		this.items = new Vector();
		this.styles = new Vector();
		this.fullHeight = 2 * MARGIN;
	}

	/**
	 * Sets the scroll position.
	 * 
	 * @param item
	 *            the first row that shows.
	 * @param offset
	 *            pixels of that row scrolled out at the top.
	 */
	public final void setPosition(final int item, final int offset) {
		this.topItem = item;
		this.scrollOffset = offset;
	}

	/**
	 * Empties the box and gives it a new x, height and width.
	 * 
	 * @param x
	 *            where rows anchored at the right end.
	 * @param height
	 *            height of the part that shows.
	 * @param width
	 *            width of the box.
	 */
	public final void reset(final int x, final int height, final int width) {
		this.x = x;
		this.height = height;
		this.width = width;
		this.items.removeAllElements();
		this.styles.removeAllElements();
		this.fullHeight = 2 * MARGIN;
		this.topItem = 0;
		this.scrollOffset = 0;
		this.selectedItem = 0;
	}

	/**
	 * Adds text, wrapped to the width inside the margins, one row per line.
	 * 
	 * @param text
	 *            the text.
	 * @param style
	 *            its style.
	 */
	public final void addLine(final String text, final int[] style) {
		String[] lines = Language.wrapText(text, Canvas2D.getFont(style[3]), this.width - 2 * MARGIN);
		for (int i = 0; i < lines.length; i++) {
			addItem(lines[i], style);
		}
	}

	/**
	 * Adds a row: a Byte spacer of that many pixels, a MenuEntry, a Dialog or a line of text.
	 * 
	 * @param item
	 *            the row.
	 * @param style
	 *            its style.
	 */
	public final void addItem(final Object item, final int[] style) {
		this.items.addElement(item);
		this.styles.addElement(style);
		this.fullHeight += rowHeight(this.items.size() - 1);
	}

	/**
	 * Adds a row holding one sprite frame.
	 * 
	 * @param sprite
	 *            the sprite.
	 * @param frame
	 *            its frame.
	 * @param style
	 *            the style, for the anchor.
	 */
	public final void addIcon(final int sprite, final int frame, final int[] style) {
		addItem(new int[] {sprite, frame}, style);
	}

	/**
	 * Height of a row.
	 * 
	 * @param index
	 *            the row.
	 * @return its height in pixels.
	 */
	private int rowHeight(final int index) {
		Object item = this.items.elementAt(index);
		int result = 0;
		if (item instanceof String) {
			result = Canvas2D.lineHeight(((int[]) this.styles.elementAt(index))[3]);
		} else if (item instanceof Byte) {
			result = ((Byte) item).byteValue();
		} else if (item instanceof int[]) {
			result = Canvas2D.spriteHeight(((int[]) item)[0]);
		} else if (item instanceof MenuEntry) {
			result = Math.max(Canvas2D.lineHeight(1), Math.max(Canvas2D.spriteHeight(131), Canvas2D.spriteHeight(132)));
		} else if (item instanceof Dialog) {
			result = ((Dialog) item).getHeight();
		}
		return result;
	}

	/**
	 * Scrolls the rows, no further than the top of the box at its top or the bottom of the box at
	 * the bottom.
	 * 
	 * @param dy
	 *            pixels to scroll; positive moves the rows up.
	 */
	public final void scroll(final int dy) {
		int position = this.scrollOffset + dy;
		for (int i = 0; i < this.topItem; i++) {
			position += rowHeight(i);
		}
		if (position > this.fullHeight - this.height) {
			position = this.fullHeight - this.height;
		}
		if (position < 0) {
			position = 0;
		}
		this.topItem = 0;
		while (this.topItem < this.items.size() - 1 && rowHeight(this.topItem) <= position) {
			position -= rowHeight(this.topItem);
			this.topItem++;
		}
		this.scrollOffset = position;
	}

	/**
	 * Draws the rows that show, clipped to the box less its top and bottom margins; the clip is
	 * restored afterwards.
	 * 
	 * @param g
	 *            the graphics to draw on.
	 * @param px
	 *            x of the anchor point.
	 * @param py
	 *            y of the anchor point.
	 * @param anchor
	 *            where the point is on the box, as Graphics anchors: 1 horizontal centre, 8 right,
	 *            2 vertical centre, 32 bottom, else left and top.
	 */
	public final void draw(final Graphics g, final int px, final int py, final int anchor) {
		int left = px;
		int top = py;
		if ((anchor & Graphics.HCENTER) != 0) {
			left -= this.width / 2;
		} else if ((anchor & Graphics.RIGHT) != 0) {
			left -= this.width;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			top -= this.height / 2;
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			top -= this.height;
		}
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipWidth = g.getClipWidth();
		int clipHeight = g.getClipHeight();
		g.clipRect(clipX, top + MARGIN, clipWidth, this.height - 2 * MARGIN);
		int y = top + MARGIN - this.scrollOffset;
		for (int i = 0; i < this.items.size(); i++) {
			Object item = this.items.elementAt(i);
			if (i >= this.topItem && y < top + this.height - MARGIN) {
				int rowHeight = rowHeight(i);
				drawRow(g, item, (int[]) this.styles.elementAt(i), left, y, rowHeight);
				y += rowHeight;
			}
		}
		g.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Draws one row.
	 * 
	 * @param g
	 *            the graphics to draw on.
	 * @param item
	 *            the row.
	 * @param style
	 *            its style.
	 * @param left
	 *            left edge of the box.
	 * @param y
	 *            top of the row.
	 * @param rowHeight
	 *            height of the row.
	 */
	private void drawRow(final Graphics g, final Object item, final int[] style, final int left, final int y, final int rowHeight) {
		int align = Graphics.LEFT;
		int ax = left + MARGIN;
		if ((style[0] & Graphics.HCENTER) != 0) {
			align = Graphics.HCENTER;
			ax = left + this.width / 2;
		} else if ((style[0] & Graphics.RIGHT) != 0) {
			align = Graphics.RIGHT;
			ax = left + this.x;
		}
		if (item instanceof String) {
			Canvas2D.drawText(g, ax, y, (String) item, style[3], Graphics.TOP | align, style[4], style[5], style[6]);
		} else if (item instanceof int[]) {
			Canvas2D.drawSprite(g, ax, y, ((int[]) item)[0], ((int[]) item)[1], Graphics.TOP | align);
		} else if (item instanceof MenuEntry) {
			// Text, 4 pixels, the cost icon (its frame is iconFrame), 4 pixels, the value,
			// all as one piece getWidth() wide placed by the anchor.
			MenuEntry menuEntry = (MenuEntry) item;
			int size = menuEntry.getWidth();
			int start = ax;
			if (align == Graphics.HCENTER) {
				start -= size / 2;
			} else if (align == Graphics.RIGHT) {
				start -= size;
			}
			int valueX = start + size - Canvas2D.spriteWidth(131) * Decoder.digitCount(menuEntry.value);
			Canvas2D.drawText(g, start, y + rowHeight / 2, menuEntry.text, 1, Graphics.VCENTER | Graphics.LEFT, style[4], style[5], style[5]);
			Canvas2D.drawSprite(g, valueX - 4, y + rowHeight / 2, 132, menuEntry.iconFrame, Graphics.VCENTER | Graphics.RIGHT);
			Canvas2D.drawNumber(g, valueX, y + rowHeight / 2, menuEntry.value, Graphics.VCENTER | Graphics.LEFT, 131);
		} else if (item instanceof Dialog) {
			((Dialog) item).paint(g, left + MARGIN, y, left + this.width - MARGIN);
		}
	}
}
