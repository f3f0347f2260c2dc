package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import game.HG;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Test;

/** Level 1's tower sites: buying one with the cursor, its kills, and its upgrade up to the level's limit. */
public class TowerTest extends GameHarness {

	@Test
	public void aBoughtTowerKillsWalkersAndUpgradesOnceOnLevel1() throws Exception {
		startGame(false);
		startLevel1();
		pressSoft(SOFT_LEFT);
		waitFor("the wave panel to close", () -> !GameScene.isPanelOpen);
		// From the level's own unit to the cursor, and the cursor onto the site at (2, 6).
		pressSoft(FIRE);
		assertTrue(GameScene.isCursorMode);
		Unit site = unitAt(2, 6);
		assertEquals(4, site.kind);
		for (int i = 0; i < 100 && GameScene.selectedUnit != site; i++) {
			int dx = site.x - GameScene.cursorX - GameScene.viewX, dy = site.y - 1920 - GameScene.cursorY - GameScene.viewY;
			hold(Math.abs(dx) > Math.abs(dy) ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP), 60);
		}
		assertSame(site, GameScene.selectedUnit);
		// The buy panel shows the price, which the score covers; kills meanwhile add to both scores.
		pressSoft(FIRE);
		waitForPanel();
		MenuEntry price = entry();
		assertEquals(100, price.value);
		assertEquals(0, price.iconFrame);
		int spare = GameScene.score - GameScene.totalScore;
		pressSoft(FIRE);
		waitFor("the panel to close", () -> !GameScene.isPanelOpen);
		assertEquals(spare - 100, GameScene.score - GameScene.totalScore);
		assertEquals(5, site.kind);
		assertSame(site, GameScene.selectedUnit);
		assertTrue(GameScene.isUnitMode);

		// Shortcut: paused, a walker on the path at (4, 7), heading left into the tower's reach
		// (and out of the level's own unit's).
		waitFor("a walker", () -> LevelWorldTest.walker(-1, -1, 0, 0) != null);
		press(STAR);
		waitFor("the pause", () -> HG.isPaused());
		final Unit2 w = LevelWorldTest.walker(-1, -1, 0, 0);
		w.x = w.prevX = 4 * 7680 + 3840;
		w.y = w.prevY = 7 * 7680 + 3840;
		w.tileX = 4;
		w.tileY = 7;
		w.setVelocity(-1, 0);
		int total = GameScene.totalScore;
		press(STAR);
		LevelWorldTest.waitLong("the tower to kill the walker", () -> !w.alive);
		assertTrue(GameScene.totalScore >= total + LevelTables.walkerStats[w.type - 1][2]);

		// The soft key opens the upgrade panel with its price and what improves, and leaves it open
		// to be read; a second press buys the upgrade.
		pressSoft(SOFT_RIGHT);
		waitForPanel();
		sleep(1000);
		assertTrue(GameScene.isPanelOpen);
		assertEquals(0, site.level);
		assertEquals(150, entry().value);
		Vector rows = rows();
		assertTrue(rows.contains("+ " + Language.getString(187)));
		assertTrue(rows.contains("+ " + Language.getString(207)));
		spare = GameScene.score - GameScene.totalScore;
		pressSoft(SOFT_LEFT);
		waitFor("the panel to close", () -> !GameScene.isPanelOpen);
		assertEquals(spare - 150, GameScene.score - GameScene.totalScore);
		assertEquals(1, site.level);
		assertEquals(27 * 27, site.range);
		// Level 1 allows one upgrade: the soft key does nothing more.
		pressSoft(SOFT_RIGHT);
		sleep(1000);
		assertFalse(GameScene.isPanelOpen);
		assertEquals(1, site.level);
	}

	static Unit unitAt(int x, int y) {
		for (int i = 0; i < GameScene.scene.units.size(); i++) {
			Unit u = (Unit) GameScene.scene.units.elementAt(i);
			if (u.tileX == x && u.tileY == y)
				return u;
		}
		return null;
	}

	static Vector rows() throws Exception {
		Field f = TextBox.class.getDeclaredField("items");
		f.setAccessible(true);
		return (Vector) f.get(GameScene.dialogBox);
	}

	static MenuEntry entry() throws Exception {
		Vector rows = rows();
		for (int i = 0; i < rows.size(); i++)
			if (rows.elementAt(i) instanceof MenuEntry)
				return (MenuEntry) rows.elementAt(i);
		return null;
	}
}
