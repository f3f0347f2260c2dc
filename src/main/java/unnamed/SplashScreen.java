package unnamed;

import game.HG;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * The first screen: asks whether to play with sound. The answer goes to soundEnabled and
 * finished turns true, which lets the frame loop (state 11) switch to the game canvas. The text
 * is fixed here because the string table is loaded only after this screen.
 */
public final class SplashScreen extends Form implements CommandListener {

	/** True once the question has been answered. */
	public static boolean finished;

	/** The answer: true to play with sound. */
	public static boolean soundEnabled;

	private final Command yes;

	public SplashScreen(HG midlet) {
		super(midlet.getAppProperty("MIDlet-Name"));
		finished = false;
		soundEnabled = false;
		append("Play with sound?");
		yes = new Command("Yes", Command.OK, 1);
		addCommand(yes);
		addCommand(new Command("No", Command.CANCEL, 1));
		setCommandListener(this);
	}

	/**
	 * Records the answer: Yes turns sound on, No leaves it off.
	 */
	public void commandAction(Command c, Displayable d) {
		soundEnabled = (c == yes);
		finished = true;
	}
}
