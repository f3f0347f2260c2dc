package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import game.HG;

import java.util.Vector;

import org.junit.Test;

/** A finished wave saves the game; continue from the main menu brings it back. */
public class ContinueTest extends GameHarness {

	@Test
	public void aSavedGameContinuesWithTheSameScoreLivesAndUnits() throws Exception {
		startGame(false);
		startLevel1();
		// Shortcut for walkers reaching the camp, set while the panel holds the level still.
		GameScene.lives = 13;
		pressSoft(SOFT_LEFT);
		waitFor("the wave panel to close", () -> !GameScene.isPanelOpen);
		testMenu(2);
		finishWave();
		waitForPanel();
		int score = GameScene.score, lives = GameScene.lives, total = GameScene.totalScore;
		String units = describe(GameScene.scene.units);
		// What a fresh start of the game reads: a saved game.
		assertEquals(1, Decoder.openReadSlot(2).readInt());
		final SceneBuilder saved = GameScene.scene;
		pressSoft(SOFT_LEFT);
		waitFor("the wave panel to close", () -> !GameScene.isPanelOpen);
		press(SOFT_LEFT);
		waitForMenu(8);
		press(UP);
		press(FIRE);
		waitForMenu(7);
		press(FIRE);
		waitFor("the saved game", () -> GameScene.scene != saved && HG.getState() == 1 && GameScene.isPanelOpen);
		assertEquals(1, GameScene.levelNumber);
		assertEquals(1, GameScene.subLevel);
		assertEquals(score, GameScene.score);
		assertEquals(13, lives);
		assertEquals(lives, GameScene.lives);
		assertEquals(total, GameScene.totalScore);
		assertEquals(units, describe(GameScene.scene.units));
		// A unit made now (a robot from a launcher) takes a group no restored unit has.
		for (int i = 0; i < GameScene.scene.units.size(); i++)
			assertTrue(((Unit) GameScene.scene.units.elementAt(i)).groupId < GameScene.scene.nextGroupId);
	}

	private static String describe(Vector units) {
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < units.size(); i++) {
			Unit u = (Unit) units.elementAt(i);
			b.append(u.type).append(' ').append(u.kind).append(' ').append(u.level).append(' ').append(u.x).append(',')
					.append(u.y).append(' ').append(u.hp).append('/').append(u.maxHp).append(" group ").append(u.groupId).append('\n');
		}
		return b.toString();
	}
}
