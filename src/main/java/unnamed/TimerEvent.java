package unnamed;

import game.HG;

import javax.microedition.lcdui.Graphics;

/**
 * An invisible menu element that runs a command once a given time after the menu was laid out,
 * for menus that move on by themselves. It takes no space and cannot be selected; the time is
 * checked each frame the menu paints it, so it belongs at the top of its menu.
 */
public final class TimerEvent extends Element {

	/**
	 * Milliseconds of game time (HG.NOW) from layout to the command.
	 */
	private int delay;

	private int command;

	private int commandArg;

	/**
	 * HG.NOW at which the command runs; -1 once it has run.
	 */
	private int dueTime = -1;

	public TimerEvent(int delay, int command, int commandArg) {
		this.delay = delay;
		this.command = command;
		this.commandArg = commandArg;
	}

	/**
	 * Starts the count; the element keeps height 0.
	 */
	public void layout() {
		height = 0;
		dueTime = HG.NOW + delay;
	}

	/**
	 * Draws nothing; runs the command once when its time has come.
	 */
	public void paint(Graphics g) {
		if ((dueTime != -1) && (HG.NOW >= dueTime)) {
			dueTime = -1;
			HG.handleCommand(command, commandArg);
		}
	}
}
