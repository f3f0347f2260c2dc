package unnamed;

import game.HG;

import java.util.Vector;

/**
 * Runs two independent timers. spawnTimer fires robots from launchers in world.walls every
 * spawnPeriod. unitTimer places an Enemy2 on a random free tile every unitPeriod.
 */
public final class WaveManager {
    public byte[] available;
    public byte[] spawned;
    public byte[] limits;
    private int spawnPeriod;
    public int spawnTimer;
    private int unitPeriod;
    public int unitTimer;
    public int unitsLeft;
    private SceneBuilder world;
    private Vector modifiers;

    public WaveManager(SceneBuilder level, ActorUpdater queue) {
        this.spawnPeriod = 15000;
        this.world = level;
        // reset indexes levelStats with levelNumber - 1, so GameScene.levelNumber must already be
        // set and be at least 1.
        this.reset();
    }

    public final void reset() {
        this.available = new byte[4];
        this.spawned = new byte[4];
        this.limits = new byte[4];
        this.modifiers = new Vector();
        this.unitPeriod = LevelTables.levelStats[GameScene.levelNumber - 1][3];
        this.unitsLeft = LevelTables.levelStats[GameScene.levelNumber - 1][2];
        this.spawnTimer = this.spawnPeriod;
        this.unitTimer = this.unitPeriod;
    }

    /**
     * Each value is narrowed to byte, so it must fit in -128..127.
     */
    public final void addModifier(int wave, int type, int value0, int value1, int value2, int value3) {
        byte[] values;
        (values = new byte[4])[0] = (byte) value0;
        values[1] = (byte) value1;
        values[2] = (byte) value2;
        values[3] = (byte) value3;
        Modifier modifier = new Modifier((byte) type, (byte) wave, values);
        this.modifiers.addElement(modifier);
    }

    public final void applyModifiers(int wave) {
        for (int i = 0; i < this.modifiers.size(); ++i) {
            Modifier modifier;
            // A modifier registered for wave n applies when this is called with n - 1.
            if ((modifier = (Modifier) this.modifiers.elementAt(i)).wave == wave + 1) {
                switch (modifier.kind) {
                    case 0: {
                        final byte[] values = modifier.values;
                        WaveManager self = this;
                        for (int i2 = 0; i2 < values.length; ++i2) {
                            // Kind 0 adds to available and kind 1 replaces it. Kind 2 adds to
                            // limits and kind 3 replaces them.
                            self.available[i2] += values[i2];
                        }
                        break;
                    }
                    case 1: {
                        final byte[] values = modifier.values;
                        WaveManager self = this;
                        // This assigns the modifier's own array, so later changes to available
                        // also change modifier.values.
                        self.available = values;
                        break;
                    }
                    case 2: {
                        final byte[] values = modifier.values;
                        WaveManager self = this;
                        for (int i2 = 0; i2 < self.limits.length; ++i2) {
                            self.limits[i2] += values[i2];
                        }
                        break;
                    }
                    case 3: {
                        final byte[] values = modifier.values;
                        WaveManager self = this;
                        self.limits = values;
                        break;
                    }
                }
            }
        }
    }

    public final void update() {
        this.spawnTimer += -1 * HG.CURRENT_DELAY;
        this.unitTimer += -1 * HG.CURRENT_DELAY;
        if (this.spawnTimer < 0) {
            // Four attempts try each robot type once. If none qualifies, nothing spawns but the
            // timer still restarts.
            int attemptsLeft = 4;
            int robotType = Decoder.random(4);
            int found = 0;
            // pick a robot type, starting at a random one, that still has units available below its limit
            while (found == 0 && attemptsLeft > 0) {
                if (this.available[robotType] > 0 && this.spawned[robotType] < this.limits[robotType]) {
                    found = 1;
                } else {
                    robotType = (robotType + 1) % 4;
                    --attemptsLeft;
                }
            }
            if (found != 0) {
                int lane = 0;
                int altLane = 0;
                if (robotType == 0) {
                    lane = 1;
                    altLane = -1;
                }
                if (robotType == 1) {
                    lane = 1;
                    altLane = -1;
                }
                if (robotType == 2) {
                    lane = 2;
                    altLane = -1;
                }
                if (robotType == 3) {
                    lane = 3;
                    altLane = -1;
                }
                int launcherFound = 0;
                // Starts at a random launcher and scans circularly, checking each one at most
                // once. A launcher qualifies when its lane is lane or altLane and it is not
                // already firing.
                int launcherIndex = Decoder.random(this.world.launchers.size());
                int launchersLeft = this.world.launchers.size();
                while (launcherFound == 0 && launchersLeft > 0) {
                    Missile missile;
                    if ((missile = (Missile) this.world.launchers.elementAt(launcherIndex)).type != lane && missile.type != altLane || missile.firing) {
                        launcherIndex = (launcherIndex + 1) % this.world.launchers.size();
                        --launchersLeft;
                    } else {
                        launcherFound = 1;
                    }
                }
                if (launcherFound != 0) {
                    Missile missile;
                    (missile = (Missile) this.world.launchers.elementAt(launcherIndex)).fire(robotType);
                    // The counts change only when a launcher actually fires.
                    --this.available[robotType];
                    ++this.spawned[robotType];
                }
            }
            // The timer restarts at the full period, and any overshoot below zero is dropped.
            this.spawnTimer = this.spawnPeriod;
        }
        if (this.unitTimer < 0) {
            if (this.unitsLeft > 0) {
                // Column 8 of levelStats caps how many Enemy2 can be in world.flags at once.
                if (this.world.pickups.size() < LevelTables.levelStats[GameScene.levelNumber - 1][8]) {
                    int tileX = 0;
                    int tileY = 0;
                    int enemyType = Decoder.random(4) + 1;
                    // Type 4 is redrawn while lives exceed maxLives - 5. With maxLives 20, type 4
                    // can appear only at 15 lives or fewer.
                    while (enemyType == 4 && GameScene.lives > GameScene.maxLives - 5) {
                        enemyType = Decoder.random(4) + 1;
                    }
                    boolean blocked = true;
                    // blocked starts true to force at least one draw. x comes from 1..width-2 and
                    // y from 2..height-2, and there is no attempt limit, so at least one such tile
                    // must be inside, unflagged and unblocked.
                    while (!GameScene.level.isInside(tileX, tileY) || GameScene.level.tileClassAt(tileX, tileY) != 0 || blocked) {
                        tileX = Decoder.random(this.world.map.width - 2) + 1;
                        tileY = Decoder.random(this.world.map.height - 3) + 2;
                        blocked = this.world.isBlocked(tileX, tileY);
                    }
                    // Places the enemy at the tile's centre; tile 2 gives 2 * 7680 + 3840 = 19200.
                    Enemy2 enemy = new Enemy2(tileX * 7680 + 3840, tileY * 7680 + 3840, 7680, enemyType, GameScene.playerBoard);
                    this.world.addActor(enemy);
                    --this.unitsLeft;
                }
            }
            this.unitTimer = this.unitPeriod;
        }
        for (int i = 0; i < this.world.pickups.size(); ++i) {
            final Enemy2 enemy = (Enemy2) this.world.pickups.elementAt(i);
            if (enemy.appearing) {
                enemy.lifetime += -1 * HG.CURRENT_DELAY;
                if (enemy.lifetime <= 0) {
                    enemy.lifetime = 0;
                    enemy.appearing = false;
                }
            }
            if (enemy.collected) {
                enemy.lifetime += -1 * HG.CURRENT_DELAY;
                if (enemy.lifetime <= 0) {
                    enemy.lifetime = 0;
                    enemy.collected = false;
                    enemy.spent = true;
                }
            }
            if (enemy.spent) {
                this.world.actors.removeElement(enemy);
                // Removing at index i shifts the next enemy into slot i, which is visited next.
                this.world.pickups.removeElement(enemy);
                i--;
            }
        }
    }
}
