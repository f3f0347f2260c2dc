package unnamed;

/**
 * An arrow drawn beside a selected vehicle: where it is and which way it points (frame 0 left,
 * 1 right, 2 up, 3 down, plus 4 while it blinks).
 */
public final class FormationMark {
	public int x;
	public int y;
	public int frame;

	public FormationMark(int x, int y, int frame) {
		this.x = x;
		this.y = y;
		this.frame = frame;
	}
}
