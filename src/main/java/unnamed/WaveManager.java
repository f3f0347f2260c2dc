/*
 * Drives a level's robot spawning and pickups from per-level tables. For each of four robot types,
 * available counts units still to send, spawned counts those sent and limits caps spawned.
 * applyModifiers changes available and limits from Modifier records queued by addModifier. update
 * subtracts HG.CURRENT_DELAY from both timers, fires a robot from a matching idle launcher, places
 * pickups, and ages the pickups in world.pickups, removing spent ones from both world.actors and
 * world.pickups. reset reads the row for GameScene.levelNumber, so that number must be set first.
 */
package unnamed;

import game.HG;

import java.util.Vector;

/**
 * Runs two independent timers. spawnTimer fires robots from launchers in world.launchers every
 * spawnPeriod. pickupTimer places an Enemy2 pickup on a random free tile every pickupPeriod.
 */
public final class WaveManager {
    public byte[] available;
    public byte[] spawned;
    public byte[] limits;
    private int spawnPeriod;
    public int spawnTimer;
    private int pickupPeriod;
    public int pickupTimer;
    public int pickupsLeft;
    private SceneBuilder world;
    private Vector modifiers;

    public WaveManager(SceneBuilder world, ActorUpdater queue) {
        // spawnPeriod must be set before reset, which copies it into spawnTimer.
        this.spawnPeriod = 15000;
        this.world = world;
        this.reset();
    }

    public final void reset() {
        this.available = new byte[4];
        this.spawned = new byte[4];
        this.limits = new byte[4];
        this.modifiers = new Vector();
        // levelNumber counts from 1. Column 3 is the pickup period and column 2 the number of
        // pickups for the level.
        this.pickupPeriod = LevelTables.levelStats[GameScene.levelNumber - 1][3];
        this.pickupsLeft = LevelTables.levelStats[GameScene.levelNumber - 1][2];
        this.spawnTimer = this.spawnPeriod;
        this.pickupTimer = this.pickupPeriod;
    }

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
            // A modifier matches when its wave is the argument plus one, so applyModifiers(0)
            // applies the modifiers stored for wave 1.
            if ((modifier = (Modifier) this.modifiers.elementAt(i)).wave == wave + 1) {
                switch (modifier.kind) {
                    case 0: {
                        final byte[] values = modifier.values;
                        for (int i2 = 0; i2 < values.length; ++i2) {
                            this.available[i2] += values[i2];
                        }
                        break;
                    }
                    case 1: {
                        // Kinds 1 and 3 adopt the modifier's own array, so later spawn counting in
                        // update also changes that modifier's values. Kinds 0 and 2 add to the
                        // current counts.
                        this.available = modifier.values;
                        break;
                    }
                    case 2: {
                        final byte[] values = modifier.values;
                        for (int i2 = 0; i2 < this.limits.length; ++i2) {
                            this.limits[i2] += values[i2];
                        }
                        break;
                    }
                    case 3: {
                        this.limits = modifier.values;
                        break;
                    }
                }
            }
        }
    }

    public final void update() {
        this.spawnTimer -= HG.CURRENT_DELAY;
        this.pickupTimer -= HG.CURRENT_DELAY;
        // The timer is reset to the full period whether or not a robot was fired, and any
        // overshoot past zero is dropped.
        if (this.spawnTimer < 0) {
            int attemptsLeft = 4;
            // Example: starting at type 2 with types 2 and 3 exhausted, the loop checks 2 and 3
            // and then settles on 0. After four misses nothing spawns this period.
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
                int launcherType = 0;
                int altLauncherType = 0;
                // Robot types 0 and 1 both use launcher type 1, 2 uses 2 and 3 uses 3.
                // altLauncherType is -1 in each case.
                if (robotType == 0) {
                    launcherType = 1;
                    altLauncherType = -1;
                }
                if (robotType == 1) {
                    launcherType = 1;
                    altLauncherType = -1;
                }
                if (robotType == 2) {
                    launcherType = 2;
                    altLauncherType = -1;
                }
                if (robotType == 3) {
                    launcherType = 3;
                    altLauncherType = -1;
                }
                int launcherFound = 0;
                // Starts at a random launcher and scans circularly, checking each one at most
                // once. A launcher qualifies when its type is launcherType or altLauncherType and it is not
                // already firing.
                int launcherIndex = Decoder.random(this.world.launchers.size());
                int launchersLeft = this.world.launchers.size();
                while (launcherFound == 0 && launchersLeft > 0) {
                    Missile launcher;
                    if ((launcher = (Missile) this.world.launchers.elementAt(launcherIndex)).type != launcherType && launcher.type != altLauncherType || launcher.firing) {
                        launcherIndex = (launcherIndex + 1) % this.world.launchers.size();
                        --launchersLeft;
                    } else {
                        launcherFound = 1;
                    }
                }
                if (launcherFound != 0) {
                    ((Missile) this.world.launchers.elementAt(launcherIndex)).fire(robotType);
                    // The counts change only when a launcher fired, so a robot with no idle
                    // launcher stays available for the next period.
                    --this.available[robotType];
                    ++this.spawned[robotType];
                }
            }
            this.spawnTimer = this.spawnPeriod;
        }
        if (this.pickupTimer < 0) {
            if (this.pickupsLeft > 0) {
                // Column 8 of levelStats caps how many Enemy2 can be in world.pickups at once.
                if (this.world.pickups.size() < LevelTables.levelStats[GameScene.levelNumber - 1][8]) {
                    int tileX = 0;
                    int tileY = 0;
                    int pickupType = Decoder.random(4) + 1;
                    // Type 4 is redrawn while lives exceed maxLives - 5, so with a maximum of 20
                    // it can appear only at 15 lives or fewer.
                    while (pickupType == 4 && GameScene.lives > GameScene.maxLives - 5) {
                        pickupType = Decoder.random(4) + 1;
                    }
                    boolean blocked = true;
                    // blocked starts true to force at least one draw. The loop has no limit, so
                    // the map needs at least one tile that is inside, of class 0 and not blocked.
                    while (!GameScene.level.isInside(tileX, tileY) || GameScene.level.tileClassAt(tileX, tileY) != 0 || blocked) {
                        tileX = Decoder.random(this.world.map.width - 2) + 1;
                        tileY = Decoder.random(this.world.map.height - 3) + 2;
                        blocked = this.world.isBlocked(tileX, tileY);
                    }
                    // Places the pickup at the tile's centre; tile 2 gives 2 * 7680 + 3840 = 19200.
                    Enemy2 pickup = new Enemy2(tileX * 7680 + 3840, tileY * 7680 + 3840, 7680, pickupType, GameScene.playerBoard);
                    this.world.addActor(pickup);
                    --this.pickupsLeft;
                }
            }
            this.pickupTimer = this.pickupPeriod;
        }
        for (int i = 0; i < this.world.pickups.size(); ++i) {
            final Enemy2 pickup = (Enemy2) this.world.pickups.elementAt(i);
            // An appearing pickup counts its lifetime down to 0 and then stops appearing. A
            // collected one does the same and is then marked spent, which removes it below in the
            // same pass.
            if (pickup.appearing) {
                pickup.lifetime -= HG.CURRENT_DELAY;
                if (pickup.lifetime <= 0) {
                    pickup.lifetime = 0;
                    pickup.appearing = false;
                }
            }
            if (pickup.collected) {
                pickup.lifetime -= HG.CURRENT_DELAY;
                if (pickup.lifetime <= 0) {
                    pickup.lifetime = 0;
                    pickup.collected = false;
                    pickup.spent = true;
                }
            }
            if (pickup.spent) {
                this.world.actors.removeElement(pickup);
                // Removing at index i shifts the next pickup into slot i, which is visited next.
                this.world.pickups.removeElement(pickup);
                i--;
            }
        }
    }
}
