package unnamed;

import game.HG;

import java.util.Vector;

/**
 * A unit of the player's side: a gunner of type 1 to 4, a vehicle segment (types 10 and 11 move
 * horizontally, 20 and 21 vertically) or a vehicle's gun seat (12, 22). kind is its role: 4 a
 * site still to be bought, 5 the player's own unit, 2 a robot from a launcher that drives along
 * the roads until it parks and can be bought. Positions use 7680 units per tile; y is the unit's
 * foot, a quarter tile below its tile centre. The unit's collision box (box) lives on board
 * under groupId, which all segments of one vehicle share.
 *
 * ActorUpdater.stepActor drives it by behavior: 5 guards and fires while standing, 2 drives along
 * the road, 3 leaves the road for one tile, 4 waits (vehicles still move). Each step the unit
 * advances in step (or, standing idle, in setMode) by its velocity dx, dy in world units per
 * 100 delay units. Its stats come from LevelTables.stats[typeIndex][level].
 */
public final class Unit extends Actor {
	/**
	 * Direction index (0 down, then clockwise to 7 down-right) by (facingY + 1) * 3 + facingX + 1;
	 * -1 for no direction.
	 */
	private static final int[] DIRECTIONS = { 3, 4, 5, 2, -1, 6, 1, 0, 7 };

	/**
	 * Time a shot shows the firing pose for.
	 */
	private static final int FIRE_POSE_TIME = 200;

	/**
	 * Upward speed a hop after buying starts with.
	 */
	private static final int HOP_SPEED = 256 * 3 / 16;

	/**
	 * stats class: 0 to 3 for types 1 to 4, 4 for horizontal vehicles, 5 for vertical ones
	 */
	public int typeIndex;

	/**
	 * upgrade level, row of the stats; drawn as that many stars
	 */
	public int level;

	/**
	 * group id on the board, shared by the segments of a vehicle
	 */
	public int groupId;

	/**
	 * price of the unit at its level
	 */
	public int cost;

	/**
	 * crew strength: 0 until the unit is bought, then maxHp
	 */
	public int hp;
	public int maxHp;

	/**
	 * squared reach in tenths of a tile, as ActorUpdater measures distance
	 */
	public int range;

	/**
	 * time between two shots
	 */
	public int reloadTime;

	/**
	 * walking speed, half of reloadTime
	 */
	public int moveRate;

	/**
	 * shots left in the current burst
	 */
	public int shotsLeft;

	/**
	 * what stepActor does with the unit (see the class comment)
	 */
	public int behavior;

	/**
	 * 0 at ease, 5 alert (bought, or has fired)
	 */
	public int state;

	/**
	 * facing as a direction index, and the frame drawn: 8 per pose (at ease, alert, firing)
	 */
	public int direction;
	public int frame;
	public int spriteId;

	/**
	 * time left before the next shot
	 */
	public int cooldown;

	/**
	 * Buff from a pickup and its time left: buff 2 moves half as fast again and reloads faster,
	 * buff 3 reaches and hits harder.
	 */
	public int buff;
	public int buffTime;

	/**
	 * time since the last shot
	 */
	public int chargeTime;

	/**
	 * set by ActorUpdater when the unit fires
	 */
	public boolean shot;

	/**
	 * velocity, moving direction and facing
	 */
	public int dx;
	public int dy;
	public int dirX;
	public int dirY;
	public int facingX;
	public int facingY;

	/**
	 * position before the last step
	 */
	public int prevX;
	public int prevY;

	/**
	 * The next step is refused (set by GameScene), or skipped once because the vehicle stopped
	 * (anchored). reversed is set when a robot turned back at a dead end.
	 */
	public boolean blocked;
	public boolean anchored;
	public boolean reversed;

	/**
	 * Hops left after buying and the current upward speed of the hop.
	 */
	public int hopsLeft;
	public int hopSpeed;

	public Actor2 box;
	public Board board;
	public Marker marker;

	/**
	 * arrows of a vehicle's first segment
	 */
	public Formation formation;

	/**
	 * set when the unit was given a direction since its last step
	 */
	private boolean steered;

	/**
	 * tile a driving robot heads for
	 */
	private int goalX;
	private int goalY;

	/**
	 * Makes a unit standing on the tile centred at (x, y). It starts as a robot (kind 2, behavior
	 * 2) until setVariant, setType or load says otherwise, and registers its box on board.
	 * @param actors	the scene's actors (not used by the unit itself)
	 * @param id		group id on the board
	 * @param direction	facing
	 */
	public Unit(int x, int y, int z, int type, Vector actors, int id, int direction, Board board) {
		this.x = x;
		this.y = y + 1920;
		this.z = z;
		// The shots of the unit start at its own height.
		layer = z;
		this.type = type;
		groupId = id;
		this.direction = direction;
		tileX = this.x / 7680;
		tileY = this.y / 7680;
		prevX = this.x;
		prevY = this.y;
		this.board = board;
		level = 0;
		buff = 0;
		loadStats();
		kind = 2;
		behavior = 2;
		frame = direction;
		box = board.register(this);
		if (type == 10 || type == 20)
			formation = new Formation();
	}

	/**
	 * Sprite of the gunner of a type.
	 */
	private static int spriteOf(int type) {
		if (type < 10)
			return 80 + type;
		if (type < 20)
			return 85;
		return 86;
	}

	/**
	 * Reads the stats and the sprite of the unit's type at its level.
	 */
	private void loadStats() {
		if (type < 10)
			typeIndex = type - 1;
		else if (type < 20)
			typeIndex = 4;
		else
			typeIndex = 5;
		int[] s = LevelTables.stats[typeIndex][level];
		maxHp = s[0];
		cost = s[1];
		range = s[4] * 10 / 7680;
		range = range * range;
		reloadTime = s[8];
		moveRate = reloadTime / 2;
		shotsLeft = s[11];
		// Height of the gunner's body over the foot; gun seats ride on their vehicle.
		elevation = 3840;
		if (type == 12)
			elevation += 6912;
		if (type == 22)
			elevation += 4992;
		spriteId = spriteOf(type);
	}

	/**
	 * Whether the unit only moves with its vehicle (a segment without a gun).
	 */
	private boolean isSegment() {
		return type >= 10 && type % 10 != 2;
	}

	/**
	 * Takes a role, 4 a site to buy or 5 a unit of the player, and the behavior that goes with
	 * it: the player's gunners guard, a site and a vehicle segment wait.
	 */
	private void setRole(int role) {
		kind = role;
		behavior = role == 5 && !isSegment() ? 5 : 4;
	}

	/**
	 * Sets the role SceneBuilder found on the map: 4 a site to buy, 5 a unit of the player.
	 */
	public final void setVariant(int variant) {
		state = 0;
		if (variant == 5)
			hp = maxHp;
		setRole(variant);
	}

	/**
	 * The unit is bought as the given type: it joins the player's side at full strength and
	 * starts guarding.
	 */
	public final void load(int type) {
		this.type = type;
		loadStats();
		hp = maxHp;
		setRole(5);
		cooldown = 0;
		dirX = dirY = dx = dy = 0;
	}

	/**
	 * Restores the type of a saved unit (its level and hp are set first): one with a crew is the
	 * player's, one without is a site again.
	 */
	public final void setType(byte type) {
		this.type = type;
		loadStats();
		setRole(hp > 0 ? 5 : 4);
	}

	/**
	 * Restores a saved frame and cooldown.
	 */
	public final void setAnimation(byte frame, int cooldown) {
		this.frame = frame;
		this.cooldown = cooldown;
	}

	/**
	 * Shows the unit at ease in the pose of the given type's gunner (a robot fresh from a launcher
	 * is shown as type 2), and runs its timers for the frame.
	 */
	public final void setMode(int mode) {
		spriteId = spriteOf(mode);
		animate();
	}

	public final void setAction(int action) {
		behavior = action;
	}

	/**
	 * Steers the unit one step's worth in direction (sx, sy), each -1, 0 or 1; a key held keeps
	 * it walking, since every unit but a robot stops after a step it was not steered for.
	 */
	public final void steer(int sx, int sy) {
		setDirection(sx, sy);
		facingX = sx;
		facingY = sy;
		direction = DIRECTIONS[(sy + 1) * 3 + sx + 1];
	}

	/**
	 * Sets the moving direction and the matching velocity; a robot heads for the next tile that
	 * way.
	 */
	public final void setDirection(int sx, int sy) {
		dirX = sx;
		dirY = sy;
		dx = sx * moveRate;
		dy = sy * moveRate;
		goalX = tileX + sx;
		goalY = tileY + sy;
		reversed = false;
		steered = true;
	}

	/**
	 * A robot is ready for a new direction when it stands, is blocked, or has reached the centre
	 * of the tile it headed for.
	 */
	public final boolean isReady() {
		if (blocked || dirX == 0 && dirY == 0)
			return true;
		int gx = goalX * 7680 + 3840, gy = goalY * 7680 + 5760;
		return (dirX > 0 ? x >= gx : dirX < 0 ? x <= gx : true) && (dirY > 0 ? y >= gy : dirY < 0 ? y <= gy : true);
	}

	/**
	 * Takes the unit's step for this frame, unless it is blocked or anchored, and returns whether
	 * it moved up (so SceneBuilder.moveActor sorts it forward).
	 */
	public final boolean step() {
		animate();
		prevX = x;
		prevY = y;
		// A robot turned back by writing its direction keeps its velocity in step with it.
		if (kind == 2 && (sign(dx) != dirX || sign(dy) != dirY)) {
			dx = dirX * moveRate;
			dy = dirY * moveRate;
		}
		int sx = dx * HG.CURRENT_DELAY / 100;
		int sy = dy * HG.CURRENT_DELAY / 100;
		if (buff == 2) {
			sx = sx * 150 / 100;
			sy = sy * 150 / 100;
		}
		if (kind == 2) {
			// A robot stops on the centre of the tile it heads for.
			int gx = goalX * 7680 + 3840, gy = goalY * 7680 + 5760;
			if (sx > 0 && x + sx > gx || sx < 0 && x + sx < gx)
				sx = gx - x;
			if (sy > 0 && y + sy > gy || sy < 0 && y + sy < gy)
				sy = gy - y;
		}
		if (!blocked && !anchored && (sx != 0 || sy != 0)) {
			x += sx;
			y += sy;
			box.moveBy(sx, sy);
			tileX = x / 7680;
			tileY = y / 7680;
		}
		anchored = false;
		// Only robots drive on by themselves; a vehicle's unbought gun seat stops with its vehicle.
		if (kind != 2 && !steered) {
			dirX = dirY = dx = dy = 0;
		}
		steered = false;
		return y < prevY;
	}

	private static int sign(int v) {
		return v > 0 ? 1 : v < 0 ? -1 : 0;
	}

	/**
	 * Runs the unit's timers: the firing pose, the mark of its last shot, the hops after buying,
	 * and the frame to draw.
	 */
	private void animate() {
		int delay = HG.CURRENT_DELAY;
		chargeTime += delay;
		if (shot) {
			shot = false;
			state = 5;
			int d = DIRECTIONS[(facingY + 1) * 3 + facingX + 1];
			if (d >= 0)
				direction = d;
		}
		if (marker != null) {
			marker.age += delay;
			marker.frame = marker.age / 100;
			if (marker.frame >= Marker.FRAMES)
				marker = null;
		}
		if (hopsLeft > 0) {
			offsetY -= hopSpeed * delay / 4;
			hopSpeed -= delay / 10;
			if (offsetY >= 0 && hopSpeed < 0) {
				// Landed: the next hop is lower, the last one ends the show.
				offsetY = 0;
				hopsLeft--;
				hopSpeed = HOP_SPEED * hopsLeft / 3;
			}
		}
		int pose = state == 5 ? 1 : 0;
		if (chargeTime < FIRE_POSE_TIME)
			pose = 2;
		frame = pose * 8 + direction;
	}

	/**
	 * Height of the unit's body over its foot, as drawn.
	 */
	public final int getElevation() {
		return elevation - offsetY;
	}

	/**
	 * Price of the next level.
	 */
	public final int upgradeCost() {
		return LevelTables.stats[typeIndex][level + 1][1];
	}

	/**
	 * Whether the unit may be upgraded: it has a gun, and its level is below both the level's limit
	 * and the last row of its stats. A site being bought asks too, before it loads.
	 */
	public final boolean canUpgrade(int levelLimit) {
		return !isSegment() && level < levelLimit && level + 1 < LevelTables.stats[typeIndex].length;
	}

	/**
	 * A pickup's buff of the given type for time delay units.
	 */
	public final void applyBuff(int type, int time) {
		buff = type;
		buffTime = time;
	}
}
