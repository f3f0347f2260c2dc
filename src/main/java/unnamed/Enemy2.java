package unnamed;

public final class Enemy2 extends Actor {
	int frame;
	int lifetime;
	public boolean alive, hit, active;
	public Actor2 actor;
	public Enemy2(int x, int y, int sprIdx, int type, Board world){
		this.type = type;
		this.frame = 118;
		this.x = x;
		// Shifts the actor 7 * 256 + 128 = 1920 units down.
		this.y = y + 7 * 256 + 128;
		this.z = 30 * 256;
		this.tileX = x / (256 * 30);
		this.tileY = y / (256 * 30);
		this.layer = 1;
		// Keeps the handle returned by registration.
		this.actor = world.register(this);
		this.alive = true;
		this.active = false;
		this.hit = false;
		this.lifetime = 499;
	}
}
