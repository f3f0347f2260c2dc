package unnamed;

/**
 * A collision box on a Board. x and y are the position of its owner; the box spans width units
 * to the right of x + left and height units up from y + bottom (the edges at the right and at the
 * bottom are outside). Made with the plain constructor, x and y are the box's left and bottom
 * edges themselves.
 */
public final class Actor2 {
	public int x;
	public int y;

	/**
	 * corner of the box relative to the owner's position
	 */
	int left;
	int bottom;
	int width;
	int height;

	/**
	 * A box meets only boxes on its own layer or below.
	 */
	int layer;

	/**
	 * A pickup's box: a unit passes over it and collects it.
	 */
	public boolean pickup;

	/**
	 * group id of the owner, -1 for none; boxes of one group do not meet each other
	 */
	int owner;

	/**
	 * A fixed box (a launcher) stops every unit but the robots it launches.
	 */
	boolean fixed;

	public Actor2(int x, int y, int width, int height, int layer, boolean pickup) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.layer = layer;
		this.pickup = pickup;
		owner = -1;
	}

	public final void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public final void moveBy(int dx, int dy) {
		x += dx;
		y += dy;
	}

	/**
	 * Whether this box, shifted by dx and dy, overlaps other.
	 */
	final boolean overlaps(Actor2 other, int dx, int dy) {
		int l1 = x + left + dx, b1 = y + bottom + dy;
		int l2 = other.x + other.left, b2 = other.y + other.bottom;
		return l1 < l2 + other.width && l2 < l1 + width && b1 - height < b2 && b2 - other.height < b1;
	}
}
