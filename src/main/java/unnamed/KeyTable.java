package unnamed;

/**
 * Key tables read by KeyInput.
 * <p>
 * keyCodes maps device key codes to key bits: two ints per entry, the MIDP key code and its key
 * bit. The bit is the entry's position in the table (KeyInput takes it from there), and the second
 * int repeats it for the reader.
 * <p>
 * keyInfo holds three ints per game key, the game key being the triple's position: flags (1 report
 * a press, 2 report repeats while held, 4 report a second press within 500 ms as a double press),
 * the time of the last press (HG.NOW, written by KeyInput) and the mask of key bits that drive the
 * game key. One device key may drive several game keys: digit 2 is both up and digit 2. Only the
 * diagonals repeat from the start; Canvas2D.enableRepeat turns on repeats for the keys each part
 * of the game holds down (at the title confirm, up and down; in a level game keys 1 to 7).
 * <p>
 * Game keys: 0 confirm or skip, 1 pause and resume, 2 up, 3 left, 4 right, 5 down, 6 fire, 7 left
 * soft key, 8 right soft key, 9 to 18 the digits 0 to 9 (1, 3, 7 and 9 are also the diagonals in a
 * level), 19 none, 20 the scroll toggle.
 * <p>
 * combos lists, per help entry, the string ids KeyInput.formatKeyCombo joins.
 */
public final class KeyTable {

	// Key bits, in the order of keyCodes.
	private static final int UP = 1 << 0;
	private static final int DOWN = 1 << 1;
	private static final int LEFT = 1 << 2;
	private static final int RIGHT = 1 << 3;
	private static final int FIRE = 1 << 4;
	private static final int SOFT_LEFT = 1 << 5;
	private static final int SOFT_RIGHT = 1 << 6;
	private static final int NUM0 = 1 << 7;
	private static final int NUM1 = 1 << 8;
	private static final int NUM2 = 1 << 9;
	private static final int NUM3 = 1 << 10;
	private static final int NUM4 = 1 << 11;
	private static final int NUM5 = 1 << 12;
	private static final int NUM6 = 1 << 13;
	private static final int NUM7 = 1 << 14;
	private static final int NUM8 = 1 << 15;
	private static final int NUM9 = 1 << 16;
	private static final int STAR = 1 << 17;
	private static final int POUND = 1 << 18;

	/** Key code and key bit per entry; the arrows, fire and soft keys as MicroEmulator reports them. */
	public static final int[] keyCodes = {
		-1, 0, // up
		-2, 1, // down
		-3, 2, // left
		-4, 3, // right
		-5, 4, // fire
		-6, 5, // left soft key
		-7, 6, // right soft key
		48, 7, // 0
		49, 8, // 1
		50, 9, // 2
		51, 10, // 3
		52, 11, // 4
		53, 12, // 5
		54, 13, // 6
		55, 14, // 7
		56, 15, // 8
		57, 16, // 9
		42, 17, // *
		35, 18, // #
	};

	/** Flags, last press time and key mask per game key. */
	public static final int[] keyInfo = {
		1, 0, FIRE | NUM5 | SOFT_LEFT | SOFT_RIGHT, // 0 confirm or skip
		1, 0, STAR, // 1 pause and resume
		1, 0, UP | NUM2, // 2 up
		1, 0, LEFT | NUM4, // 3 left
		1, 0, RIGHT | NUM6, // 4 right
		1, 0, DOWN | NUM8, // 5 down
		5, 0, FIRE | NUM5, // 6 fire
		1, 0, SOFT_LEFT, // 7 left soft key
		1, 0, SOFT_RIGHT, // 8 right soft key
		1, 0, NUM0, // 9 digit 0
		3, 0, NUM1, // 10 digit 1, up and left
		1, 0, NUM2, // 11 digit 2
		3, 0, NUM3, // 12 digit 3, up and right
		1, 0, NUM4, // 13 digit 4
		1, 0, NUM5, // 14 digit 5
		1, 0, NUM6, // 15 digit 6
		3, 0, NUM7, // 16 digit 7, down and left
		1, 0, NUM8, // 17 digit 8
		3, 0, NUM9, // 18 digit 9, down and right
		0, 0, 0, // 19 no key
		1, 0, POUND, // 20 scroll toggle
	};

	/** String ids per help entry for KeyInput.formatKeyCombo. */
	public static final int[][] combos = {};
}
