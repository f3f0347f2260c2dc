package unnamed;

/**
 * The view over a level's TileMap that the renderer, the units and WaveManager ask. Every tile
 * code falls in one class (tileClassAt):
 * 0 ground    0..19 and 108..111: units stand on it, pickups land on it, robots park on it;
 * 1 road      20..35 and 40..65 (path, spawners, base, junctions): robots drive on it, units
 *             cannot enter it;
 * 2 obstacle  36..39, 66..81, 112..127 and negative codes: nobody enters it;
 * 3 track     82..107 (vehicle rails and unit pads): units and vehicles cross it, nothing lands on
 *             it.
 */
public final class Level {
	/**
	 * Frame of sprite 39 for the ground tiles 1..15, three rows of five in a sheet 16 frames wide.
	 */
	public static final int[] groundFrames = {
		0, 0, 1, 2, 3, 4, 16, 17, 18, 19, 20, 32, 33, 34, 35, 36
	};

	/**
	 * Frame of sprite 47 for the tiles 97..111 (index tile - 96): the pads of the sites of types 2
	 * to 4, the unused codes 100 to 103, the pads of the units of types 1 to 4, and four ground
	 * decorations.
	 */
	public static final int[] padFrames = {
		0, 0, 1, 2, 3, 3, 3, 3, 4, 5, 6, 7, 8, 9, 10, 11
	};

	/**
	 * Frame of the overlay sprite 40 drawn over the actors for the tiles 16..31 (index tile - 16).
	 * The codes 16, 20, 24 and 28 share frame 0.
	 */
	public static final int[] overlayFrames = {
		0, 1, 2, 3, 0, 4, 5, 6, 0, 7, 8, 9, 0, 10, 11, 12
	};

	/**
	 * size in tiles
	 */
	public int width;
	public int height;

	/**
	 * the tiles
	 */
	private TileMap map;

	public Level(TileMap map) {
		this.map = map;
		width = map.width;
		height = map.height;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public final byte tileAt(int x, int y) {
		return map.tileAt(x, y);
	}

	public final boolean isInside(int x, int y) {
		return x >= 0 && y >= 0 && x < width && y < height;
	}

	/**
	 * Class of the tile (see above); tiles outside the map are obstacles.
	 */
	public final int tileClassAt(int x, int y) {
		if (!isInside(x, y))
			return 2;
		int t = map.tileAt(x, y);
		if (t >= 0 && t < 20 || t >= 108 && t < 112)
			return 0;
		if (t >= 20 && t < 36 || t >= 40 && t < 66)
			return 1;
		if (t >= 82 && t < 108)
			return 3;
		return 2;
	}

	/**
	 * ground and track, where units may stand
	 */
	public final boolean isPassable(int x, int y) {
		int f = tileClassAt(x, y);
		return f == 0 || f == 3;
	}

	/**
	 * road, which only robots drive on
	 */
	public final boolean isRoad(int x, int y) {
		return tileClassAt(x, y) == 1;
	}

	/**
	 * free ground
	 */
	public final boolean isOpen(int x, int y) {
		return tileClassAt(x, y) == 0;
	}

	/**
	 * 1 when the tile has a part drawn over the actors (the same tiles GameScene draws in its
	 * overlay pass), else 0.
	 */
	public final int overlayAt(int x, int y) {
		int t = map.tileAt(x, y);
		if (t >= 16 && t < 32 || t >= 33 && t < 36 || t >= 37 && t < 40
				|| t == 64 || t == 68 || t == 72 || t == 76 || t == 80 || t == 84)
			return 1;
		return 0;
	}
}
