package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu widget that is attached to its menu, stacked by height and handed keys and activation
 * while it is selected.
 */
public interface Widget {
	
	/**
	 * Attach this widget to the active menu
	 * @param activeMenu
	 */
	public abstract void attach(Menu activeMenu);
	
	/**
	 * lay the widget out again for the menu's view
	 */
	public abstract void reset();
	
	/**
	 * whether the menu's selection stops at this widget
	 * @return
	 */
	public abstract boolean canSelect();
	
	/**
	 * height in pixels
	 * @return
	 */
	public abstract int getHeight();
	
	/**
	 * takes a key while the widget is selected
	 * @param key
	 * @return
	 */
	public abstract boolean onKey(int key);
	
	/** 
	 * runs the widget's action (fire or a soft key)
	 * @return
	 */
	public abstract boolean onActivate();
	
	/**
	 * draw the widget
	 * @param graphics
	 */
	public abstract void paint(Graphics graphics);

}
