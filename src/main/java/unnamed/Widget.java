package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Menu widget that is updated per menu, ordered by priority and allowed to start only in states
 * where isAllowed returns true.
 */
public interface Widget {
	
	/**
	 * Update this widget for the active menu
	 * @param activeMenu
	 */
	public abstract void attach(Menu activeMenu);
	
	/**
	 * release resources
	 */
	public abstract void reset();
	
	/**
	 * Widget has finished animation ?
	 * @return
	 */
	public abstract boolean canSelect();
	
	/**
	 * get the priority of this notification
	 * @return
	 */
	public abstract int getHeight();
	
	/**
	 * is allowed to begin in a menustate
	 * @param state
	 * @return
	 */
	public abstract boolean onKey(int key);
	
	/** 
	 * is visible ?
	 * @return
	 */
	public abstract boolean onActivate();
	
	/**
	 * draw the widget
	 * @param graphics
	 */
	public abstract void paint(Graphics graphics);

}
