/*
 * Builds a board actor whose kind picks its sprite and fire-flash offset. Calling fire starts a
 * countdown that update lowers by HG.CURRENT_DELAY on each call. Once a third of FIRE_DELAY
 * remains, update tries to add a Unit of robotType + 1 at this tile to the stage. paint draws the
 * actor and, while firing, the next sprite frame.
 */
package unnamed;

import game.HG;

import javax.microedition.lcdui.Graphics;

public final class Missile extends Actor {
	private int timer;
	private int spriteIndex;
	private int fireOffsetX;
	private int fireOffsetY;
	public boolean firing;
	private SceneBuilder stage;
	private Unit robot;
	private int robotType;
	private static int FIRE_DELAY = 1500;
	
	public Missile(int x, int y, int sprIdx, int kind, Board board,
			SceneBuilder stage) {
		// Only kind 3 shifts x left: 256 / 256 * 15 * 256 evaluates left to right to 3840.
		int dx = 0;
		this.type = kind;
		this.stage = stage;
		switch(kind){
		case 1://bir„cka
			spriteIndex = 123;
			this.fireOffsetX = 4;
			this.fireOffsetY = -16;
			break;
		case 2://bazuka
			spriteIndex = 121;
			this.fireOffsetX = 0;
			this.fireOffsetY = -8;
			break;
		case 3://auto
			spriteIndex = 119;
			this.fireOffsetX = 12;
			this.fireOffsetY = 0;
			dx = 256 / 256 * 15 * 256;
			break;
		}
		this.x = x;
		this.y = y + 6 * 256;
		this.z = 30 * 256;
		// Each tile spans 30 * 256 = 7680 units, so x = 8000 gives tileX 1.
		this.tileX = x / (256 * 30);
		this.tileY = y / (256 * 30);
		this.layer = 1;
		this.x -= dx;
		this.type = kind;
		this.timer = 0;
		this.firing = false;
		this.robotType = -1;
		board.register(this);
	}
	
	/**
	 * A negative robotType runs only the firing countdown and flash, with no spawn.
	 */
	public final void fire(int robotType){
		this.robotType = robotType;
		this.firing = true;
		this.timer = FIRE_DELAY;
	}
	
	public final void update() {
		if(this.firing){
			this.timer -= HG.CURRENT_DELAY;
			// With FIRE_DELAY 1500, the spawn is tried once the timer falls below 500.
			if(this.timer < FIRE_DELAY / 3){
				if(this.robotType >= 0){
					// The unit is centred on the tile in x (tileX * 7680 + 3840) and placed 22.5 *
					// 256 units below the tile top.
					robot = new Unit(this.tileX * 256 * 30 + 15 * 256, this.tileY * 
							256 * 30 + 22 * 256 + 128, 30 * 256, this.robotType + 1, 
							stage.actors, stage.nextGroupId, 0, stage.board);
					// A negative findBlocker result for the new group lets the unit into the
					// stage.
					if(stage.board.findBlocker(this.robot.groupId) < 0){
						robot.setMode(2);
						stage.addActor(robot);
						stage.nextGroupId ++;
						// Clearing robotType limits each fire call to one added unit.
						this.robotType = -1;
					} else {
						stage.board.removeGroup(robot.groupId);
						robot = null;
						// The place was taken, so the timer restarts and the spawn is retried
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
	
	public final void paint(Graphics g, int cameraX, int cameraY) {
		// The fixed-point offset from the camera is scaled by GameScene.tileSize per 7680 units,
		// so 7680 units at tileSize 16 lands 16 pixels right.
		Canvas2D.drawSprite(
				g,
				((this.x + super.offsetX - cameraX) * GameScene.tileSize)
						/ (256 * 30),
				((this.y + super.offsetY - cameraY) * GameScene.tileSize)
						/ (256 * 30),
				this.spriteIndex,
				0,
				Graphics.BOTTOM | Graphics.HCENTER
						);
		if(this.firing)
		Canvas2D.drawSprite(
				g,
				((this.x + super.offsetX - cameraX) * GameScene.tileSize)
						/ (256 * 30) + (this.fireOffsetX << 2) / 4,
				((this.y + super.offsetY - cameraY) * GameScene.tileSize)
						/ (256 * 30) + (this.fireOffsetY << 2) / 4,
				this.spriteIndex + 1,
				0,
				Graphics.BOTTOM | Graphics.HCENTER
						);
	}
}
