/*
 * Contract for an entry that a Menu attaches, lays out, paints, updates, resets and passes keys
 * and commands.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface MenuItem {

    public void attach(Menu parent);

    public boolean handleCommand(int command);

    public void layout();

    public void paint(Graphics g);

    public void update();

    public boolean handleKey(int keyCode);

    public void reset();
}
