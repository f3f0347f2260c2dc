/*
 * Wraps an optional MenuItem created by class name at run time and forwards the menu's lifecycle
 * calls to it. init must run first, and until it succeeds every other method does nothing and
 * consumeKey returns false. handleCommand remembers whether the handler accepted the last command,
 * so that consumeKey can swallow a single following key 8.
 */
package unnamed;

import game.HG;

import javax.microedition.lcdui.Graphics;

public final class MoreGames2 {
    private static MenuItem handler = null;
    private static boolean backConsumed = false;

    public static void init() {
        try {
            // Any failure, including the class being absent, is reported through HG.handleError
            // and leaves handler null.
            if ((handler = (MenuItem) Class.forName("unnamed.MoreGames").newInstance()) != null) {
                handler.layout();
            }
        } catch (Throwable e) {
            HG.handleError(e, "MoreGames.<init>()");
        }
    }

    public static void attach(Menu menu) {
        if (handler != null) {
            handler.attach(menu);
        }
    }

    public static void handleCommand(int command, int arg) {
        if (handler != null) {
            // Stores the handler's answer for this command for later use by consumeKey.
            backConsumed = handler.handleCommand(command);
        }
    }

    public static void reset() {
        if (handler != null) {
            handler.reset();
        }
    }

    public static void update() {
        if (handler != null) {
            handler.update();
        }
    }

    public static void paint(Graphics graphics) {
        if (MoreGames2.handler != null) {
            MoreGames2.handler.paint(graphics);
        }
    }

    public static boolean consumeKey(int key, boolean pressed) {
        if (handler == null) {
            return false;
        }
        boolean handled;
        // When the handler rejects key 8 but accepted the last command, the key still counts as
        // handled once and the flag is cleared, so a second key 8 goes through.
        if (!(handled = handler.handleKey(key)) && handler != null && key == 8 && backConsumed) {
            backConsumed = false;
            handled = true;
        }
        return handled;
    }

    public static boolean isBlocked(int key) {
        return false;
    }
}
