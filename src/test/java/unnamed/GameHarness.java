package unnamed;

import game.HG;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Starts the game under MicroEmulator's headless host on a 240x320 screen, with the application
 * properties of src/main/jad/HG.jad and an in-memory record store, and drives it as a player does:
 * the splash answered through its commands, keys pressed and released on the game canvas. Each
 * test class runs in its own JVM (see the surefire settings), so each starts the MIDlet once.
 */
public abstract class GameHarness {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	public static final int STAR = 42, POUND = 35;

	/** Starts the MIDlet and waits for the sound question. */
	protected static SplashScreen launch() {
		return launch(240, 320);
	}

	/** Starts the MIDlet on a screen of the given size and waits for the sound question. */
	protected static SplashScreen launch(int width, int height) {
		Headless.main(new String[] {"--resizableDevice", "" + width, "" + height, "--propertiesjad", "src/main/jad/HG.jad",
				"--appclassloader", "system", "game.HG"});
		waitFor("the splash screen", new Condition() {
			public boolean holds() {
				return Display.getDisplay(HG.instance).getCurrent() instanceof SplashScreen;
			}
		});
		return (SplashScreen) Display.getDisplay(HG.instance).getCurrent();
	}

	/** Starts the MIDlet, answers the sound question and waits for the main menu. */
	protected static void startGame(boolean sound) {
		answer(launch(), sound);
		waitForMenu(7);
	}

	/** Answers the sound question with its Yes or No command. */
	protected static void answer(SplashScreen splash, boolean yes) {
		try {
			Field f = SplashScreen.class.getDeclaredField("yes");
			f.setAccessible(true);
			Command c = yes ? (Command) f.get(splash) : new Command("No", Command.CANCEL, 1);
			splash.commandAction(c, splash);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	protected static void waitForMenu(final int state) {
		waitFor("menu " + state, new Condition() {
			public boolean holds() {
				Menu m = HG.getActiveMenu();
				return m != null && m.stateId == state && HG.systemState == 1;
			}
		});
	}

	/**
	 * From the main menu (Play selected) into level 1: Play, then fire in the level select until
	 * its pan has settled and the level starts, then fire until the intro panel has closed.
	 */
	protected static void enterLevel() {
		tap(FIRE);
		waitFor("level 1", new Condition() {
			public boolean holds() {
				if (HG.getState() == 0 && HG.systemState == 0)
					tap(FIRE);
				return HG.getState() == 1 && HG.systemState == 0;
			}
		});
		waitFor("the intro panel to close", new Condition() {
			public boolean holds() {
				if (GameScene.isPanelOpen)
					tap(FIRE);
				return !GameScene.isPanelOpen;
			}
		});
	}

	/** Presses and releases a device key on the game canvas, a few frames apart. */
	protected static void press(int keyCode) {
		hold(keyCode, 100);
	}

	/**
	 * Presses and releases a key before the next frame, so a key that repeats while held (arrows,
	 * fire) acts once.
	 */
	protected static void tap(int keyCode) {
		hold(keyCode, 0);
	}

	protected static void hold(int keyCode, long millis) {
		GameCanvas canvas = (GameCanvas) HG.canvas;
		canvas.keyPressed(keyCode);
		sleep(millis);
		canvas.keyReleased(keyCode);
		sleep(100);
	}

	/**
	 * Opens the test menu as a player does (pause, then the code 44486626) and chooses its item:
	 * 0 finish level, 1 finish wave, 2 +1000 coins, 3 unlock all levels.
	 */
	protected static void testMenu(int item) {
		press(STAR);
		String code = "44486626";
		for (int i = 0; i < code.length(); i++)
			press(code.charAt(i));
		waitForMenu(9);
		for (int i = 0; i < item; i++)
			press(DOWN);
		press(FIRE);
	}

	/** From the main menu with nothing saved: Play, then fire on level 1's board; waits for its first wave panel. */
	protected static void startLevel1() {
		press(FIRE);
		waitForLevelSelect();
		press(FIRE);
		waitForPanel();
	}

	/** Waits until the level select has panned onto the chosen board. */
	protected static void waitForLevelSelect() {
		waitFor("the level select", new Condition() {
			public boolean holds() {
				return HG.getState() == 0 && HG.systemState == 0 && GameScene.targetPanX == SceneRenderer.panX;
			}
		});
	}

	/** Waits until a level's panel (wave, level end, tally) has slid in. */
	protected static void waitForPanel() {
		waitFor("a level panel", new Condition() {
			public boolean holds() {
				return HG.getState() == 1 && HG.systemState == 0 && GameScene.isPanelOpen && MenuRenderer.menuState == 0;
			}
		});
	}

	/** Presses a soft key in a level once the level's input cooldown is over (it swallows earlier presses). */
	protected static void pressSoft(int keyCode) {
		waitFor("the input cooldown", new Condition() {
			public boolean holds() {
				try {
					Field f = GameScene.class.getDeclaredField("inputCooldown");
					f.setAccessible(true);
					return f.getInt(null) <= 0;
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
		press(keyCode);
	}

	/**
	 * Finishes the running wave with the test menu once it has walkers, and again while walkers
	 * that dying walkers set loose are left; returns when the next panel opens.
	 */
	protected static void finishWave() {
		waitFor("walkers", new Condition() {
			public boolean holds() {
				return GameScene.scene.walkers.size() > 0;
			}
		});
		while (!GameScene.isPanelOpen) {
			testMenu(1);
			for (long end = System.currentTimeMillis() + 5000; !GameScene.isPanelOpen && System.currentTimeMillis() < end;)
				sleep(20);
		}
	}

	/** Paints the current screen into a fresh 240x320 image through HG, as a frame does. */
	protected static Image paintScreen() {
		Image image = Image.createImage(Canvas2D.width, Canvas2D.height);
		Graphics g = image.getGraphics();
		HG.paintScreen(g);
		return image;
	}

	protected interface Condition {
		boolean holds();
	}

	protected static void waitFor(String what, Condition c) {
		long end = System.currentTimeMillis() + 20000;
		while (!c.holds()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
			sleep(20);
		}
	}

	protected static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
