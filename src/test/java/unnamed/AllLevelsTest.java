package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Each of the ten levels loads its map, draws it, and leads every spawner's walkers to the camp. */
public class AllLevelsTest extends GameHarness {

	@Test
	public void everyLevelLoadsDrawsAndLeadsEverySpawnerToTheCamp() throws Exception {
		startGame(false);
		startLevel1();
		for (int n = 1; n <= 10; n++) {
			waitForPanel();
			assertEquals(n, GameScene.levelNumber);
			InputStream in = getClass().getResourceAsStream("/td_map_" + (n < 10 ? "0" : "") + n + ".tdm");
			assertEquals(in.read(), GameScene.level.width);
			assertEquals(in.read(), GameScene.level.height);
			in.close();
			// The board shows more than one colour where the map lies.
			Image screen = paintScreen();
			int[] line = new int[Canvas2D.width];
			screen.getRGB(line, 0, Canvas2D.width, 0, 100, Canvas2D.width, 1);
			int colours = 0;
			for (int x = 1; x < line.length; x++)
				if (line[x] != line[x - 1])
					colours++;
			assertTrue(colours > 0);
			// Every group the waves name has a spawner, and from each spawner the distances rise
			// along every route to the camp, which is 255.
			for (int r = 0; r < GameScene.waveManager.rowCount; r++) {
				RowData row = (RowData) GameScene.waveManager.rows.elementAt(r);
				for (int g = 0; g < row.active.length; g++)
					assertTrue("level " + n + " group " + g, !row.active[g] || GameScene.world.spawnerCounts[g] > 0);
			}
			for (int i = 0; i < GameScene.world.markers.size(); i++) {
				Enemy s = (Enemy) GameScene.world.markers.elementAt(i);
				if (s.kind == 1) {
					assertTrue(GameScene.pathDistances.distanceAt(s.col + s.dirX, s.row + s.dirY) > 0);
					follow(s.col + s.dirX, s.row + s.dirY, s.dirX, s.dirY);
				}
			}
			if (n < 10) {
				// Back through the pause menu and the main menu to the next board.
				pressSoft(SOFT_LEFT);
				waitFor("the wave panel to close", () -> !GameScene.isPanelOpen);
				if (n == 1)
					testMenu(3);
				press(SOFT_LEFT);
				waitForMenu(8);
				press(UP);
				press(FIRE);
				waitForMenu(7);
				press(DOWN);
				press(FIRE);
				waitForLevelSelect();
				for (int i = 0; i < n; i++) {
					press(RIGHT);
					waitForLevelSelect();
				}
				press(FIRE);
				waitForMenu(15);
				press(DOWN);
				press(FIRE);
			}
		}
	}

	/** Walks a route from tile (x, y) heading (dx, dy) through the junctions' exits to the camp. */
	private static void follow(int x, int y, int dx, int dy) {
		int nx = x + dx, ny = y + dy;
		assertTrue("route off the map at " + nx + "," + ny, GameScene.level.isInside(nx, ny));
		assertTrue("distance at " + nx + "," + ny, GameScene.pathDistances.distanceAt(nx, ny) > GameScene.pathDistances.distanceAt(x, y));
		for (int i = 0; i < GameScene.world.markers.size(); i++) {
			Enemy e = (Enemy) GameScene.world.markers.elementAt(i);
			if (e.col == nx && e.row == ny) {
				if (e.kind == 3) {
					assertEquals(255, GameScene.pathDistances.distanceAt(nx, ny));
					return;
				}
				for (int k = 0; k < Enemy.pathOffsets[e.pathIndex].length; k++)
					follow(nx, ny, Enemy.pathOffsets[e.pathIndex][k][0], Enemy.pathOffsets[e.pathIndex][k][1]);
				return;
			}
		}
		follow(nx, ny, dx, dy);
	}
}
