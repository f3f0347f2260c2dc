/*
 * A projectile fired by a shooter Unit at a Unit2 target. The constructor chooses one of eight
 * directions toward the target, turns the shooter to face it, moves the start point out from the
 * shooter, and takes damage, poison, splash and flight time from LevelTables.stats by the
 * shooter's typeIndex and level. It then sends a positional sound cue. kind selects the share of
 * the flight time that is fixed and how render draws the shot: a dot for 0, a streak for 1 and 2,
 * and an arcing sprite for 3 and 4, which switches to sprite 158 while dying. render also moves an
 * arcing shot from layer 1 to layer 0 partway through its flight.
 */
package unnamed;

import game.HG;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Unit3 extends Actor {
    public int prevX;
    public int prevY;
    public int anchorX;
    public int anchorY;
    public int aimX;
    public int aimY;
    public int damage;
    public int damageType;
    public int kind;
    public int poison;
    public int poisonTime;
    public int splashRadius;
    private int frame;
    private int spriteId;
    public boolean alive;
    public boolean dying;
    public boolean finished;
    public Unit2 target;
    public int flightTime;
    public int timeLeft;
    private int phaseStart;
    public int phase;

    public Unit3(int x, int y, int z, Vector actors, Unit shooter, Unit2 target, int distance, int reach) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.target = target;
        // Coordinates use 7680 units per tile. The source offsets move the start point away from
        // the shooter's position depending on its type.
        int sourceOffsetY = 0;
        switch (shooter.type) {
            case 1:
                sourceOffsetY = -3840;
                break;
            case 2:
                sourceOffsetY = -3840;
                break;
            case 3:
                sourceOffsetY = -3840;
                break;
            case 4:
                sourceOffsetY = -3840;
                break;
            case 12:
                sourceOffsetY = -5760;
                break;
            case 22:
                sourceOffsetY = -3072;
                break;
        }
        int sourceOffsetX = 0;
        switch (shooter.type) {
            case 12:
                sourceOffsetX = 1152;
                break;
            case 22:
                sourceOffsetX = 1152;
                break;
        }
        // The aim is measured from the offset source point, not from the shooter's own position.
        int dx = target.x - (shooter.x + sourceOffsetX);
        int dy = target.y - (shooter.y + sourceOffsetY);
        int dirX = 0;
        int dirY = 0;
        // The larger axis gets 1 or -1, and the other axis also gets one when its size exceeds
        // half the larger. Example: dx 100 and dy -60 give a diagonal of (1, -1) because 60 > 50,
        // while dy -40 gives (1, 0). Equal sizes take the vertical branch. A target exactly at the
        // source leaves the direction at (0, 0).
        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                dirX = 1;
                if (dy < 0 && -dy > dx / 2) {
                    dirY = -1;
                }
                if (dy > 0 && dy > dx / 2) {
                    dirY = 1;
                }
            }
            if (dx < 0) {
                dirX = -1;
                if (dy < 0 && -dy > -dx / 2) {
                    dirY = -1;
                }
                if (dy > 0 && dy > -dx / 2) {
                    dirY = 1;
                }
            }
        } else {
            if (dy > 0) {
                dirY = 1;
                if (dx < 0 && -dx > dy / 2) {
                    dirX = -1;
                }
                if (dx > 0 && dx > dy / 2) {
                    dirX = 1;
                }
            }
            if (dy < 0) {
                dirY = -1;
                if (dx < 0 && -dx > -dy / 2) {
                    dirX = -1;
                }
                if (dx > 0 && dx > -dy / 2) {
                    dirX = 1;
                }
            }
        }
        shooter.facingX = dirX;
        shooter.facingY = dirY;
        int shotX;
        int shotY;
        // Diagonal shots step 3072 on each axis, 40 percent of a tile, and straight shots step
        // 4300, 56 percent. The diagonal's length, about 4344, is close to the straight one.
        if (dirX != 0 && dirY != 0) {
            shotX = sourceOffsetX + (dirX * 7680 * 40 / 100);
            shotY = sourceOffsetY + (dirY * 7680 * 40 / 100);
        } else {
            shotX = sourceOffsetX + (dirX * 7680 * 56 / 100);
            shotY = sourceOffsetY + (dirY * 7680 * 56 / 100);
        }
        if (shooter.type == 3 && dirY > 0) {
            // Adds a quarter tile, 1920, when a type 3 shooter faces down.
            shotY += dirY * 7680 / 4;
        }
        // Adding one tile to shotX and two to shotY makes both positive for every shooter type
        // listed, so the packing below round-trips.
        shotX += 7680;
        shotY += 15360;
        // both offsets are packed into one int and unpacked again
        int packed = shotX + (shotY << 16);
        int fixedShare = 0;
        // Example: a type 12 shooter facing right has shotX 1152 + 4300 + 7680 = 13132 and shotY
        // -5760 + 15360 = 9600, and unpacking gives shifts of 5452 and -5760.
        int shiftX = packed % 65536 - 7680;
        int shiftY = packed / 65536 - 15360;
        this.x += shiftX;
        this.y += shiftY;
        this.anchorX = this.x;
        this.anchorY = this.y;
        // The tile is the position divided by the tile size, so x 19200 lies in tile 2.
        this.tileX = this.x / 7680;
        this.tileY = this.y / 7680;
        this.tileZ = z / 7680;
        this.alive = true;
        this.finished = false;
        this.dying = false;
        int typeIndex = shooter.typeIndex;
        // When a skip is requested, typeIndex 4 is replaced by Decoder.random(5).
        if (GameScene.isSkipRequested && typeIndex == 4) {
            typeIndex = Decoder.random(5);
        }
        // Each stat comes from its own column of the same stats row for this type and level.
        this.damage = LevelTables.stats[typeIndex][shooter.level][3];
        this.damageType = LevelTables.stats[typeIndex][shooter.level][2];
        this.kind = LevelTables.stats[typeIndex][shooter.level][12];
        this.poison = LevelTables.stats[typeIndex][shooter.level][6];
        this.poisonTime = LevelTables.stats[typeIndex][shooter.level][7] * 100 / 100;
        // Column 5 is turned into tenths of a tile and stored squared: 7680 becomes 10 and is
        // stored as 100.
        this.splashRadius = LevelTables.stats[typeIndex][shooter.level][5] * 10 / 7680 * (LevelTables.stats[typeIndex][shooter.level][5] * 10 / 7680);
        this.flightTime = LevelTables.stats[typeIndex][shooter.level][9] * 100 / 100;
        this.phaseStart = 0;
        switch (this.kind) {
            case 0: {
                this.phaseStart = 0;
                fixedShare = 10;
                break;
            }
            case 1: {
                this.phaseStart = 0;
                fixedShare = 50;
                break;
            }
            case 2: {
                this.phaseStart = 0;
                fixedShare = 50;
                break;
            }
            case 3: {
                // Kinds 3 and 4 start phase at 799, which render's dying frame formula turns into
                // frame 7 - 7 = 0.
                this.phaseStart = 799;
                fixedShare = 75;
                break;
            }
            case 4: {
                this.phaseStart = 799;
                fixedShare = 75;
                break;
            }
        }
        // fixedShare percent of the flight time is fixed, and the rest scales with distance / reach,
        // so reach must be nonzero. Share 50, flight time 200 and distance 1 of 4 give 125.
        this.flightTime = (fixedShare * this.flightTime + (100 - fixedShare) * this.flightTime * distance / reach) / 100;
        this.timeLeft = this.flightTime;
        this.phase = this.phaseStart;
        if (shooter.buff == 3) {
            // Buff 3 raises damage and poison by half.
            this.damage = this.damage * 150 / 100;
            this.poison = this.poison * 150 / 100;
        }
        if (GameScene.soundCues != null) {
            // Kind 0 plays cue 0 for a type 1 shooter and cue 3 otherwise. Kind 3 plays none.
            switch (this.kind) {
                case 0: {
                    if (shooter.type == 1) {
                        GameScene.soundCues.playAt(0, this.x, this.y);
                        break;
                    }
                    GameScene.soundCues.playAt(3, this.x, this.y);
                    break;
                }
                case 1:
                case 2: {
                    GameScene.soundCues.playAt(2, this.x, this.y);
                    break;
                }
                case 4: {
                    GameScene.soundCues.playAt(1, this.x, this.y);
                    break;
                }
            }
        }
    }

    public final void render(Graphics graphics, int cameraX, int cameraY) {
        int amplitudeY = 0;
        int timeShare = 0;

        if (kind == 4) {
            // The time left is scaled so that a whole flight is 256, which makes the first
            // amplitude term 1920. flightTime must be nonzero.
            timeShare = (timeLeft << 8) / flightTime;
            // The first term falls linearly from 1920 at launch to 0 at impact, and the sine term
            // adds a bump. Kind 3 below weights the sine by 60 instead of 45.
            amplitudeY = (timeShare * 1920) / 256 + ((Decoder.sine(256 - timeShare) << 8) * 45) / 65536;
        }
        if (kind == 3) {
            timeShare = (timeLeft << 8) / flightTime;
            amplitudeY = (timeShare * 1920) / 256 + ((Decoder.sine(256 - timeShare) << 8) * 60) / 65536;
        }
        switch (this.kind) {
            case 0:
                graphics.setColor(127, 0, 0);
                // World units become pixels through tileSize / 7680, and the 2 by 2 square is
                // centred on that point.
                graphics.fillRect(((this.x + this.offsetX - cameraX) * GameScene.tileSize) / 7680 - 1, ((this.y + this.offsetY - cameraY) * GameScene.tileSize) / 7680 - 1, 2, 2);
                break;
            case 1:
            case 2:
                // Nothing is drawn while either previous coordinate is still 0.
                if (prevX != 0 && prevY != 0) {
                    int startX = ((x + offsetX - cameraX) * GameScene.tileSize) / 7680;
                    int startY = ((y + offsetY - cameraY) * GameScene.tileSize) / 7680;
                    int trajectoryEndX = ((prevX + offsetX - cameraX) * GameScene.tileSize) / 7680;
                    int trajectoryEndY = ((prevY + offsetY - cameraY) * GameScene.tileSize) / 7680;

                    // The streak points toward the previous position and is scaled to 50 time
                    // units of movement, so 6 pixels moved with a delay of 100 draws a 3 pixel
                    // line. CURRENT_DELAY must be nonzero.
                    int stepX = ((trajectoryEndX - startX) * 50) / HG.CURRENT_DELAY;
                    int stepY = ((trajectoryEndY - startY) * 50) / HG.CURRENT_DELAY;

                    spriteId = 157;
                    frame = (GameScene.animTimer / 100) % 5;

                    graphics.setColor(63, 0, 0);
                    graphics.drawLine(startX, startY, startX + stepX, startY + stepY);

                    if (kind == 2) {
                        Canvas2D.drawSprite(graphics, startX, startY + 4, spriteId, frame, 33);
                    }
                }
                break;
            case 3:
                if (!dying) {
                    spriteId = 156;
                    frame = (GameScene.animTimer / 100) % 3;
                }
                if (dying) {
                    spriteId = 158;
                    // phase 799 gives frame 0 and phase 99 gives frame 7.
                    frame = 7 - ((phase) / 100);
                }
                Canvas2D.drawSprite(graphics, ((x + offsetX - cameraX) * GameScene.tileSize) / 7680, ((y - amplitudeY + offsetY - cameraY) * GameScene.tileSize) / 7680, spriteId, frame, 33);
                break;
            case 4:
                if (!dying) {
                    spriteId = 155;
                    frame = 0;
                }
                if (dying) {
                    spriteId = 158;
                    frame = 7 - ((phase) / 100);
                }
                Canvas2D.drawSprite(graphics, ((x + offsetX - cameraX) * GameScene.tileSize) / 7680, ((y - amplitudeY + offsetY - cameraY) * GameScene.tileSize) / 7680, spriteId, frame, 33);
                break;
        }
        if ((kind == 4 || kind == 3) && !dying) {
            // A 9 pixel horizontal line is drawn at the shot's ground position only over a
            // passable tile of class 0.
            if (GameScene.level.isPassable(tileX, tileY) && GameScene.level.tileClassAt(tileX, tileY) == 0) {
                graphics.setColor(122, 50, 35);
                graphics.drawLine(((x + offsetX - cameraX) * GameScene.tileSize) / 7680 - 4, ((y + offsetY - cameraY) * GameScene.tileSize) / 7680, ((x + offsetX - cameraX) * GameScene.tileSize) / 7680 + 4, ((y + offsetY - cameraY) * GameScene.tileSize) / 7680);
            }
            // Past half its flight (128 of 256) and under one tile of height on layer 1, the shot
            // drops to layer 0. This runs inside render, so it happens only when the shot is
            // drawn.
            if (timeShare < 128 && amplitudeY < 7680 && tileZ == 1) {
                tileZ = 0;
                z = 0;
                GameScene.scene.moveActor(this, true);
            }
        }
    }
}
