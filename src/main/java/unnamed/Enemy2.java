/*
 * Builds a board actor 7.5 * 256 units below the given y. It registers with the board, keeps the
 * returned Actor2 in box, and starts appearing with lifetime 499.
 */
package unnamed;

public final class Enemy2 extends Actor {
	int spriteId;
	int lifetime;
	public boolean appearing, collected, spent;
	public Actor2 box;
	public Enemy2(int x, int y, int sprIdx, int type, Board board){
		this.type = type;
		this.spriteId = 118;
		this.x = x;
		this.y = y + 7 * 256 + 128;
		this.z = 30 * 256;
		// The tile indices come from the unshifted x and y.
		this.tileX = x / (256 * 30);
		this.tileY = y / (256 * 30);
		this.layer = 1;
		this.box = board.register(this);
		this.appearing = true;
		this.spent = false;
		this.collected = false;
		this.lifetime = 499;
	}
}
