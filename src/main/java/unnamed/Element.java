package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Base of the menu elements built from "/mt". It holds what they share (the owning menu, the
 * height, the enabled flag, the font and the text) and bridges the Widget calls of Menu to the
 * element methods: attach sets the menu, reset lays it out, getHeight is its height,
 * canSelect is isSelectable, onKey hands a key to handleKey and onActivate
 * activates the element.
 */
public abstract class Element implements Widget {

	/**
	 * Space above and below a line of text, in pixels.
	 */
	protected static final int MARGIN = 4;

	/**
	 * The menu holding this element; set by attach before each layout.
	 */
	protected Menu menu;

	/**
	 * Height in pixels, as laid out for the menu's view.
	 */
	protected int height;

	/**
	 * Only enabled elements can be selected and activated.
	 */
	protected boolean enabled;

	/**
	 * Font of a one-line element, chosen in layout; null when the element measures itself.
	 */
	protected Font font;

	/**
	 * Text of the element, if it shows one.
	 */
	protected String text;

	/**
	 * Attaches this element to the menu that lays it out and paints it.
	 */
	public void attach(Menu activeMenu) {
		menu = activeMenu;
	}

	/**
	 * Lays the element out again for the menu's current view.
	 */
	public void reset() {
		layout();
	}

	/**
	 * A selectable element is a stopping point for the menu's selection.
	 */
	public boolean canSelect() {
		return isSelectable();
	}

	/**
	 * The menu stacks its elements by height.
	 */
	public int getHeight() {
		return height;
	}

	/**
	 * Hands a key of the selected element to handleKey.
	 */
	public boolean onKey(int key) {
		return handleKey(key);
	}

	/**
	 * The fire key or a soft key activates the selected element.
	 */
	public boolean onActivate() {
		return activate();
	}

	/**
	 * Measures the element: one line of its font with a margin above and below. An element
	 * without a font keeps the height it was given.
	 */
	public void layout() {
		if (font != null) {
			height = font.getHeight() + 2 * MARGIN;
		}
	}

	/**
	 * Paints the element's text, if any, centred in the slot the menu publishes in its clip
	 * fields.
	 */
	public void paint(Graphics g) {
		if (text != null) {
			menu.paintText(g, text, 2, 3, 0, Canvas2D.color(15), 0, false);
		}
	}

	/**
	 * Takes a key while the element is selected; a plain element takes none.
	 * 
	 * @return true if the key was used
	 */
	public boolean handleKey(int key) {
		return false;
	}

	/**
	 * Runs the element's action; a plain element has none.
	 * 
	 * @return true if an action ran
	 */
	public boolean activate() {
		return false;
	}

	/**
	 * The element is focused while it is its menu's selected item.
	 */
	public final boolean isFocused() {
		return (menu != null) && (menu.getSelectedItem() == this);
	}

	/**
	 * Enabled elements can be selected.
	 */
	public final boolean isSelectable() {
		return enabled;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Sets the element's height in pixels.
	 */
	protected final void setHeight(int value) {
		height = value;
	}
}
