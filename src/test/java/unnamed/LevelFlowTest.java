package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.HG;

import java.io.DataInputStream;

import org.junit.Test;

/** Level select, the waves of level 1 to their end, the tally, the best score and the next level. */
public class LevelFlowTest extends GameHarness {

	@Test
	public void finishingLevel1UnlocksLevel2AndKeepsTheBestScore() throws Exception {
		startGame(false);
		press(FIRE);
		waitForLevelSelect();
		// Level 2's board says it is locked; fire closes the notice.
		press(RIGHT);
		waitForLevelSelect();
		press(FIRE);
		waitForMenu(16);
		press(FIRE);
		press(LEFT);
		waitForLevelSelect();
		press(FIRE);
		for (int wave = 0; wave < 8; wave++) {
			waitForPanel();
			assertEquals(wave, GameScene.subLevel);
			pressSoft(SOFT_LEFT);
			waitFor("the wave panel to close", () -> !GameScene.isPanelOpen);
			finishWave();
		}
		// The level-end panel, then the tally over the kills.
		waitForPanel();
		pressSoft(SOFT_LEFT);
		waitFor("the tally", () -> GameScene.tally != null && GameScene.tally.finished);
		int[] kills = GameScene.world.killCounts;
		assertArrayEquals(kills, GameScene.tally.counted);
		int reward = 0;
		for (int i = 0; i < 5; i++)
			reward += kills[i] * LevelTables.walkerStats[RowTrack.walkerTypeOfSlot[i] - 1][2];
		assertEquals(reward, GameScene.tally.totalEarned);
		int best = GameScene.totalScore;
		assertTrue(best > 0);
		assertEquals(best, GameScene.bestScores[1]);
		assertEquals(best, Decoder.openReadSlot(1).readInt());
		final SceneBuilder level1 = GameScene.scene;
		pressSoft(SOFT_LEFT);
		waitFor("level 2", () -> GameScene.scene != level1 && HG.getState() == 1 && GameScene.isPanelOpen);
		assertEquals(2, GameScene.levelNumber);
		assertEquals(1, GameScene.levelUnlocked[2]);
		// What a fresh start of the game reads: level 2 started afresh, and unlocked.
		DataInputStream available = Decoder.openReadSlot(2);
		assertEquals(3, available.readInt());
		assertEquals(1, available.readByte());
		assertEquals(1, available.readByte());
	}
}
