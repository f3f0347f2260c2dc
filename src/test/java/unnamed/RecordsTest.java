package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.RecordStoreManager;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.util.MemoryRecordStoreManager;

/**
 * Records across MIDlet starts. Each start runs fresh copies of the game's classes (MicroEmulator's
 * MIDlet class loader over the build's classes dir) against one shared in-memory record store, so
 * whatever the second start knows it read from the records the first one wrote.
 */
public class RecordsTest extends GameHarness {

	private static MIDlet midlet;

	@Test
	public void optionsAndBestScoresSurviveARestart() throws Exception {
		RecordStoreManager store = new MemoryRecordStoreManager();
		start(store);
		// The player raises the music twice in the options menu (Down, Down, fire from the main
		// menu), accepting with the left soft key each time: the second write must replace the first.
		// Each key is held 100 ms; the title's arrows do not repeat, so each press is one step of 10.
		key(DOWN);
		key(DOWN);
		for (int i = 0; i < 2; i++) {
			key(FIRE);
			key(RIGHT);
			key(SOFT_LEFT);
			waitForMenuOf(7);
		}
		assertEquals(70, option(4));
		int[] scores = (int[]) field("unnamed.GameScene", "bestScores");
		for (int i = 1; i <= 10; i++)
			scores[i] = i * 7;
		call("unnamed.SaveData", "saveHighscores");
		Class first = midlet.getClass();
		MIDletBridge.getMIDletAccess().destroyApp(true);

		start(store);
		assertNotSame(first, midlet.getClass());
		assertEquals(70, option(4));
		assertArrayEquals(scores, (int[]) field("unnamed.GameScene", "bestScores"));
		call("unnamed.SaveData", "clearHighscores");
		assertArrayEquals(new int[11], (int[]) field("unnamed.GameScene", "bestScores"));
		MIDletBridge.getMIDletAccess().destroyApp(true);
	}

	/** Starts the MIDlet from fresh classes with the given store, answers Yes, waits for menu 7. */
	private static void start(RecordStoreManager store) throws Exception {
		Field f = Headless.class.getDeclaredField("emulator");
		f.setAccessible(true);
		Common common = (Common) f.get(new Headless());
		common.setRecordStoreManager(store);
		String classes = new File(SplashScreen.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
		common.initParams(new ArrayList(Arrays.asList(new String[] {"--resizableDevice", "240", "320", "--propertiesjad",
				"src/main/jad/HG.jad", "--appclasspath", classes, "game.HG"})),
				new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		common.initMIDlet(true);
		midlet = MIDletBridge.getCurrentMIDlet();
		final Class splash = game("unnamed.SplashScreen");
		waitFor("the splash screen", new Condition() {
			public boolean holds() {
				return splash.isInstance(Display.getDisplay(midlet).getCurrent());
			}
		});
		Field yes = splash.getDeclaredField("yes");
		yes.setAccessible(true);
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.commandAction((Command) yes.get(display.getCurrent()), display.getCurrent());
		waitForMenuOf(7);
	}

	private static void waitForMenuOf(final int state) {
		waitFor("menu " + state, new Condition() {
			public boolean holds() {
				Object menu = call("game.HG", "getActiveMenu");
				try {
					return menu != null && menu.getClass().getField("stateId").getInt(menu) == state
							&& field("game.HG", "systemState").equals(new Integer(1));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}
		});
	}

	/** Presses and releases a key on the MIDlet's display, as MicroEmulator hands on a PC key. */
	private static void key(int code) {
		DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
		display.keyPressed(code);
		sleep(100);
		display.keyReleased(code);
		sleep(200);
	}

	private static int option(int i) {
		return ((Number) call("game.HG", "getOption", new Integer(i))).intValue();
	}

	/**
	 * Calls a static method of the game through a method handle (Method.invoke would, after some
	 * calls, define an accessor class in the MIDlet class loader, which refuses it).
	 */
	private static Object call(String cls, String name, Object... args) {
		try {
			Method[] methods = game(cls).getMethods();
			for (int i = 0; i < methods.length; i++)
				if (methods[i].getName().equals(name))
					return MethodHandles.publicLookup().unreflect(methods[i]).invokeWithArguments(args);
			throw new NoSuchMethodException(name);
		} catch (Throwable e) {
			throw new RuntimeException(e);
		}
	}

	private static Class game(String name) throws Exception {
		return midlet.getClass().getClassLoader().loadClass(name);
	}

	private static Object field(String cls, String name) throws Exception {
		return game(cls).getField(name).get(null);
	}
}
