package unnamed;

import java.util.Vector;

public final class StripeBackground extends Actor {

	/**
	 * Particles that compose the stripe
	 */
	public Vector points;
	
	/**
	 * Constructor
	 * @param x
	 * @param y
	 */
	public StripeBackground(int x, int y) {
		this.x = x;
		this.y = y;
		z = 7680;
		points = new Vector();
		// Twenty particles, 384 units (7680/20) apart, run from x+3840 down to x-3456.
		for (int i=-10; i<10; i++) {
			points.addElement(new Particle(this.x-i*7680/20, this.y));
		}
	}
}
