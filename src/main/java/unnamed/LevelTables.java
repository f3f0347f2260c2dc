package unnamed;

/**
 * 
 * collection of tables separating game content and logic
 *
 */
public final class LevelTables {

	/**
	 * spawn table
	 */
	public static final int[][] spawnTable = {
		{},
		{ 0, 768, 1, 1536, 0, 2304, 2, 3072 },
		{ 0, 768, 1, 1536, 0, 2304, 2, 3072 },
		{ 0, 768, 1, 1536, 2, 2304, 3, 3072 },
		{ 0, 768, 1, 1536, 0, 2304, 2, 3072 },
		{ 0, 768, 1, 1536, 0, 2304, 2, 3072 },
		{ 0, 768, 1, 1536, 0, 2304, 2, 3072 },
		{ 0, 768, 1, 1536, 2, 2304, 3, 3072 },
	};
	
	/**
	 * unit table
	 */
	public static final int[][] unitTable = {
			{ 0, 1536, 1, 3072, 0, 4608, 2, 6144 },
			{ 0, 1536, 1, 3072, 0, 4608, 2, 6144 },
			{ 0, 1536, 1, 3072, 0, 4608, 2, 6144 },
			{ 0, 1536, 1, 3072, 0, 4608, 2, 6144 },
			{ 0, 768 },
			{ 0, 768 },
	};
	
	/**
	 * cost table
	 */
	public static final int[][] costTable = {
			{ 0, 100, 1, 200, 0, 1000 },
			{ 0, 200, 1, 400 },
			{ 0, 100, 1, 200 },
			{ 0, 100, 1, 300, 0, 1500 },
			{ 0, 50, 1, 100 },
			{ 0, 50, 1, 100 },
	};
	
	/**
	 * Per level (index levelNumber - 1): 0 starting score, 1 lives, 2 pickups dropped in all,
	 * 3 time between pickups, 4 starting average of the adaptive difficulty, 5 highest upgrade
	 * level allowed, 6 time before another kill message may show, 7 lowest walker type that earns a
	 * kill message, 8 most pickups on the map at once, 9 size of the walkers (their health grows
	 * with it).
	 */
	public static final int[][] levelStats = {
			{ 300, 20, 4, 25000, 1000, 1, 3000, 3, 2, 10 },
			{ 350, 20, 5, 25000, 1000, 2, 3000, 4, 2, 10 },
			{ 500, 20, 5, 22000, 1000, 2, 3000, 4, 2, 10 },
			{ 550, 20, 6, 22000, 1000, 2, 3000, 4, 3, 11 },
			{ 650, 20, 6, 20000, 1000, 3, 3000, 4, 3, 11 },
			{ 650, 20, 6, 20000, 1000, 3, 3000, 4, 3, 11 },
			{ 700, 20, 7, 20000, 1000, 3, 3000, 5, 3, 12 },
			{ 750, 20, 7, 18000, 1000, 3, 3000, 5, 3, 12 },
			{ 800, 20, 8, 18000, 1000, 3, 3000, 5, 3, 12 },
			{ 850, 20, 8, 18000, 1000, 3, 3000, 5, 3, 13 },
	};

	/**
	 * Per walker type (index type - 1): 0 speed in world units per 100 delay units, 1 health
	 * per 1000 of strength, 2 reward, 3 to 5 percentage of damage taken from damage types 0
	 * (bullets), 1 (blasts) and 2 (fire), 6 time a turn takes. Types 1 and 2 walk in small
	 * groups, 3 drives alone, 4 to 6 are towed by type 7, which takes no damage.
	 */
	public static final int[][] walkerStats = {
			{ 520, 180, 6, 100, 120, 110, 0 },
			{ 650, 130, 6, 100, 110, 120, 0 },
			{ 450, 1400, 20, 60, 100, 90, 300 },
			{ 360, 2200, 35, 65, 100, 80, 400 },
			{ 360, 3400, 55, 55, 110, 70, 400 },
			{ 360, 5200, 90, 45, 100, 60, 450 },
			{ 360, 1000, 0, 0, 0, 0, 400 },
	};

	/**
	 * Unit stats by class (0 to 3 the gunners of types 1 to 4, 4 and 5 the guns of horizontal and
	 * vertical vehicles) and level 0 to 3: 0 crew strength, 1 price of the level, 2 damage type,
	 * 3 damage, 4 reach, 5 blast radius, 6 poison a hit leaves (taken per 100 delay units), 7 how
	 * long it lasts, 8 time between shots, 9 flight time of a shot at full reach, 10 pause after a
	 * burst, 11 shots in a burst, 12 kind of shot (0 bullet, 1 tracer, 2 flame, 3 shell, 4 rocket).
	 * Distances are in world units, times in delay units.
	 */
	public static final int[][][] stats = {
		{
			{ 100, 100, 0, 18, 19200, 0, 0, 0, 1000, 150, 800, 3, 1 },
			{ 120, 150, 0, 22, 21120, 0, 0, 0, 950, 150, 700, 3, 1 },
			{ 140, 220, 0, 27, 23040, 0, 0, 0, 900, 150, 600, 4, 1 },
			{ 160, 320, 0, 33, 24960, 0, 0, 0, 850, 150, 500, 4, 1 },
		},
		{
			{ 120, 150, 2, 8, 12288, 6144, 4, 700, 600, 200, 1000, 5, 2 },
			{ 140, 200, 2, 11, 13440, 6144, 4, 1000, 580, 200, 900, 5, 2 },
			{ 160, 280, 2, 14, 14592, 7680, 5, 1200, 560, 200, 800, 6, 2 },
			{ 180, 380, 2, 18, 15360, 7680, 6, 1500, 540, 200, 700, 6, 2 },
		},
		{
			{ 100, 200, 1, 40, 30720, 9216, 0, 0, 1800, 1200, 0, 1, 3 },
			{ 110, 320, 1, 55, 32640, 9216, 0, 0, 1750, 1150, 0, 1, 3 },
			{ 120, 420, 1, 70, 34560, 10752, 0, 0, 1700, 1100, 0, 1, 3 },
			{ 130, 540, 1, 90, 36480, 10752, 0, 0, 1600, 1050, 0, 1, 3 },
		},
		{
			{ 110, 300, 1, 80, 26880, 4608, 0, 0, 1600, 800, 2400, 2, 4 },
			{ 120, 440, 1, 100, 28800, 4608, 0, 0, 1550, 800, 2200, 2, 4 },
			{ 130, 560, 1, 125, 30720, 6144, 0, 0, 1500, 750, 2000, 2, 4 },
			{ 140, 700, 1, 155, 32640, 6144, 0, 0, 1450, 700, 1800, 3, 4 },
		},
		{
			{ 200, 300, 0, 18, 23040, 0, 0, 0, 1200, 120, 1500, 5, 0 },
			{ 230, 380, 0, 24, 24960, 0, 0, 0, 1150, 120, 1400, 5, 0 },
			{ 260, 480, 0, 30, 26880, 0, 0, 0, 1100, 120, 1300, 6, 0 },
			{ 300, 600, 0, 38, 28800, 0, 0, 0, 1050, 120, 1200, 6, 0 },
		},
		{
			{ 200, 300, 0, 18, 23040, 0, 0, 0, 1200, 150, 1500, 5, 1 },
			{ 230, 380, 0, 24, 24960, 0, 0, 0, 1150, 150, 1400, 5, 1 },
			{ 260, 480, 0, 30, 26880, 0, 0, 0, 1100, 150, 1300, 6, 1 },
			{ 300, 600, 0, 38, 28800, 0, 0, 0, 1050, 150, 1200, 6, 1 },
		},
	};

	/**
	 * Walk animation per walker type (index type, 0 unused): pairs of (frame, distance walked up
	 * to which it shows), then the length of the cycle.
	 */
	public static final int[][] walkFrames = {
			{ 0, 960, 1, 1920, 2, 2880, 3, 3840, 3840 },
			{ 0, 960, 1, 1920, 2, 2880, 3, 3840, 3840 },
			{ 0, 960, 1, 1920, 2, 2880, 3, 3840, 3840 },
			{ 0, 1920, 1, 3840, 2, 5760, 3, 7680, 7680 },
			{ 0, 2560, 1, 5120, 2, 7680, 7680 },
			{ 0, 2560, 1, 5120, 2, 7680, 7680 },
			{ 0, 2560, 1, 5120, 2, 7680, 7680 },
			{ 0, 2560, 1, 5120, 2, 7680, 7680 },
	};
	
} // class
