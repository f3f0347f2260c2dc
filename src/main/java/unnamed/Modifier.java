package unnamed;

/**
 * A change to the launcher robots that WaveManager applies when a wave starts: kind 0 adds to the
 * available counts, 1 replaces them, 2 adds to the limits and 3 replaces them.
 */
public final class Modifier {
	public byte kind;
	public byte wave;
	/**
	 * one value per robot type
	 */
	public byte[] values;

	public Modifier(byte kind, byte wave, byte[] values) {
		this.kind = kind;
		this.wave = wave;
		this.values = values;
	}
}
