package unnamed;

/**
 * The mark a tower leaves where its shot starts. Its frame runs from 0 to FRAMES - 1 over the
 * marker's life, one frame per 100 delay units, and the owning Unit drops it after that.
 */
public final class Marker {
	/**
	 * number of frames of the mark
	 */
	static final int FRAMES = 4;
	public int x;
	public int y;
	public int frame;
	/**
	 * time the mark has been shown
	 */
	int age;

	public Marker(int x, int y) {
		this.x = x;
		this.y = y;
		frame = 0;
		age = 0;
	}
}
