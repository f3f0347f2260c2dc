package unnamed;

import java.util.Vector;

public final class Unit2 extends Actor
{
	int dx;
	int dy;
	int prevX;
	int prevY;
	private int speedScale;
	int turnTimer;
	int attackTimer;
	int stunTimer;
	int hitFlash;
	int spriteId;
	public int health;
	public int maxHealth;
	public int reward;
	public byte[] damageTable;
	/**
	 * poison taken per 100 delay units, and the time it lasts
	 */
	public int poison;
	public int poisonTime;
	public int groupId;
	public int deathTimer;
	public byte spriteGroup;
	public byte state;
	public boolean alive;
	public boolean stalled;
	public boolean burstDone;
	public int shotDelay;
	public Actor2 tracker;
	/**
	 * walk or turn frame, and the side it shows (0 horizontal, 1 down, 2 up)
	 */
	int frame;
	int facing;
	/**
	 * distance walked within the walk cycle, and the walk frame it gives
	 */
	int walkDistance;
	int walkStep;

	public Unit2(int x, int y, int unitGroup, int kind, int size, int strength, Vector actors, int spawnX, int spawnY, int speedPercent, int groupId)
	{
		this.x = x;
		this.y = y;
		altitude = 0;
		// Positions use 7680 units per tile, so x 15360 is tile 2.
		tileX = x / 7680;
		tileY = y / 7680;
		elevation = 0;
		damageTable = new byte[3];
		type = kind;
		// walkerStats rows are indexed by kind minus 1. Columns 0, 1 and 2 feed speedScale,
		// maxHealth and reward; columns 3 to 5 are damage percentages.
		speedScale = LevelTables.walkerStats[kind - 1][0] * speedPercent / 100;
		int sizeFactor = (size * strength << 1) / 10;

		// Size 10 and strength 10 give sizeFactor 20, and a stat of 300 gives 300*20/2000 = 3. The
		// value is raised to at least 1 and is also the starting health.
		maxHealth = LevelTables.walkerStats[kind - 1][1] * sizeFactor / 2000;

		reward = LevelTables.walkerStats[kind - 1][2];

		for (int i = 0; i < 3; ++i)
		{
			// The cast to byte needs percentages within -128..127.
			damageTable[i] = (byte) LevelTables.walkerStats[kind - 1][i + 3];
		}

		if (maxHealth <= 0)
		{
			maxHealth = 1;
		}

		health = maxHealth;
		offsetX = spawnX;
		offsetY = spawnY;
		this.groupId = groupId;
		turnTimer = attackTimer = stunTimer = hitFlash = 0;
		alive = true;
		stalled = false;
		state = 0;
		// Kinds outside 1..7 keep deathTimer and spriteGroup at 0. Only kinds 4 to 6 clear
		// burstDone.
		switch (kind)
		{
			case 1:
			case 2:
				deathTimer = 599;
				spriteGroup = 1;
				break;

			case 3:
			case 7:
				deathTimer = 799;
				spriteGroup = 21;
				break;

			case 4:
			case 5:
			case 6:
				deathTimer = 799;
				spriteGroup = 11;
				burstDone = false;
		}

		setSprite(kind);
	}

	public final void setVelocity(int dx, int dy)
	{
		// Values are scaled by speedScale here, but stepBack stores its values unscaled.
		this.dx = dx * speedScale;
		this.dy = dy * speedScale;
	}

	public final int signX()
	{
		int sign = 0;
		if (dx != 0)
		{
			// The result is -1, 0 or 1.
			sign = dx / Math.abs(dx);
		}

		return sign;
	}

	public final int signY()
	{
		int sign = 0;
		if (dy != 0)
		{
			sign = dy / Math.abs(dy);
		}

		return sign;
	}

	public final void setSprite(int walkerType)
	{
		switch (walkerType)
		{
			case 1:
				spriteId = 57;
				break;

			case 2:
				spriteId = 59;
				break;

			case 3:
				spriteId = 65;
				break;

			case 4:
				spriteId = 69;
				break;

			case 5:
				spriteId = 73;
				break;

			case 6:
				spriteId = 77;
				break;

			case 7:
				spriteId = 61;
		}
	}

	public final void stepBack(int newDx, int newDy)
	{
		// Goes back to the position before this frame's move and keeps the tile and tracker in step.
		x = prevX;
		y = prevY;
		tileX = x / 7680;
		tileY = y / 7680;
		dx = newDx;
		dy = newDy;
		if (tracker != null)
		{
			tracker.setPosition(x, y);
		}

		turnTimer = 0;
	}

	public final int getLivesCost()
	{
		int cost = 1;
		if (type == 4)
		{
			cost = 2;
		}

		if (type == 5)
		{
			cost = 3;
		}

		if (type == 6)
		{
			cost = 4;
		}

		return cost;
	}

	public final void die()
	{
		alive = false;
		if (GameScene.soundCues != null)
		{
			// Kinds 3 and 7 spawn no effect.
			if (type == 4 || type == 5 || type == 6)
			{
				GameScene.soundCues.playAt(12, x, y);
			}

			if (type == 2 || type == 1)
			{
				GameScene.soundCues.playAt(11, x, y);
			}
		}

		if (GameScene.focusedUnit == this)
		{
			GameScene.focusedUnit = null;
		}
	}

	public final void takeHit(Unit3 attacker)
	{
		if (type != 7)
		{
			// damageType must be 0..2. An attack of 40 against 50 percent removes 20. Kind 7 takes
			// no damage.
			int damage = attacker.damage * damageTable[attacker.damageType] / 100;
			health -= damage;
			if (attacker.poison > 0)
			{
				poison = attacker.poison;
				// A hit only lengthens poisonTime.
				if (poisonTime < attacker.poisonTime)
				{
					poisonTime = attacker.poisonTime;
				}
			}
		}
	}
}
