package unnamed;

import game.HG;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * The game's canvas, created by HG.startApp. It fills the whole screen (the game draws its own
 * soft key labels), paints through HG.paint, and hands key presses and releases to
 * KeyInput.queueKey, size changes to HG.handleSizeChanged and pointer events to HG.
 * <p>
 * Pointer events: a press goes to handlePointerPressed(x, y, doubleTap, samePoint), where
 * doubleTap is a press on the point of the previous press within 500 ms and samePoint a press on
 * the point of the previous press at any time. A drag that moves goes to handlePointerMove(x, y,
 * dx, dy) with the movement since the last event; a drag report without movement goes to
 * handlePointerHold(x, y). A release goes to handlePointerReleased(x, y).
 */
public final class GameCanvas extends Canvas {

	private int pressX = -1;
	private int pressY = -1;
	private long pressTime;
	private int lastX;
	private int lastY;

	public GameCanvas() {
		setFullScreenMode(true);
	}

	protected void paint(Graphics g) {
		HG.paint(g);
	}

	protected void keyPressed(int keyCode) {
		KeyInput.queueKey(keyCode, true);
	}

	protected void keyReleased(int keyCode) {
		KeyInput.queueKey(keyCode, false);
		// In a level KeyInput swaps the soft keys while no panel is open, so a soft key that
		// opened or closed a panel comes back as the other one: release both.
		if (keyCode == -6 || keyCode == -7)
			KeyInput.queueKey(-13 - keyCode, false);
	}

	protected void sizeChanged(int w, int h) {
		HG.handleSizeChanged(w, h);
	}

	protected void pointerPressed(int x, int y) {
		long now = System.currentTimeMillis();
		boolean samePoint = x == pressX && y == pressY;
		boolean doubleTap = samePoint && now - pressTime <= 500;
		pressX = lastX = x;
		pressY = lastY = y;
		pressTime = now;
		HG.handlePointerPressed(x, y, doubleTap, samePoint);
	}

	protected void pointerDragged(int x, int y) {
		if (x == lastX && y == lastY) {
			HG.handlePointerHold(x, y);
		} else {
			HG.handlePointerMove(x, y, x - lastX, y - lastY);
			lastX = x;
			lastY = y;
		}
	}

	protected void pointerReleased(int x, int y) {
		HG.handlePointerReleased(x, y);
	}
}
