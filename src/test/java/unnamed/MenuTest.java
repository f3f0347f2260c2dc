package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.HG;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menus built from /mt: every state the game opens, commands, history and the options. */
public class MenuTest extends GameHarness {

	@BeforeClass
	public static void start() {
		startGame(false);
	}

	/** Items per state (with TileMap's and MoreGames' additions) and soft-key commands. */
	@Test
	public void everyMenuStateBuildsFromTheTable() throws Exception {
		int[][] states = { // state, items, left command, right command
				{6, 5, -1, -1}, {7, 6, -1, -1}, {8, 4, -1, 4101}, {9, 5, -1, 4101}, {11, 7, -1, -1},
				{12, 3, 4098, 4099}, {15, 2, -1, 4101}, {16, 2, -1, 4101}};
		for (int i = 0; i < states.length; i++) {
			Menu m = new Menu(states[i][0]);
			String s = "menu " + states[i][0];
			assertNotNull(s, m.getTitle());
			assertEquals(s, states[i][1], m.getItemCount());
			assertEquals(s, states[i][2], m.leftCommandId);
			assertEquals(s, states[i][3], m.rightCommandId);
		}
		// no best scores yet: reset is disabled
		assertFalse(((Element) new Menu(12).getItem(2)).isSelectable());
		// removing an item takes out that one
		Menu main = new Menu(7);
		Widget second = main.getItem(1), fourth = main.getItem(3);
		main.removeItem(2);
		assertSame(second, main.getItem(1));
		assertSame(fourth, main.getItem(2));
		// a slider bound to no option paints at its own value
		SliderItem own = new SliderItem((byte) -1, 0, 10, 1, 0, 1);
		own.attach(new Menu(12));
		own.handleKey(4);
		own.paint(Image.createImage(240, 320).getGraphics());
	}

	/** Options from the main menu: a slider changes its option, cancel restores it, OK keeps it. */
	@Test
	public void optionsCancelRestoresAndOkKeeps() throws Exception {
		tap(DOWN); // Play, More Games, Options
		tap(DOWN);
		tap(FIRE);
		waitForMenu(12);
		final int before = HG.getOption(4);
		musicUp(before);
		tap(SOFT_RIGHT); // cancel
		waitForMenu(7);
		assertEquals(before, HG.getOption(4));
		tap(FIRE); // the main menu came back with Options selected
		waitForMenu(12);
		musicUp(before);
		int kept = HG.getOption(4);
		tap(SOFT_LEFT); // OK
		waitForMenu(7);
		assertEquals(kept, HG.getOption(4));
		DataInputStream in = Decoder.openReadSlot(0);
		in.skip(1 + 4);
		assertEquals(kept, in.readByte());
		// back from help pops the history to the main menu
		tap(DOWN);
		tap(FIRE);
		waitForMenu(11);
		assertEquals(2, HG.getActiveMenu().getRightKeyAction());
		assertTrue(HG.getActiveMenu().hasHistoryState(7));
		assertFalse(HG.getActiveMenu().hasHistoryState(12));
		tap(SOFT_RIGHT);
		waitForMenu(7);
	}

	private static void musicUp(final int before) {
		tap(RIGHT);
		waitFor("the music slider to go up", new Condition() {
			public boolean holds() {
				return HG.getOption(4) > before;
			}
		});
	}
}
