package unnamed;

/**
 * Gives each tile on a spawner's path a value that drops by one per step back from a base (255).
 */
public final class RangeMap {
	/**
	 * tile map tiles
	 */
	private TileMap map;
	
	/**
	 * the board holding the markers
	 */
	private SpriteBoard board;
	
	/**
	 * buffer map holding distances
	 */
	private short[][] distances;
	
	/**
	 * Lowest value found at path junctions
	 */
	public short minDistance;
	
	/**
	 * Constructor
	 */
	public RangeMap(TileMap map, SpriteBoard board) {
		this.map = map;
		this.board = board;
		// init distances
		distances = new short[map.width][map.height];
		// 0xFF is the starting minimum, and it equals the base value.
		minDistance = 0xFF;
		computeDistances();
	}
	
	/**
	 * Route finder: propagates distances from every spawner along its path
	 */
	private void computeDistances() {
		Enemy spawner;
		for (int i=0; i<board.markers.size(); i++) {
			spawner = (Enemy)board.markers.elementAt(i);
			if (spawner.kind == 1) {
				// The spawner is one step further from the base than the first tile of its path.
				short spawnerDistance = (short)(propagate(spawner.col, spawner.row, spawner.dirX, spawner.dirY, (short)0) - 1);
				if (distances[spawner.col][spawner.row] < spawnerDistance)
					distances[spawner.col][spawner.row] = spawnerDistance;
			}
		}
	}
	
	/**
	 * distance-field value at x, y
	 */
	public final short distanceAt(int x, int y) {
		short returnValue = 0;
		// Coordinates outside the map read as 0.
		if (x>=0 && x<map.width && y>=0 && y<map.height) {
			returnValue = distances[x][y];
		}
		return returnValue;
	}

	/**
	 * Propagation function code that gets recursively called from the finder
	 * @param x
	 * @param y
	 * @param dx
	 * @param dy
	 * @param distance
	 * @return
	 */
	private short propagate(int x, int y, int dx, int dy, short distance) {
		// The walk goes straight until the next tile holds a junction (kind 2) or a base (kind 3).
		// Each straight run must end at one of these inside the map.
		boolean atBase = false, straight = true;
		Enemy marker = null;
		int nx = x+dx, ny = y+dy;
		// collide with markers
		for (int i=0; i<board.markers.size(); i++) {
			marker = (Enemy)board.markers.elementAt(i);
			if (marker.col == nx && marker.row == ny) {
				if (marker.kind == 2)
					straight = false;
				if (marker.kind == 3)
					atBase = true;
				// Ends the scan at the first object on the tile.
				i = board.markers.size();
			}
		}
		
		// follow the path unless the next tile holds a base
		if (!atBase) {
			if (straight) {
				distance = propagate(nx, ny, dx, dy, distance);
				// One step back loses one: a tile next to a base gets 254, the one before it 253.
				distance--;
				// Where paths overlap, the larger value is kept.
				if (distances[nx][ny] < distance) {
					distances[nx][ny] = distance;
				}
			} else {
				int junctionKind = marker.pathIndex;
				// Each branch result overwrites distance, so the value passed in is never used; the
				// junction returns its best branch, kept in distances.
				for (int i=0; i<Enemy.pathOffsets[junctionKind].length; i++) {
					distance = propagate(nx, ny, Enemy.pathOffsets[junctionKind][i][0], Enemy.pathOffsets[junctionKind][i][1], distance);
					distance--;
					if (minDistance > distance)
						minDistance = distance;
					if (distances[nx][ny] < distance) {
						distances[nx][ny] = distance;
					}
				}
				distance = distances[nx][ny];
			}
		} else {
			// A base always yields 255.
			distance = 255;
			if (distances[nx][ny] < distance) {
				distances[nx][ny] = distance;
			}
		}
		return distance;
	}
}
