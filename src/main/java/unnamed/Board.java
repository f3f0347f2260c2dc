package unnamed;

import java.util.Vector;

/**
 * The collision boxes (Actor2) of one side of a level. The player's board holds the units,
 * blocks, launchers and pickups; the walkers' board holds the lanes of the big walkers. indexAt
 * tells what a box would run into: the index in boxes of the first box it meets, CLOSED where a
 * launcher or (on a board that checks the terrain) a tile units may not stand on closes the way,
 * or -1 when the place is free.
 */
public final class Board {
	/**
	 * Index reported for a place closed by a launcher or by the terrain; it lies past every box
	 * index.
	 */
	public static final int CLOSED = 32767;

	/**
	 * the boxes
	 */
	public Vector boxes;

	private Level level;

	/**
	 * whether tiles that are not passable close the way
	 */
	private boolean terrain;

	/**
	 * whether boxes of one group meet each other
	 */
	private boolean groupsMeet;

	public Board(Level level, boolean terrain, boolean groupsMeet) {
		this.level = level;
		this.terrain = terrain;
		this.groupsMeet = groupsMeet;
		boxes = new Vector();
	}

	/**
	 * A box over a block of whole tiles, inset by one unit on each side.
	 */
	private Actor2 area(int col, int row, int cols, int rows, int layer) {
		Actor2 box = new Actor2(col * 7680 + 1, (row + rows) * 7680 - 1, cols * 7680 - 2, rows * 7680 - 2, layer, false);
		boxes.addElement(box);
		return box;
	}

	/**
	 * A square box of size units that follows an owner at x, y, centred across it, its bottom
	 * edge bottom units below the owner (size / 2 for one on its tile centre).
	 */
	private Actor2 tileBox(int x, int y, int size, int bottom, int layer, boolean pickup, int owner) {
		Actor2 box = new Actor2(x, y, size, size, layer, pickup);
		box.left = -size / 2;
		box.bottom = bottom;
		box.owner = owner;
		boxes.addElement(box);
		return box;
	}

	/**
	 * Registers a block over the tiles SceneBuilder.isBlocked gives it: type 12 three tiles wide,
	 * type 10 two tiles high, others one tile.
	 */
	public final void add(TileSprite block) {
		int col = block.col, row = block.row, cols = 1, rows = 1;
		if (block.kind == 12) {
			col--;
			cols = 3;
		}
		if (block.kind == 10) {
			row--;
			rows = 2;
		}
		area(col, row, cols, rows, block.layer);
	}

	/**
	 * Registers a pickup: a pickup box on its tile.
	 */
	public final Actor2 register(Enemy2 pickup) {
		return tileBox(pickup.tileX * 7680 + 3840, pickup.tileY * 7680 + 5760, 7678, 3839 - 1920, pickup.layer, true, -1);
	}

	/**
	 * Registers a launcher over its ground: types 1 and 2 three tiles by two, type 3 two tiles by
	 * one (as SceneBuilder.isBlocked).
	 */
	public final Actor2 register(Missile launcher) {
		Actor2 box;
		if (launcher.type == 3)
			box = area(launcher.tileX - 1, launcher.tileY, 2, 1, launcher.layer);
		else
			box = area(launcher.tileX - 1, launcher.tileY - 1, 3, 2, launcher.layer);
		box.fixed = true;
		return box;
	}

	/**
	 * Registers a unit under its group id; like a pickup, it stands a quarter tile below its tile
	 * centre. Its box is a tile less 480 units (a step of GameScene's slide probe) on each side, so
	 * the probe's seven steps find a one-tile passage from up to half a tile off its middle.
	 */
	public final Actor2 register(Unit unit) {
		return tileBox(unit.x, unit.y, 6720, 3360 - 1920, unit.layer, false, unit.groupId);
	}

	/**
	 * Gives a walker its lane: a one-tile box centred on it, moved with it by setPosition.
	 */
	public final Actor2 allocateLine(Unit2 walker) {
		return tileBox(walker.x, walker.y, 7678, 3839, walker.layer, false, -1);
	}

	/**
	 * Takes a box off the board; a box not on it, or null, is ignored.
	 */
	public final void remove(Actor2 box) {
		boxes.removeElement(box);
	}

	public final int indexAt(Actor2 box) {
		return indexAt(box, 0, 0);
	}

	/**
	 * What box, shifted by dx and dy, runs into (see the class comment).
	 */
	public final int indexAt(Actor2 box, int dx, int dy) {
		int found = scan(box, dx, dy, true);
		if (found < 0 && terrain && closed(box, dx, dy))
			found = CLOSED;
		return found;
	}

	/**
	 * Index of the first box that meets a box of group id, launchers left aside, or -1.
	 */
	public final int findBlocker(int id) {
		for (int i = 0; i < boxes.size(); i++) {
			Actor2 box = (Actor2) boxes.elementAt(i);
			if (box.owner == id) {
				int found = scan(box, 0, 0, false);
				if (found >= 0)
					return found;
			}
		}
		return -1;
	}

	/**
	 * Takes every box of group id off the board.
	 */
	public final void removeGroup(int id) {
		for (int i = boxes.size() - 1; i >= 0; i--) {
			if (((Actor2) boxes.elementAt(i)).owner == id)
				boxes.removeElementAt(i);
		}
	}

	/**
	 * First box met by box shifted by dx and dy. A launcher gives CLOSED when stopAtFixed is set
	 * and is passed over otherwise. A shifted box meets only boxes it does not overlap already, so
	 * two walkers that reach a junction together go on instead of holding each other up for good.
	 */
	private int scan(Actor2 box, int dx, int dy, boolean stopAtFixed) {
		for (int i = 0; i < boxes.size(); i++) {
			Actor2 other = (Actor2) boxes.elementAt(i);
			if (other == box || other.layer > box.layer)
				continue;
			if (!groupsMeet && box.owner >= 0 && other.owner == box.owner)
				continue;
			if (box.overlaps(other, dx, dy) && (dx == 0 && dy == 0 || !box.overlaps(other, 0, 0))) {
				if (!other.fixed)
					return i;
				if (stopAtFixed)
					return CLOSED;
			}
		}
		return -1;
	}

	/**
	 * Whether box, shifted by dx and dy, covers a tile of the map that units may not stand on.
	 */
	private boolean closed(Actor2 box, int dx, int dy) {
		int l = box.x + box.left + dx;
		int b = box.y + box.bottom + dy - 1;
		int r = l + box.width - 1;
		int t = b - box.height + 1;
		// Negative coordinates are off the map, which is left to the callers' own bounds.
		int tx0 = l >= 0 ? l / 7680 : -1;
		int ty0 = t >= 0 ? t / 7680 : -1;
		for (int tx = tx0; tx <= r / 7680; tx++) {
			for (int ty = ty0; ty <= b / 7680; ty++) {
				if (level.isInside(tx, ty) && !level.isPassable(tx, ty))
					return true;
			}
		}
		return false;
	}
}
