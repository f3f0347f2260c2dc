package unnamed;

import java.util.Vector;

/**
 * Holds the spawners, bases and junctions found on the map, a weighted running average, and the
 * strength and group settings for new walkers.
 */
public final class SpriteBoard {
	/**
	 * the markers: spawners, bases and junctions
	 */
	Vector markers = new Vector();
	
	/**
	 * reference to the map
	 */
	TileMap map;
	
	/**
	 * reference to the world builder
	 */
	SceneBuilder world;
	
	/**
	 * the walkers' board with their lanes
	 */
	Board laneBoard;
	
	/**
	 * number of spawners of each spawn group
	 */
	int[] spawnerCounts = new int[7];
	
	/**
	 * highest spawner type found
	 */
	private int maxType;
	
	/**
	 * strength of new walkers in percent
	 */
	int strengthPercent;
	
	/**
	 * group id for the next walker; a towing walker and its partner share one
	 */
	int walkerGroupId;

	/**
	 * collision layer of the walkers' lanes on laneBoard; spawn checks test one layer above it
	 */
	int layer;

	/**
	 * size of new walkers (the size argument of their Unit2), which their health grows with
	 */
	int walkerSize;

	/**
	 * collected data
	 */
	private int sum, samples;
	
	/**
	 * starting average
	 */
	int startAverage;
	
	/**
	 * kills per walker slot (RowTrack.walkerSlotOfType)
	 */
	public int[] killCounts = new int[5];
	
	/**
	 * Constructor
	 * @param map 				a reference to the map
	 * @param world				a reference to the world
	 * @param laneBoard			the walkers' board
	 */
	public SpriteBoard(TileMap map, SceneBuilder world, Board laneBoard, int startValue) {
		resetAverage(startValue);
		
		this.map = map;
		this.world = world;
		this.laneBoard = laneBoard;
		walkerSize = LevelTables.levelStats[GameScene.levelNumber - 1][9];
		populateObjects();
	}
	
	/**
	 * Populate enemy list based on tiles
	 */
	private void populateObjects() {
		for (int i=0; i<map.height; i++) {
			for (int j=0; j<map.width; j++) {
				byte tile = map.tileAt(j, i);
				// Tiles are 7680 units wide; this is the tile centre, so tile (2,1) gives (19200,
				// 11520).
				int enemyX=j*7680+3840, enemyY=i*7680+3840;
				Enemy newEnemy;
				switch (tile) {
					case 40:
					case 41:
					case 42:
					case 43:
					case 44:
					case 45:
					case 46:
						// spawner
						newEnemy = new Enemy(enemyX, enemyY, 1, tile-40);
						// spawnerCounts has 7 slots, one per tile code 40..46.
						spawnerCounts[tile-40]++;
						if (tile-40 > maxType)
							maxType = tile-40;
						addEntry(newEnemy);
						initDirection(newEnemy);
						break;
					case 48:
						// base
						newEnemy = new Enemy(enemyX, enemyY, 3, 0);
						addEntry(newEnemy);
						break;
					case 52:
					case 53:
					case 54:
					case 55:
					case 56:
					case 57:
					case 58:
					case 59:
					case 60:
					case 61:
					case 62:
					case 63:
					case 64:
					case 65:
						// path junction
						newEnemy = new Enemy(enemyX, enemyY, 2, tile-52);
						addEntry(newEnemy);
						break;
				}
			}
		}
	}
	
	/**
	 * Point a spawner towards the first neighbouring path tile (tile 32)
	 * @param spawner
	 */
	private void initDirection(Enemy spawner) {
		// Only kind 1 (spawner) is pointed. Neighbours are tried left, right, up, then down, and
		// the first path tile wins. With none, dirX and dirY keep their previous values.
		if (spawner.kind == 1) {
			boolean[] open = new boolean[4];
			boolean found = false;
			for (int i=0; i<4; i++) {
				open[i] = true;
			}
			int col = spawner.col;
			int row = spawner.row;
			// These guards keep tileAt inside the array for spawners on the map edge.
			if (col == 0)
				open[2] = false;
			if (col >= map.width - 1)
				open[3] = false;
			if (row == 0)
				open[0] = false;
			if (row >= map.height - 1)
				open[1] = false;
			if (open[2] && map.tileAt(col-1, row) == 32) {
				spawner.dirX = -1;
				spawner.dirY = 0;
				found = true;
			}
			if (open[3] && map.tileAt(col+1, row) == 32 && !found) {
				spawner.dirX = 1;
				spawner.dirY = 0;
				found = true;
			}
			if (open[0] && map.tileAt(col, row-1) == 32 && !found) {
				spawner.dirX = 0;
				spawner.dirY = -1;
				found = true;
			}
			if (open[1] && map.tileAt(col, row+1) == 32 && !found) {
				spawner.dirX = 0;
				spawner.dirY = 1;
			}
		}
	}

	/**
	 * Reset the collected data
	 */
	public final void resetAverage(int startValue) {
		startAverage = startValue;
		// Walkers are as strong as the average says: 1000 is 100 percent.
		strengthPercent = startValue / 10;
		sum = startValue;
		samples = 1;
	}
	
	/**
	 * Accumulate data and refresh
	 */
	public final void accumulate(int data, int relevance) {
		// Relevance is the weight of this sample. Starting from resetAverage(4) (sum 4, samples
		// 1), accumulate(0, 3) gives sum 4, samples 4, average 1.
		sum += data * relevance;
		samples += relevance;
	}
	
	/**
	 * Average of all data sampled
	 */
	public final int average() {
		// Integer division truncates toward zero.
		return sum / samples;
	}
	
	/**
	 * Add an enemy to the list
	 * @param newEnemy
	 */
	private void addEntry(Enemy newEnemy) {
		markers.addElement(newEnemy);
	}
	
	/**
	 * Spawn a walker
	 * @param x
	 * @param y
	 * @param type
	 * @param size
	 * @param strength
	 * @param dx
	 * @param dy
	 * @param offsetX
	 * @param offsetY
	 * @param speedPercent
	 * @param closesGroup
	 */
	public final void spawnWalker(int x, int y, int type, int size, int strength, int dx, int dy, int offsetX, int offsetY, int speedPercent, boolean closesGroup) {
		// modified speed
		int rowSpeedPercent = (speedPercent * GameScene.waveManager.getRowSpeedPercent(GameScene.subLevel)) / 100;
		// strengthPercent is a percentage: strength 40 at strengthPercent 150 gives 60.
		int scaledStrength = strength*strengthPercent/100;
		// spawn the walker
		Unit2 walker = new Unit2(x, y, 0, type, size, scaledStrength, world.actors, offsetX, offsetY, rowSpeedPercent, walkerGroupId);
		walker.setVelocity(dx, dy);
		world.addActor(walker);
		if (hasLane(type))
			walker.tracker = laneBoard.allocateLine(walker);
		
		// The counter is raised after the walker is built, so this walker carries the previous count.
		if (closesGroup)
			walkerGroupId++;
	}
	
	/**
	 * Whether walkers of this type get a lane on the walkers' board
	 * @param type
	 * @return
	 */
	public static boolean hasLane(int type) {
		if ((type==7) || (type==4) || (type==5) || (type==6) || (type==3))
			return true;
		else
			return false;
	}

	/**
	 * Remove a walker that reached the base or left the map
	 * @param walker
	 */
	public final void removeWalker(Unit2 walker) {
		world.walkers.removeElement(walker);
		world.actors.removeElement(walker);
		laneBoard.remove(walker.tracker);
		// Type 7 removals cost no lives and add no shake or sample.
		if (walker.type != 7) {
			int causedDamage = walker.getLivesCost();
			GameScene.lives -= causedDamage;
			SoundManager.enqueue(9);
			// Each damage point adds 500 to the shake, capped at 2500, so 5 points already reach
			// the cap.
			SceneRenderer.shakeDuration += causedDamage*500;
			if (SceneRenderer.shakeDuration > 2500) {
				SceneRenderer.shakeDuration = 2500;
			}
			if (GameScene.lives < 0) {
				GameScene.lives = 0;
			}
			// Weight is 200/maxLives per damage point with integer division; maxLives 20 gives 10
			// per point, pulling the average toward 0.
			accumulate(0, (200 / GameScene.maxLives) * walker.getLivesCost());
			// remove focus
			if (GameScene.focusedUnit == walker) {
				GameScene.focusedUnit = null;
			}
		}
	}
}
