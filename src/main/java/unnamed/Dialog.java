package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The result tally shown when a level ends. It holds the kills of the five walker slots (the
 * types in RowTrack.walkerTypeOfSlot) and counts them over, one slot after the other, into the reward
 * each slot earned. GameScene moves the counts a step each frame while GameScene.isTallying is
 * set; dismiss() counts the rest at once. A TextBox draws it as one of its rows: one line per
 * slot with the walker, its counted kills and their reward, and a last line with the total.
 */
public final class Dialog {

	/**
	 * Kills of each slot not counted yet.
	 */
	public int[] remaining;

	/**
	 * Kills of each slot counted so far.
	 */
	public int[] counted;

	/**
	 * Reward of each slot counted so far.
	 */
	public int[] earned;

	/**
	 * Reward of all slots counted so far.
	 */
	public int totalEarned;

	/**
	 * The slot being counted, 0 to 4.
	 */
	public int currentSlot;

	/**
	 * Set once every slot is counted; the next confirm leaves the tally.
	 */
	public boolean finished;

	/**
	 * Walker sprite of each slot's type (types 1, 3, 4, 5, 6), as Unit2.setSprite sets them.
	 */
	private static final int[] slotSprites = {57, 65, 69, 73, 77};

	/**
	 * Constructor.
	 * 
	 * @param kills
	 *            the kills of each of the five slots; the array is copied, not changed.
	 */
	public Dialog(final int[] kills) {
		this.remaining = new int[5];
		this.counted = new int[5];
		this.earned = new int[5];
		for (int i = 0; i < 5; i++) {
			this.remaining[i] = kills[i];
		}
	}

	/**
	 * Counts all remaining kills at once, at the same reward per kill as the frame steps in
	 * GameScene, and finishes the tally.
	 */
	public final void dismiss() {
		for (int i = 0; i < 5; i++) {
			int reward = LevelTables.walkerStats[RowTrack.walkerTypeOfSlot[i] - 1][2];
			this.counted[i] += this.remaining[i];
			this.earned[i] += this.remaining[i] * reward;
			this.totalEarned += this.remaining[i] * reward;
			this.remaining[i] = 0;
		}
		this.currentSlot = 4;
		this.finished = true;
	}

	/**
	 * Height of one line: the tallest walker sprite or the digits.
	 * 
	 * @return the line height in pixels.
	 */
	private static int lineHeight() {
		int result = Canvas2D.spriteHeight(131);
		for (int i = 0; i < slotSprites.length; i++) {
			if (Canvas2D.spriteHeight(slotSprites[i]) > result) {
				result = Canvas2D.spriteHeight(slotSprites[i]);
			}
		}
		return result + 2;
	}

	/**
	 * Height of the tally as drawn: five slot lines and the total line.
	 * 
	 * @return the height in pixels.
	 */
	public final int getHeight() {
		return 6 * lineHeight();
	}

	/**
	 * Draws the tally. Each slot line shows the walker at the left, the kills counted beside it
	 * and their reward ending at right. The last line shows the coin and the total reward.
	 * 
	 * @param g
	 *            the graphics to draw on.
	 * @param left
	 *            left edge of the lines.
	 * @param top
	 *            top of the first line.
	 * @param right
	 *            right edge of the reward column.
	 */
	public final void paint(final Graphics g, final int left, final int top, final int right) {
		int line = lineHeight();
		int digitTop = (line - Canvas2D.spriteHeight(131)) / 2;
		int y = top;
		for (int i = 0; i < 5; i++) {
			// Top|left = 20, top|right = 24, vcenter|left = 6.
			Canvas2D.drawSprite(g, left, y + line / 2, slotSprites[i], 0, 6);
			Canvas2D.drawNumber(g, left + Canvas2D.spriteWidth(slotSprites[i]) + 4, y + digitTop, this.counted[i], 20, 131);
			Canvas2D.drawNumber(g, right, y + digitTop, this.earned[i], 24, 131);
			y += line;
		}
		Canvas2D.drawSprite(g, left, y + line / 2, 132, 0, 6);
		Canvas2D.drawNumber(g, right, y + digitTop, this.totalEarned, 24, 131);
	}
}
