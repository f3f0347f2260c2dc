package unnamed;

import game.HG;

import java.util.Vector;

/**
 * Holds one RowData per sub-level. The current row is the one at GameScene.subLevel, so that index
 * must stay below rowCount. Each row carries up to seven spawn groups, and tick() uses up their
 * pattern counts.
 */
public final class RowTrack
{
    private SpriteBoard owner;
    public int rowCount;
    public Vector rows;

    public boolean paused;
    private boolean doubleSpeed;

    public boolean[] flags;

    public static final int[] sizeTable = new int[] {-1, 0, 0, 1, 2, 3, 4, -1};
    public static final int[] levelTable = new int[] {1, 3, 4, 5, 6};

    public RowTrack(int level, SpriteBoard owner)
    {
        this.paused = false;
        this.doubleSpeed = false;
        this.owner = owner;
        this.reset();
    }

    /**
     * Drops all rows and clears the five flags. rowCount is kept equal to rows.size().
     */
    public final void reset()
    {
        this.rows = new Vector();
        this.flags = new boolean[5];
        for (int i = 0; i < this.flags.length; i++)
        {
            this.flags[i] = false;
        }
        this.rowCount = 0;
    }

    public final void addRow(int curve, int group1, int group2, int group3, int group4)
    {
        RowData rs = new RowData(curve, group1, group2, group3, group4);
        this.rows.addElement(rs);
        this.rowCount++;
    }

    /**
     * Fills one group of the most recently added row, so addRow must have run since reset, or
     * elementAt(-1) throws. Slot 0 is the base wait, slot 1 the running countdown, and slots 2 to
     * 9 the remaining counts of each spawn pattern. All slots are stored as short. The flags
     * record which slots any row uses: flag 0 for slots 2 to 5, and flags 1 to 4 for slots 6 to 9.
     */
    public final void setRowValues(int group, int chance1, int curve1, int group1, int group2, int chance2, int curve2, int group3, int group4, int delay)
    {
        RowData rs = (RowData)this.rows.elementAt(this.rowCount - 1);
        rs.values[group][0] = (short)chance1;
        rs.values[group][2] = (short)curve1;
        rs.values[group][3] = (short)group1;
        rs.values[group][4] = (short)group2;
        rs.values[group][5] = (short)chance2;
        rs.values[group][6] = (short)curve2;
        rs.values[group][7] = (short)group3;
        rs.values[group][8] = (short)group4;
        rs.values[group][9] = (short)delay;
        rs.active[group] = true;
        // A zero countdown lets the group spawn on its first active tick.
        rs.values[group][1] = 0;
        if ((curve1 > 0) || (group1 > 0) || (group2 > 0) || (chance2 > 0))
        {
            this.flags[0] = true;
        }
        if (curve2 > 0)
        {
            this.flags[1] = true;
        }
        if (group3 > 0)
        {
            this.flags[2] = true;
        }
        if (group4 > 0)
        {
            this.flags[3] = true;
        }
        if (delay > 0)
        {
            this.flags[4] = true;
        }
    }

    public final boolean hasFlag(int index)
    {
        return this.flags[index];
    }

    /**
     * Moves to the next row unless the current one is the last, and returns whether it moved. Only
     * the row being entered has slots 2 to 9 scaled by multiplier/1000, rounded half up, and any
     * positive count stays at least 1. For example, 7 at 1500 gives 10.5, stored as 11; 3 at 1200
     * gives 3.6, stored as 4; 1 at 300 gives 0.3, stored as 1. Zero counts stay zero.
     */
    public final boolean advance(int multiplier)
    {
        boolean advanced = false;
        if (GameScene.subLevel < this.rowCount - 1)
        {
            // Clearing paused and doubleSpeed lets tick() process the new row at normal speed.
            this.paused = false;
            this.doubleSpeed = false;
            advanced = true;
            GameScene.subLevel++;
            RowData rs = (RowData)this.rows.elementAt(GameScene.subLevel);
            for (int i = 0; i < rs.active.length; i++)
            {
                if (rs.active[i])
                {
                    for (int state = 2; state <= 9; state++)
                    {
                        if (rs.values[i][state] > 0)
                        {
                            int calc = rs.values[i][state] * multiplier;
                            if (calc % 1000 < 500)
                            {
                                calc /= 1000;
                            }
                            else
                            {
                                calc /= 1000;
                                calc++;
                            }
                            rs.values[i][state] = (short)Math.max(calc, 1);
                        }
                    }
                }
            }
        }
        return advanced;
    }

    public final int getRowStatus()
    {
        RowData rs = (RowData)this.rows.elementAt(GameScene.subLevel);
        return rs.status;
    }

    public final int getRowValue()
    {
        RowData rs = (RowData)this.rows.elementAt(GameScene.subLevel);
        return rs.value;
    }

    /**
     * Returns the current row's remaining delay in thousands, as floor plus one: 2500 gives 3 and
     * 1000 gives 2. Returns 0 once paused or when the delay has run out.
     */
    public final int getDelayRemaining()
    {
        int delay = 0;
        RowData rs;
        if ((!this.paused) && ((rs = (RowData)this.rows.elementAt(GameScene.subLevel)).delayRemaining > 0))
        {
            delay = rs.delayRemaining / 1000;
            delay++;
        }
        return delay;
    }

    public final void setDoubleSpeed()
    {
        this.doubleSpeed = true;
    }

    public final int getRowTime(int index)
    {
        RowData rs = (RowData)this.rows.elementAt(index);
        return rs.time;
    }

    public final int getRowExtra(int index)
    {
        RowData rs = (RowData)this.rows.elementAt(index);
        return rs.extra;
    }

    /**
     * Runs one frame of spawning. paused is set first and cleared only where work remains. Once
     * the delay is spent and every group is inactive, later calls return at once until advance()
     * clears it. Nothing spawns while the row's delay is still counting down.
     */
    public final void tick()
    {
        if (!this.paused)
        {
            this.paused = true;
            RowData rs = (RowData)this.rows.elementAt(GameScene.subLevel);
            if (rs.delayRemaining > 0)
            {
                rs.delayRemaining -= HG.CURRENT_DELAY;
                // In double speed a frame removes ten frame delays in total plus a tenth of what
                // remains. With CURRENT_DELAY 50 and 5000 left, the first step gives 4950, which
                // then drops by 450 + 495 to 4005.
                if (this.doubleSpeed)
                {
                    rs.delayRemaining -= (HG.CURRENT_DELAY * 9 + rs.delayRemaining / 10);
                }
                this.paused = false;
                // delayRemaining is only decremented while positive, so the sound is queued once,
                // on the frame it reaches zero.
                if (rs.delayRemaining <= 0)
                {
                    SoundManager.enqueue(8);
                }
            }
            else
            {
                // Groups 0 to 6 are scanned, and a group with no pattern counts left is switched
                // off.
                for (int groupSel = 0; groupSel < 7; groupSel++)
                {
                    if (rs.active[groupSel])
                    {
                        this.paused = false;
                        if (rs.values[groupSel][1] > 0)
                        {
                            rs.values[groupSel][1] -= HG.CURRENT_DELAY;
                        }
                        else
                        {
                            int groupTotal = 0;
                            for (int j = 2; j <= 9; j++)
                            {
                                groupTotal += rs.values[groupSel][j];
                            }
                            if (groupTotal > 0)
                            {
                                // This is a weighted pick over slots 2 to 9, where each slot's
                                // share is its remaining count. When r is not below groupTotal, no
                                // slot matches, nothing spawns and the countdown reloads from
                                // chance.
                                int r = Decoder.random(groupTotal + 1);
                                int rSum = 0;
                                int groupType = 0;
                                int spawnCount = 1;
                                short chance = rs.values[groupSel][0];
                                int chanceMultiplier = 1;
                                for (int k = 2; k <= 9; k++)
                                {
                                    rSum += rs.values[groupSel][k];
                                    if (rSum > r)
                                    {
                                        // Slots 2 to 5 spawn 1 to 4 enemies of type 1 and slot 6
                                        // spawns one of type 3. Slots 7 to 9 spawn types 4 to 6,
                                        // which reload the countdown with twice the wait.
                                        switch (k)
                                        {
                                            case 2:
                                                groupType = 1;
                                                spawnCount = 1;
                                                chanceMultiplier = 1;
                                                break;
                                            case 3:
                                                groupType = 1;
                                                spawnCount = 2;
                                                chanceMultiplier = 1;
                                                break;
                                            case 4:
                                                groupType = 1;
                                                spawnCount = 3;
                                                chanceMultiplier = 1;
                                                break;
                                            case 5:
                                                groupType = 1;
                                                spawnCount = 4;
                                                chanceMultiplier = 1;
                                                break;
                                            case 6:
                                                groupType = 3;
                                                spawnCount = 1;
                                                chanceMultiplier = 1;
                                                break;
                                            case 7:
                                                groupType = 4;
                                                spawnCount = 1;
                                                chanceMultiplier = 2;
                                                break;
                                            case 8:
                                                groupType = 5;
                                                spawnCount = 1;
                                                chanceMultiplier = 2;
                                                break;
                                            case 9:
                                                groupType = 6;
                                                spawnCount = 1;
                                                chanceMultiplier = 2;
                                                break;
                                        }
                                        SpriteBoard board = this.owner;
                                        int time = rs.time;
                                        int remaining = spawnCount;
                                        // pick one of this group's spawn points at random
                                        int pick = Decoder.random(board.spawnerCounts[groupSel]);
                                        // Walks the spawners, counting those of kind 1 in this
                                        // group, until it reaches the pick-th one.
                                        // spawnerCounts[groupSel] must match that number. spawner
                                        // stays null only when the board has no spawn points.
                                        int seen = 0;
                                        boolean placed = true;
                                        Enemy spawner = null;
                                        for (int s = 0; s < board.markers.size(); s++)
                                        {
                                            spawner = (Enemy)board.markers.elementAt(s);
                                            if ((spawner.kind == 1) && (groupSel == spawner.group))
                                            {
                                                if (pick == seen)
                                                {
                                                    s = board.markers.size();
                                                }
                                                else
                                                {
                                                    seen++;
                                                }
                                            }
                                        }
                                        // The shift below is undone after spawning. Every path in
                                        // between must reach the restore, or the spawn point
                                        // drifts two tiles per spawn.
                                        if (spawner != null)
                                        {
                                            // temporarily move the spawn point two tiles back along its direction
                                            spawner.x -= 2 * spawner.dirX * 7680;
                                            spawner.y -= 2 * spawner.dirY * 7680;
                                            if ((groupType == 4) || (groupType == 5) || (groupType == 6) || (groupType == 3))
                                            {
                                                // Types 3 to 6 need a free tile. The test uses a
                                                // 7678-unit box, inset one unit within a 7680 tile,
                                                // one tile ahead of the shifted point, which is one
                                                // tile behind the real spawn point. Any overlap
                                                // cancels the spawn.
                                                Actor2 box = new Actor2(spawner.x - 3840 + 1 + spawner.dirX * 7680,
                                                        spawner.y + 3840 + 1 + spawner.dirY * 7680, 7678, 7678, board.layer + 1, false);
                                                if (board.laneBoard.indexAt(box) >= 0)
                                                {
                                                    placed = false;
                                                }
                                            }
                                            if (placed)
                                            {
                                                if (groupType == 4)
                                                {
                                                    // Each paired pattern puts kind 7 at the shifted
                                                    // point and its partner one tile further back, three
                                                    // tiles behind the spawn point.
                                                    board.spawnWalker(spawner.x, spawner.y, 7, board.walkerSize, time, spawner.dirX, spawner.dirY, 0, 2880, 100, false);
                                                    board.spawnWalker(spawner.x - spawner.dirX * 7680, spawner.y - spawner.dirY * 7680, 4, board.walkerSize, time, spawner.dirX, spawner.dirY, 0, 2880, 100, true);
                                                }
                                                if (groupType == 5)
                                                {
                                                    board.spawnWalker(spawner.x, spawner.y, 7, board.walkerSize, time, spawner.dirX, spawner.dirY, 0, 2880, 100, false);
                                                    board.spawnWalker(spawner.x - spawner.dirX * 7680, spawner.y - spawner.dirY * 7680, 5, board.walkerSize, time, spawner.dirX, spawner.dirY, 0, 2880, 100, true);
                                                }
                                                if (groupType == 6)
                                                {
                                                    board.spawnWalker(spawner.x, spawner.y, 7, board.walkerSize, time, spawner.dirX, spawner.dirY, 0, 2880, 100, false);
                                                    board.spawnWalker(spawner.x - spawner.dirX * 7680, spawner.y - spawner.dirY * 7680, 6, board.walkerSize, time, spawner.dirX, spawner.dirY, 0, 2880, 100, true);
                                                }
                                                if (groupType == 3)
                                                {
                                                    board.spawnWalker(spawner.x, spawner.y, 3, board.walkerSize, time, spawner.dirX, spawner.dirY, 0, 2880, 100, true);
                                                }
                                                if (groupType == 1)
                                                {
                                                    // Type 1 has no overlap check. Each enemy takes a
                                                    // distinct one of four offsets, so remaining must
                                                    // not exceed 4, or the loop below never ends.
                                                    int speed = Decoder.random(20) + 90;
                                                    // each of the four offsets is used at most once
                                                    boolean[] usedSides = new boolean[4];
                                                    for (int n = 0; n < 4; n++)
                                                    {
                                                        usedSides[n] = false;
                                                    }
                                                    while (remaining > 0)
                                                    {
                                                        int side = Decoder.random(4);
                                                        if ((side == 0) && (!usedSides[0]))
                                                        {
                                                            board.spawnWalker(spawner.x, spawner.y, 1 + Decoder.random(2), board.walkerSize, time, spawner.dirX, spawner.dirY, -2560, -2080, speed, true);
                                                            remaining--;
                                                            usedSides[0] = true;
                                                        }
                                                        if ((side == 1) && (!usedSides[1]))
                                                        {
                                                            board.spawnWalker(spawner.x, spawner.y, 1 + Decoder.random(2), board.walkerSize, time, spawner.dirX, spawner.dirY, 2560, -2080, speed, true);
                                                            remaining--;
                                                            usedSides[1] = true;
                                                        }
                                                        if ((side == 2) && (!usedSides[2]))
                                                        {
                                                            board.spawnWalker(spawner.x, spawner.y, 1 + Decoder.random(2), board.walkerSize, time, spawner.dirX, spawner.dirY, -2560, 4000, speed, true);
                                                            remaining--;
                                                            usedSides[2] = true;
                                                        }
                                                        if ((side == 3) && (!usedSides[3]))
                                                        {
                                                            board.spawnWalker(spawner.x, spawner.y, 1 + Decoder.random(2), board.walkerSize, time, spawner.dirX, spawner.dirY, 2560, 4000, speed, true);
                                                            remaining--;
                                                            usedSides[3] = true;
                                                        }
                                                    }
                                                }
                                            }
                                            spawner.x += 2 * spawner.dirX * 7680;
                                            spawner.y += 2 * spawner.dirY * 7680;
                                        }
                                        if (placed)
                                        {
                                            // A successful spawn uses up one of the picked slot's
                                            // count. A blocked spawn leaves the count and halves
                                            // the wait so the retry comes sooner. For example, 300
                                            // becomes 150, or 300 again for the doubled types.
                                            rs.values[groupSel][k]--;
                                        }
                                        else
                                        {
                                            chance /= 2;
                                        }
                                        // Ends the weighted scan after the first matching slot.
                                        k = 10;
                                    }
                                }
                                // The reload is stored as short, so chance times chanceMultiplier
                                // must fit.
                                rs.values[groupSel][1] = (short)(chance * chanceMultiplier);
                            }
                            else
                            {
                                rs.active[groupSel] = false;
                            }
                        }
                    }
                }
            }
        }
    }
}
