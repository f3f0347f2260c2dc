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
	public abstract void update(Menu activeMenu);
	
	/**
	 * release resources
	 */
	public abstract void reset();
	
	/**
	 * Widget has finished animation ?
	 * @return
	 */
	public abstract boolean isFinished();
	
	/**
	 * get the priority of this notification
	 * @return
	 */
	public abstract int getPriority();
	
	/**
	 * is allowed to begin in a menustate
	 * @param state
	 * @return
	 */
	public abstract boolean isAllowed(int state);
	
	/** 
	 * is visible ?
	 * @return
	 */
	public abstract boolean isVisible();
	
	/**
	 * draw the widget
	 * @param graphics
	 */
	public abstract void paint(Graphics graphics);

}
