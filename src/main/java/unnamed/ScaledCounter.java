/*
 * Sets an Element's height from a value, optionally scaled by a Canvas2D factor given in tenths.
 */
package unnamed;

public final class ScaledCounter extends Element {

	public ScaledCounter() {
	}

	public ScaledCounter(int value, int scaleIndex) {
		applyScaledValue(value, scaleIndex);
	}

	private void applyScaledValue(int value, int scaleIndex) {
		// A scaleIndex of -1 keeps the value; otherwise value 20 with scale 15 gives 20 * 15 / 10
		// = 30.
		if (scaleIndex != -1) {
			value = value * Canvas2D.getScale(scaleIndex) / 10;
		}

		setHeight(value);
	}
}
