package unnamed;

import game.HG;

import javax.microedition.lcdui.Graphics;

/**
 * Positions use 256 * 30 = 7680 units per tile; tileX and tileY are tile indices.
 */
public final class Missile extends Actor {
	private int timer;
	private int spriteIndex;
	private int offsetX;
	private int offsetY;
	public boolean firing;
	private SceneBuilder pool;
	private Unit bullet;
	private int targetIndex;
	private static int FIRE_DELAY = 1500;
	
	public Missile(int x, int y, int sprIdx, int kind, Board world,
			SceneBuilder pool) {
		int dx = 0;
		this.type = kind;
		this.pool = pool;
		switch(kind){
		case 1://bir„cka
			spriteIndex = 123;
			this.offsetX = 4;
			this.offsetY = -16;
			break;
		case 2://bazuka
			spriteIndex = 121;
			this.offsetX = 0;
			this.offsetY = -8;
			break;
		case 3://auto
			spriteIndex = 119;
			this.offsetX = 12;
			this.offsetY = 0;
			// Equals 3840, shifting this kind half a tile left.
			dx = 256 / 256 * 15 * 256;
			break;
		}
		this.x = x;
		this.y = y + 6 * 256;
		this.z = 30 * 256;
		this.tileX = x / (256 * 30);
		this.tileY = y / (256 * 30);
		this.layer = 1;
		this.x -= dx;
		this.type = kind;
		this.timer = 0;
		this.firing = false;
		this.targetIndex = -1;
		world.register(this);
	}
	
	public final void fire(int unitIdx){
		this.targetIndex = unitIdx;
		this.firing = true;
		// Firing lasts 1500 units of timer, decreased by HG.CURRENT_DELAY each update.
		this.timer = FIRE_DELAY;
	}
	
	public final void update() {
		if(this.firing){
			this.timer -= HG.CURRENT_DELAY;
			// Spawning starts once the timer falls below 500, i.e. after more than 1000 has
			// elapsed.
			if(this.timer < FIRE_DELAY / 3){
				if(this.targetIndex >= 0){
					bullet = new Unit(this.tileX * 256 * 30 + 15 * 256, this.tileY * 
							256 * 30 + 22 * 256 + 128, 30 * 256, this.targetIndex + 1, 
							pool.actors, pool.nextGroupId, 0, pool.board);
					if(pool.board.findSlot(this.bullet.groupId) < 0){
						bullet.setMode(2);
						pool.addActor(bullet);
						pool.nextGroupId ++;
						// Clearing the target limits each fire call to one added unit.
						this.targetIndex = -1;
					} else {
						pool.board.claimSlot(bullet.groupId);
						bullet = null;
						// The slot was taken, so the timer restarts and the spawn is retried
						// later.
						this.timer = FIRE_DELAY;
					}
				}
			}
			if(this.timer <= 0){
				this.firing = false;
			}
		}
	}
	
	public final void paint(Graphics g, int origin_x, int origin_y) {
		Canvas2D.drawSprite(
				g,
				((this.x + super.offsetX - origin_x) * GameScene.tileSize)
						/ (256 * 30),
				((this.y + super.offsetY - origin_y) * GameScene.tileSize)
						/ (256 * 30),
				this.spriteIndex,
				0,
				Graphics.BOTTOM | Graphics.HCENTER
						);
		// The extra frame spriteIndex + 1 is drawn only while firing.
		if(this.firing)
		Canvas2D.drawSprite(
				g,
				((this.x + super.offsetX - origin_x) * GameScene.tileSize)
						/ (256 * 30) + (this.offsetX << 2) / 4,
				((this.y + super.offsetY - origin_y) * GameScene.tileSize)
						/ (256 * 30) + (this.offsetY << 2) / 4,
				this.spriteIndex + 1,
				0,
				Graphics.BOTTOM | Graphics.HCENTER
						);
	}
}
