package unnamed;

public final class ScaledCounter extends Element {

	public ScaledCounter() {
	}

	public ScaledCounter(int value, int offset) {
		applyScaledValue(value, offset);
	}

	private void applyScaledValue(int value, int offset) {
		if (offset != -1) {
			// Example: scale 15 turns value 20 into 30; division truncates.
			value = value * Canvas2D.getScale(offset) / 10;
		}

		setValue(value);
	}
}
