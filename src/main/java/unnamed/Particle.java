package unnamed;

/**
 * One piece of a burst (StripeBackground). It is thrown up and sideways from where it is made and
 * falls back under its gravity; GameScene moves it and drops it once it falls below one tile.
 * Velocities are in world units per 100 delay units.
 */
public final class Particle {
	public int x;
	public int y;
	public int z;
	public int vx;
	public int vy;
	public int vz;
	public int gravity;
	/**
	 * frame of the burst sprite
	 */
	public int frame;

	public Particle(int x, int y) {
		this.x = x;
		this.y = y;
		// Pieces start half a tile up, at the body of the walker that burst.
		z = 3840;
		vx = Decoder.random(1537) - 768;
		vy = Decoder.random(769) - 384;
		vz = 1536 + Decoder.random(1536);
		gravity = 600;
		frame = Decoder.random(4);
	}
}
