package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import game.HG;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Level 1's world: roads drawn as road, its unit is ready and in view, fits one-tile passages, walkers come down the path, turn at junctions and cost lives at the camp. */
public class LevelWorldTest extends GameHarness {

	@Test
	public void walkersTurnAtTheJunctionAndCostLivesAtTheCamp() throws Exception {
		startGame(false);
		startLevel1();
		// Level 1 starts with its own unit in hand.
		assertTrue(GameScene.isUnitMode);
		assertEquals(5, GameScene.selectedUnit.kind);
		// The road and its spawner at (4, 0) are drawn alike, apart from ground (0 and 1) and a site.
		Image map = Image.createImage(12 * 32, 14 * 32);
		SceneRenderer.drawTileMap(map.getGraphics(), 0, 0, 0, 0, 12, 14);
		int road = pixel(map, 4, 1);
		assertEquals(road, pixel(map, 4, 0));
		assertTrue(road != pixel(map, 3, 1) && road != pixel(map, 0, 0) && road != pixel(map, 3, 2));
		// Drawn from column 4, scrolled to it, the spawner's tile comes first.
		Image part = Image.createImage(32, 32);
		SceneRenderer.drawTileMap(part.getGraphics(), 4 * 7680, 0, 4, 0, 1, 1);
		assertEquals(road, pixel(part, 0, 0));
		pressSoft(SOFT_LEFT);
		waitFor("the wave panel to close", () -> !GameScene.isPanelOpen);
		// Its special, the upgrade panel, works as for a unit taken by fire.
		pressSoft(SOFT_RIGHT);
		waitForPanel();
		pressSoft(SOFT_RIGHT);
		waitFor("the upgrade panel to close", () -> !GameScene.isPanelOpen);
		// Shortcut: paused, an obstacle at (9, 3) below the one at (9, 1) makes a one-tile passage at
		// (9, 2); the unit on its left, 2000 units below the middle, slides into it walking right.
		press(STAR);
		waitFor("the pause", () -> HG.isPaused());
		Field level = GameScene.class.getDeclaredField("map");
		level.setAccessible(true);
		((TileMap) level.get(null)).tiles[9][3] = 37;
		Unit u = GameScene.selectedUnit;
		u.x = 8 * 7680 + 3840;
		u.y = 2 * 7680 + 5760 + 2000;
		u.box.setPosition(u.x, u.y);
		u.tileX = 8;
		u.tileY = 3;
		press(STAR);
		waitFor("the unit through the passage", () -> {
			hold(RIGHT, 200);
			return u.tileX == 11;
		});
		// Walked up to the map's top row, it stays in view.
		waitFor("the unit on the top row", () -> {
			hold(UP, 200);
			return u.tileY == 0;
		});
		assertTrue(u.y - GameScene.viewY > 0 && u.y - GameScene.viewY < 2 * GameScene.halfViewHeight);
		// The spawner at (4, 0) sends walkers down; the junction at (4, 4) turns them right.
		waitLong("a walker turned right at the junction", () -> walker(5, 4, 1, 0) != null);
		// Shortcut: paused, the first walker on the last straight before the camp at (8, 13).
		int lives = GameScene.lives;
		press(STAR);
		waitFor("the pause", () -> HG.isPaused());
		final Unit2 w = walker(-1, -1, 0, 0);
		w.x = w.prevX = 8 * 7680 + 3840;
		w.y = w.prevY = 12 * 7680;
		w.tileX = 8;
		w.tileY = 12;
		w.setVelocity(0, 1);
		press(STAR);
		waitLong("the walker to leave past the camp", () -> !GameScene.scene.walkers.contains(w));
		assertTrue(w.alive);
		assertEquals(lives - 1, GameScene.lives);
	}

	@Test
	public void walkersThatMeetOnAJunctionDoNotHoldEachOtherUp() {
		Board lanes = new Board(null, false, false);
		Unit2 a = new Unit2(3840, 3840, 0, 3, 10, 100, null, 0, 2880, 100, 1);
		Unit2 b = new Unit2(3840 + 100, 3840, 0, 4, 10, 100, null, 0, 2880, 100, 2);
		Unit2 c = new Unit2(3840 - 7680, 3840, 0, 7, 10, 100, null, 0, 2880, 100, 3);
		a.tracker = lanes.allocateLine(a);
		b.tracker = lanes.allocateLine(b);
		c.tracker = lanes.allocateLine(c);
		// Two walkers on one tile both go on, whichever way they head.
		assertEquals(-1, lanes.indexAt(a.tracker, 0, 450));
		assertEquals(-1, lanes.indexAt(b.tracker, 450, 0));
		// One a tile behind, moving up, waits.
		assertTrue(lanes.indexAt(c.tracker, 450, 0) >= 0);
		assertFalse(lanes.indexAt(c.tracker, -450, 0) >= 0);
	}

	@Test
	public void aBlockRightAfterACoinRunIsBuilt() {
		TileMap map = new TileMap();
		map.width = 3;
		map.height = 2;
		map.tiles = new byte[3][2];
		map.tiles[0][0] = 83; // a run across, ended by a block
		map.tiles[1][0] = 68;
		map.tiles[2][0] = 92; // a run down, ended by a block
		map.tiles[2][1] = 68;
		SceneBuilder built = new SceneBuilder(map, new Board(null, false, false), false);
		int blocks = 0;
		for (int i = 0; i < built.actors.size(); i++)
			if (built.actors.elementAt(i) instanceof TileSprite)
				blocks++;
		assertEquals(2, blocks);
	}

	@Test
	public void theRoadBeforeAJunctionTakesItsNearerBase() {
		// A spawner at (0, 1) and a road to a junction at (2, 1), which goes right to a base next
		// to it or down two tiles of road to another.
		TileMap map = new TileMap();
		map.width = 4;
		map.height = 5;
		map.tiles = new byte[4][5];
		map.tiles[0][1] = 40;
		map.tiles[1][1] = 32;
		map.tiles[2][1] = 52 + 4;
		map.tiles[3][1] = 48;
		map.tiles[2][2] = 32;
		map.tiles[2][3] = 32;
		map.tiles[2][4] = 48;
		if (GameScene.levelNumber == 0)
			GameScene.levelNumber = 1;
		RangeMap range = new RangeMap(map, new SpriteBoard(map, null, null, 0));
		assertEquals(254, range.distanceAt(2, 1));
		assertEquals(253, range.distanceAt(1, 1));
	}

	/** The colour at the middle of tile (x, y) of a drawn map. */
	static int pixel(Image map, int x, int y) {
		int[] rgb = new int[1];
		map.getRGB(rgb, 0, 1, x * 32 + 16, y * 32 + 16, 1, 1);
		return rgb[0];
	}

	/** A live small walker on tile (x, y) (any tile for -1) heading (dx, dy) (any way for 0, 0). */
	static Unit2 walker(int x, int y, int dx, int dy) {
		for (int i = 0; i < GameScene.scene.walkers.size(); i++) {
			Unit2 w = (Unit2) GameScene.scene.walkers.elementAt(i);
			if (w.alive && w.type <= 2 && (x < 0 || w.tileX == x && w.tileY == y) && (dx == 0 && dy == 0 || w.signX() == dx && w.signY() == dy))
				return w;
		}
		return null;
	}

	/** Waits for what a walk across part of the map takes: up to a minute. */
	static void waitLong(String what, Condition c) {
		for (long end = System.currentTimeMillis() + 60000; !c.holds(); sleep(50))
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for " + what);
	}
}
