/*
 * Schedules enemy spawning row by row for a SpriteBoard. Setup calls reset, then addRow, then
 * setRowValues once for each group of that row; advance() later steps the shared
 * GameScene.subLevel index to the next row. Each tick() first runs down the current row's start
 * delay. After that, for every active group it counts down a timer and, when the timer expires,
 * makes a weighted random pick of a spawn pattern and places walkers at a random spawn marker of
 * that group. spawningDone and doubleSpeed apply to the current row and are cleared by advance(),
 * while walkerSlotUsed builds up over every row until reset.
 */
package unnamed;

import game.HG;

import java.util.Vector;

public final class RowTrack
{
    /**
     * The board whose markers, spawnerCounts, laneBoard and spawnWalker calls tick() uses to place
     * walkers.
     */
    private SpriteBoard owner;
    /**
     * Counts the rows added since reset; advance() stops at rowCount - 1, and setRowValues writes
     * to row rowCount - 1.
     */
    public int rowCount;
    public Vector rows;

    /**
     * Set by tick() on a frame that finds nothing left to do in the current row;
     * getDelayRemaining() reports 0 while it is set, and advance() clears it.
     */
    public boolean spawningDone;
    /**
     * When set, tick() drains the start delay much faster; only advance() turns it off.
     */
    private boolean doubleSpeed;

    /**
     * One flag per walker slot, set by setRowValues and cleared only by reset, so it covers every
     * row added since then.
     */
    public boolean[] walkerSlotUsed;

    /**
     * Indexed by walker type: types 1 and 2 share slot 0, types 3 to 6 take slots 1 to 4, and
     * types 0 and 7 have no slot (-1); the slots index walkerSlotUsed.
     */
    public static final int[] walkerSlotOfType = new int[] {-1, 0, 0, 1, 2, 3, 4, -1};
    /**
     * Reverse of walkerSlotOfType, giving the first walker type for each of the five slots.
     */
    public static final int[] walkerTypeOfSlot = new int[] {1, 3, 4, 5, 6};

    /**
     * Starts with both flags clear and no rows, so rows must be added before tick() or the row
     * getters run, since they index rows directly.
     */
    public RowTrack(int level, SpriteBoard owner)
    {
        this.spawningDone = false;
        this.doubleSpeed = false;
        this.owner = owner;
        this.reset();
    }

    /**
     * Drops all rows and clears the five walkerSlotUsed entries. rowCount is kept equal to rows.size().
     */
    public final void reset()
    {
        this.rows = new Vector();
        this.walkerSlotUsed = new boolean[5];
        for (int i = 0; i < this.walkerSlotUsed.length; i++)
        {
            this.walkerSlotUsed[i] = false;
        }
        this.rowCount = 0;
    }

    /**
     * Appends a row and bumps rowCount so that the following setRowValues calls target it; tick()
     * passes the row's strength to each walker it spawns.
     */
    public final void addRow(int messageId, int iconId, int delay, int strength, int speedPercent)
    {
        RowData row = new RowData(messageId, iconId, delay, strength, speedPercent);
        this.rows.addElement(row);
        this.rowCount++;
    }

    /**
     * Fills one group of the most recently added row, so addRow must have run since reset, or
     * elementAt(-1) throws. Slot 0 is the base wait, slot 1 the running countdown, and slots 2 to
     * 9 the remaining counts of each spawn pattern. All slots are stored as short. walkerSlotUsed
     * records which walker slots any row uses: walker slot 0 for slots 2 to 5, and 1 to 4 for slots 6 to 9.
     */
    public final void setRowValues(int group, int spawnWait, int groupsOf1, int groupsOf2, int groupsOf3, int groupsOf4, int type3Count, int type4Count, int type5Count, int type6Count)
    {
        RowData row = (RowData)this.rows.elementAt(this.rowCount - 1);
        row.values[group][0] = (short)spawnWait;
        row.values[group][2] = (short)groupsOf1;
        row.values[group][3] = (short)groupsOf2;
        row.values[group][4] = (short)groupsOf3;
        row.values[group][5] = (short)groupsOf4;
        row.values[group][6] = (short)type3Count;
        row.values[group][7] = (short)type4Count;
        row.values[group][8] = (short)type5Count;
        row.values[group][9] = (short)type6Count;
        row.active[group] = true;
        // A zero countdown makes the group's first spawn attempt happen on the first tick after
        // the row's delay has run out.
        row.values[group][1] = 0;
        // Groups of one to four all spawn walkers of type 1 or 2 in tick(), which is why they
        // share walker slot 0.
        if ((groupsOf1 > 0) || (groupsOf2 > 0) || (groupsOf3 > 0) || (groupsOf4 > 0))
        {
            this.walkerSlotUsed[0] = true;
        }
        if (type3Count > 0)
        {
            this.walkerSlotUsed[1] = true;
        }
        if (type4Count > 0)
        {
            this.walkerSlotUsed[2] = true;
        }
        if (type5Count > 0)
        {
            this.walkerSlotUsed[3] = true;
        }
        if (type6Count > 0)
        {
            this.walkerSlotUsed[4] = true;
        }
    }

    /**
     * Reads one walkerSlotUsed flag; slot must be 0 to 4.
     */
    public final boolean usesWalkerSlot(int slot)
    {
        return this.walkerSlotUsed[slot];
    }

    /**
     * Moves GameScene.subLevel to the next row, if there is one, and scales that row's counts by
     * multiplier / 1000, rounding half up and never letting a positive count drop below 1; zero
     * counts stay zero. It returns false and changes nothing when already on the last row, and the
     * row subLevel starts on is never scaled by this method.
     */
    public final boolean advance(int multiplier)
    {
        boolean advanced = false;
        if (GameScene.subLevel < this.rowCount - 1)
        {
            // Clearing spawningDone and doubleSpeed lets tick() process the new row at normal speed.
            this.spawningDone = false;
            this.doubleSpeed = false;
            advanced = true;
            GameScene.subLevel++;
            RowData row = (RowData)this.rows.elementAt(GameScene.subLevel);
            for (int i = 0; i < row.active.length; i++)
            {
                if (row.active[i])
                {
                    for (int slot = 2; slot <= 9; slot++)
                    {
                        if (row.values[i][slot] > 0)
                        {
                            // Example: a count of 3 with multiplier 1500 gives 4500, remainder
                            // 500, so 4 + 1 = 5; a count of 1 with multiplier 300 gives 300, which
                            // rounds to 0 and is then raised to 1.
                            int scaled = row.values[i][slot] * multiplier;
                            if (scaled % 1000 < 500)
                            {
                                scaled /= 1000;
                            }
                            else
                            {
                                scaled /= 1000;
                                scaled++;
                            }
                            row.values[i][slot] = (short)Math.max(scaled, 1);
                        }
                    }
                }
            }
        }
        return advanced;
    }

    /**
     * The current row is chosen by GameScene.subLevel, which advance() moves; getRowMessageId,
     * getDelayRemaining and tick read the same index.
     */
    public final int getRowIconId()
    {
        RowData row = (RowData)this.rows.elementAt(GameScene.subLevel);
        return row.iconId;
    }

    public final int getRowMessageId()
    {
        RowData row = (RowData)this.rows.elementAt(GameScene.subLevel);
        return row.messageId;
    }

    /**
     * Returns the current row's remaining delay in thousands, as floor plus one: 2500 gives 3 and
     * 1000 gives 2. Returns 0 once spawningDone is set or when the delay has run out.
     */
    public final int getDelayRemaining()
    {
        int delay = 0;
        RowData row;
        // The && short-circuits, so once spawningDone is set the current row is not looked up at
        // all.
        if ((!this.spawningDone) && ((row = (RowData)this.rows.elementAt(GameScene.subLevel)).delayRemaining > 0))
        {
            delay = row.delayRemaining / 1000;
            delay++;
        }
        return delay;
    }

    /**
     * Affects only the start-delay countdown in tick(), not the per-group spawn timers; advance()
     * turns it off again.
     */
    public final void setDoubleSpeed()
    {
        this.doubleSpeed = true;
    }

    /**
     * Unlike the other getters, this one and getRowSpeedPercent read the row at the given index
     * rather than the current subLevel.
     */
    public final int getRowStrength(int index)
    {
        RowData row = (RowData)this.rows.elementAt(index);
        return row.strength;
    }

    public final int getRowSpeedPercent(int index)
    {
        RowData row = (RowData)this.rows.elementAt(index);
        return row.speedPercent;
    }

    /**
     * Runs one frame of spawning. spawningDone is set first and cleared only where work remains. Once
     * the delay is spent and every group is inactive, later calls return at once until advance()
     * clears it. Nothing spawns while the row's delay is still counting down.
     */
    public final void tick()
    {
        if (!this.spawningDone)
        {
            this.spawningDone = true;
            RowData row = (RowData)this.rows.elementAt(GameScene.subLevel);
            // Delay phase: while the row's start delay is positive, the frame only counts it down
            // and visits no group.
            if (row.delayRemaining > 0)
            {
                row.delayRemaining -= HG.CURRENT_DELAY;
                if (this.doubleSpeed)
                {
                    // With doubleSpeed each frame removes ten frame delays plus a tenth of what is
                    // left; with a frame delay of 50 and 3000 remaining, 3000 - 50 = 2950, then
                    // 2950 - (450 + 295) = 2205.
                    row.delayRemaining -= (HG.CURRENT_DELAY * 9 + row.delayRemaining / 10);
                }
                // Cleared also on the frame where the delay reaches zero, so the next tick runs
                // and enters the spawning phase.
                this.spawningDone = false;
                if (row.delayRemaining <= 0)
                {
                    // Queued only on the frame where the delay crosses to zero or below, because
                    // later frames skip this branch.
                    SoundManager.enqueue(8);
                }
            }
            else
            {
                // Walks the seven groups; an active group keeps spawningDone false for this frame,
                // so the flag stays set only on a frame where every group was already inactive on
                // entry.
                for (int groupSel = 0; groupSel < 7; groupSel++)
                {
                    if (row.active[groupSel])
                    {
                        this.spawningDone = false;
                        if (row.values[groupSel][1] > 0)
                        {
                            // The countdown may go below zero; any value of zero or less triggers
                            // a spawn attempt on the next frame.
                            row.values[groupSel][1] -= HG.CURRENT_DELAY;
                        }
                        else
                        {
                            // Adds the remaining counts of all eight patterns; a total of zero
                            // means the group is finished.
                            int groupTotal = 0;
                            for (int j = 2; j <= 9; j++)
                            {
                                groupTotal += row.values[groupSel][j];
                            }
                            if (groupTotal > 0)
                            {
                                // This is a weighted pick over slots 2 to 9, where each slot's
                                // share is its remaining count. When r is not below groupTotal, no
                                // slot matches, nothing spawns and the countdown reloads from
                                // spawnWait.
                                int r = Decoder.random(groupTotal + 1);
                                int rSum = 0;
                                int spawnType = 0;
                                int spawnCount = 1;
                                short spawnWait = row.values[groupSel][0];
                                int waitMultiplier = 1;
                                // Example: with 3 in slot 2, 1 in slot 6 and the rest zero,
                                // groupTotal is 4; r = 2 stops at slot 2 (running sum 3 > 2),
                                // while r = 3 passes slot 2 and stops at slot 6 (sum 4 > 3).
                                for (int k = 2; k <= 9; k++)
                                {
                                    rSum += row.values[groupSel][k];
                                    if (rSum > r)
                                    {
                                        // Slots 2 to 5 spawn one to four type 1 or 2 walkers with
                                        // the plain wait; slot 6 spawns a single type 3; slots 7
                                        // to 9 spawn a leading type 7 plus a type 4, 5 or 6 walker
                                        // and double the wait.
                                        switch (k)
                                        {
                                            case 2:
                                                spawnType = 1;
                                                spawnCount = 1;
                                                waitMultiplier = 1;
                                                break;
                                            case 3:
                                                spawnType = 1;
                                                spawnCount = 2;
                                                waitMultiplier = 1;
                                                break;
                                            case 4:
                                                spawnType = 1;
                                                spawnCount = 3;
                                                waitMultiplier = 1;
                                                break;
                                            case 5:
                                                spawnType = 1;
                                                spawnCount = 4;
                                                waitMultiplier = 1;
                                                break;
                                            case 6:
                                                spawnType = 3;
                                                spawnCount = 1;
                                                waitMultiplier = 1;
                                                break;
                                            case 7:
                                                spawnType = 4;
                                                spawnCount = 1;
                                                waitMultiplier = 2;
                                                break;
                                            case 8:
                                                spawnType = 5;
                                                spawnCount = 1;
                                                waitMultiplier = 2;
                                                break;
                                            case 9:
                                                spawnType = 6;
                                                spawnCount = 1;
                                                waitMultiplier = 2;
                                                break;
                                        }
                                        SpriteBoard board = this.owner;
                                        int strength = row.strength;
                                        int remaining = spawnCount;
                                        // pick one of this group's spawn points at random
                                        int pick = Decoder.random(board.spawnerCounts[groupSel]);
                                        // pick is matched against a running index over kind 1
                                        // markers of this group, so spawnerCounts[groupSel] is
                                        // expected to hold how many such markers exist.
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
                                                    // Setting s to the size ends the loop with spawner
                                                    // still holding the chosen marker.
                                                    s = board.markers.size();
                                                }
                                                else
                                                {
                                                    seen++;
                                                }
                                            }
                                        }
                                        if (spawner != null)
                                        {
                                            // temporarily move the spawn point two tiles back along its direction
                                            spawner.x -= 2 * spawner.dirX * 7680;
                                            spawner.y -= 2 * spawner.dirY * 7680;
                                            // A single large walker first checks a nearly
                                            // tile-sized box one tile along the direction from the
                                            // shifted point; if the lane board reports anything
                                            // there, the spawn is skipped.
                                            if ((spawnType == 4) || (spawnType == 5) || (spawnType == 6) || (spawnType == 3))
                                            {
                                                Actor2 box = new Actor2(spawner.x - 3840 + 1 + spawner.dirX * 7680,
                                                        spawner.y + 3840 + 1 + spawner.dirY * 7680, 7678, 7678, board.layer + 1, false);
                                                if (board.laneBoard.indexAt(box) >= 0)
                                                {
                                                    placed = false;
                                                }
                                            }
                                            if (placed)
                                            {
                                                if (spawnType == 4)
                                                {
                                                    // The type 7 walker goes at the shifted point and
                                                    // the type 4 walker one tile further back, and only
                                                    // the second call passes true as its last argument;
                                                    // types 5 and 6 below follow the same pattern.
                                                    board.spawnWalker(spawner.x, spawner.y, 7, board.walkerSize, strength, spawner.dirX, spawner.dirY, 0, 2880, 100, false);
                                                    board.spawnWalker(spawner.x - spawner.dirX * 7680, spawner.y - spawner.dirY * 7680, 4, board.walkerSize, strength, spawner.dirX, spawner.dirY, 0, 2880, 100, true);
                                                }
                                                if (spawnType == 5)
                                                {
                                                    board.spawnWalker(spawner.x, spawner.y, 7, board.walkerSize, strength, spawner.dirX, spawner.dirY, 0, 2880, 100, false);
                                                    board.spawnWalker(spawner.x - spawner.dirX * 7680, spawner.y - spawner.dirY * 7680, 5, board.walkerSize, strength, spawner.dirX, spawner.dirY, 0, 2880, 100, true);
                                                }
                                                if (spawnType == 6)
                                                {
                                                    board.spawnWalker(spawner.x, spawner.y, 7, board.walkerSize, strength, spawner.dirX, spawner.dirY, 0, 2880, 100, false);
                                                    board.spawnWalker(spawner.x - spawner.dirX * 7680, spawner.y - spawner.dirY * 7680, 6, board.walkerSize, strength, spawner.dirX, spawner.dirY, 0, 2880, 100, true);
                                                }
                                                if (spawnType == 3)
                                                {
                                                    board.spawnWalker(spawner.x, spawner.y, 3, board.walkerSize, strength, spawner.dirX, spawner.dirY, 0, 2880, 100, true);
                                                }
                                                if (spawnType == 1)
                                                {
                                                    // The whole group shares this one speed value, while
                                                    // each walker draws its own type of 1 or 2.
                                                    int speed = Decoder.random(20) + 90;
                                                    // each of the four offsets is used at most once
                                                    boolean[] usedSides = new boolean[4];
                                                    for (int n = 0; n < 4; n++)
                                                    {
                                                        usedSides[n] = false;
                                                    }
                                                    // Each pass draws a side and spawns only if that
                                                    // side is free, so a group of up to four ends on
                                                    // distinct offsets; a draw of an already used side
                                                    // just loops again.
                                                    while (remaining > 0)
                                                    {
                                                        int side = Decoder.random(4);
                                                        if ((side == 0) && (!usedSides[0]))
                                                        {
                                                            board.spawnWalker(spawner.x, spawner.y, 1 + Decoder.random(2), board.walkerSize, strength, spawner.dirX, spawner.dirY, -2560, -2080, speed, true);
                                                            remaining--;
                                                            usedSides[0] = true;
                                                        }
                                                        if ((side == 1) && (!usedSides[1]))
                                                        {
                                                            board.spawnWalker(spawner.x, spawner.y, 1 + Decoder.random(2), board.walkerSize, strength, spawner.dirX, spawner.dirY, 2560, -2080, speed, true);
                                                            remaining--;
                                                            usedSides[1] = true;
                                                        }
                                                        if ((side == 2) && (!usedSides[2]))
                                                        {
                                                            board.spawnWalker(spawner.x, spawner.y, 1 + Decoder.random(2), board.walkerSize, strength, spawner.dirX, spawner.dirY, -2560, 4000, speed, true);
                                                            remaining--;
                                                            usedSides[2] = true;
                                                        }
                                                        if ((side == 3) && (!usedSides[3]))
                                                        {
                                                            board.spawnWalker(spawner.x, spawner.y, 1 + Decoder.random(2), board.walkerSize, strength, spawner.dirX, spawner.dirY, 2560, 4000, speed, true);
                                                            remaining--;
                                                            usedSides[3] = true;
                                                        }
                                                    }
                                                }
                                            }
                                            // Undoes the earlier two-tile shift so the marker
                                            // keeps its position between frames; nothing between
                                            // the shift and this restore returns early.
                                            spawner.x += 2 * spawner.dirX * 7680;
                                            spawner.y += 2 * spawner.dirY * 7680;
                                        }
                                        if (placed)
                                        {
                                            // A successful placement uses up one of the chosen
                                            // pattern's count; once all counts reach zero, the
                                            // group is made inactive on a later frame.
                                            row.values[groupSel][k]--;
                                        }
                                        else
                                        {
                                            // A blocked spawn keeps the count and halves the wait
                                            // so the retry comes sooner; for example, a wait of
                                            // 2000 on slot 8 becomes 1000, which is reloaded as
                                            // 2000 after the doubling.
                                            spawnWait /= 2;
                                        }
                                        // Setting k to 10 stops the scan after the first pattern
                                        // whose running sum passes r.
                                        k = 10;
                                    }
                                }
                                // The reload is stored as short, so spawnWait times waitMultiplier
                                // must fit.
                                row.values[groupSel][1] = (short)(spawnWait * waitMultiplier);
                            }
                            else
                            {
                                // Inactive groups are skipped from now on; once every group is
                                // inactive, spawningDone stays set until advance().
                                row.active[groupSel] = false;
                            }
                        }
                    }
                }
            }
        }
    }
}
