package unnamed;

/**
 * One wave row of RowTrack: the text shown for it, its panel icon, the delay before it starts,
 * the strength of its walkers and their speed percentage, and up to seven spawn groups.
 */
public final class RowData {
	/**
	 * text id of the wave message
	 */
	public int messageId;

	/**
	 * icon shown beside the wave message
	 */
	public int iconId;

	/**
	 * time left before the row starts spawning
	 */
	public int delayRemaining;

	/**
	 * strength of the row's walkers (their health grows with it)
	 */
	public int strength;

	/**
	 * speed percentage of the row's walkers
	 */
	public int speedPercent;

	/**
	 * Per spawn group: slot 0 the wait between spawns, slot 1 the running countdown, slots 2 to 9
	 * the remaining counts of each spawn pattern.
	 */
	public short[][] values;

	/**
	 * spawn groups that still spawn
	 */
	public boolean[] active;

	public RowData(int messageId, int iconId, int delayRemaining, int strength, int speedPercent) {
		this.messageId = messageId;
		this.iconId = iconId;
		this.delayRemaining = delayRemaining;
		this.strength = strength;
		this.speedPercent = speedPercent;
		values = new short[7][10];
		active = new boolean[7];
	}
}
