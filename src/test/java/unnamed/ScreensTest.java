package unnamed;

import static org.junit.Assert.assertEquals;

import game.HG;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/**
 * Every screen of a first game paints through HG without an exception: main menu, level select, a
 * level with its wave text, the build panel of a site, the game menu and the help screen.
 */
public class ScreensTest extends GameHarness {

	@Test
	public void everyScreenOfAFirstGamePaints() {
		startGame(false);
		paintScreen();
		tap(FIRE); // Play (no saved game, so no Continue)
		waitFor("the level select", new Condition() {
			public boolean holds() {
				return HG.getState() == 0 && HG.systemState == 0 && GameScene.targetPanX == SceneRenderer.panX;
			}
		});
		paintScreen();
		tap(FIRE); // level 1
		waitFor("the first wave text", new Condition() {
			public boolean holds() {
				return HG.getState() == 1 && HG.systemState == 0 && GameScene.isPanelOpen;
			}
		});
		paintScreen();
		closePanel(FIRE);
		for (int i = 0; i < 20 && !GameScene.isCursorMode; i++) {
			tap(FIRE); // let go of the unit level 1 starts with
		}
		moveCursorToASite();
		tap(FIRE);
		waitFor("the build panel", new Condition() {
			public boolean holds() {
				return GameScene.isPanelOpen;
			}
		});
		paintScreen();
		closePanel(SOFT_RIGHT);
		tap(SOFT_LEFT); // swapped in a level: the game menu
		waitForMenu(8);
		paintScreen();
		tap(FIRE); // Resume
		waitFor("the level", new Condition() {
			public boolean holds() {
				return HG.systemState == 0;
			}
		});
		tap(STAR);
		waitFor("the pause", new Condition() {
			public boolean holds() {
				return HG.systemState == 2;
			}
		});
		GameScene.drawHelpScreen(Image.createImage(240, 320).getGraphics());
	}

	/** Closes the panel with a key once it has slid in. */
	private static void closePanel(int key) {
		waitFor("the panel to slide in", new Condition() {
			public boolean holds() {
				return MenuRenderer.menuState == 0;
			}
		});
		tap(key);
		waitFor("the panel to close", new Condition() {
			public boolean holds() {
				return !GameScene.isPanelOpen;
			}
		});
	}

	/** Steps the cursor with the arrows until it hovers the first empty site of the map. */
	private static void moveCursorToASite() {
		Unit site = null;
		for (int k = 0; site == null; k++) {
			Unit u = (Unit) GameScene.scene.units.elementAt(k);
			site = u.kind == 4 ? u : null;
		}
		for (int i = 0; i < 100 && GameScene.selectedUnit != site; i++) {
			int dx = site.x - GameScene.viewX - GameScene.cursorX;
			int dy = site.y - GameScene.viewY - GameScene.cursorY - 1920;
			int far = Math.max(Math.abs(dx), Math.abs(dy));
			hold(Math.abs(dx) > Math.abs(dy) ? (dx < 0 ? LEFT : RIGHT) : (dy < 0 ? UP : DOWN), far > 8000 ? 100 : 0);
		}
		assertEquals(site, GameScene.selectedUnit);
	}
}
