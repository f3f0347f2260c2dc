package unnamed;

/**
 * A marker SpriteBoard finds on the map: kind 1 a spawner (tiles 40 to 46, group = tile - 40,
 * pointed along its path by dirX and dirY), kind 2 a path junction (tiles 52 to 65, pathIndex =
 * tile - 52) and kind 3 the base (tile 48). x and y are the tile centre in world units, col and
 * row (and tileX, tileY) the tile. A junction can be held by one walker at a time.
 */
public final class Enemy extends Actor {
	/**
	 * Exits of the 14 junction kinds, as (dx, dy) steps. Kind k has the exit set k + 1 read as
	 * bits: 1 right, 2 left, 4 down, 8 up, so the kinds are every set of exits but none and all
	 * four.
	 */
	public static final int[][][] pathOffsets = {
		{ { 1, 0 } },
		{ { -1, 0 } },
		{ { 1, 0 }, { -1, 0 } },
		{ { 0, 1 } },
		{ { 1, 0 }, { 0, 1 } },
		{ { -1, 0 }, { 0, 1 } },
		{ { 1, 0 }, { -1, 0 }, { 0, 1 } },
		{ { 0, -1 } },
		{ { 1, 0 }, { 0, -1 } },
		{ { -1, 0 }, { 0, -1 } },
		{ { 1, 0 }, { -1, 0 }, { 0, -1 } },
		{ { 0, 1 }, { 0, -1 } },
		{ { 1, 0 }, { 0, 1 }, { 0, -1 } },
		{ { -1, 0 }, { 0, 1 }, { 0, -1 } },
	};

	/**
	 * spawn group of a spawner
	 */
	public int group;

	/**
	 * junction kind, index into pathOffsets
	 */
	public int pathIndex;

	/**
	 * heading of a spawner's path
	 */
	public int dirX;
	public int dirY;

	/**
	 * walker holding the junction, or null
	 */
	private Unit2 occupant;

	/**
	 * @param x		tile centre
	 * @param y		tile centre
	 * @param kind		1 spawner, 2 junction, 3 base
	 * @param variant	spawn group of a spawner, junction kind of a junction
	 */
	public Enemy(int x, int y, int kind, int variant) {
		this.x = x;
		this.y = y;
		this.kind = kind;
		col = tileX = x / 7680;
		row = tileY = y / 7680;
		group = variant;
		pathIndex = variant;
	}

	public final boolean isOccupied() {
		return occupant != null;
	}

	public final Unit2 getOccupant() {
		return occupant;
	}

	/**
	 * Hands the junction to walker when take is set, and frees it otherwise.
	 */
	public final void setOccupant(Unit2 walker, boolean take) {
		if (take)
			occupant = walker;
		else
			occupant = null;
	}
}
