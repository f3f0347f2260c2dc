/*
 * Turns a tile map into scene objects and keeps them in order. The constructor scans every tile
 * once and passes each new object to addActor, which inserts it by sortKey and files it into the
 * typed lists. isBlocked then answers tile occupancy from those lists, and moveActor restores
 * order for one actor after its key changes. Each actor's listIndex is only a cached position
 * hint, since an insert shifts later actors without updating theirs, so moveActor searches outward
 * from it. Some map tiles are rewritten during the scan, so the TileMap passed in is changed.
 */
package unnamed;

import java.util.Vector;

/**
 * Builds actors from a TileMap on construction and keeps actors sorted ascending by sortKey. The
 * side lists hold typed subsets: launchers holds Missile, blocks TileSprite, units Unit, walkers
 * Unit2, shots Unit3, pickups Enemy2 and bursts StripeBackground.
 */
public final class SceneBuilder
{
    public Vector launchers;
    /**
     * Private list of TileSprite blocks, read here only by isBlocked.
     */
    private Vector blocks;
    public Vector units;
    public Vector walkers;
    public Vector actors;
    public Vector shots;
    public Vector pickups;
    public Vector bursts;
    /**
     * When true, the tile scan creates no Unit objects; blocks and missiles are still built.
     */
    private boolean unitsFromSave;
    /**
     * Starts at 0 and rises by one per single unit tile and once per run, so after construction no
     * unit built here holds an id at or above it.
     */
    public int nextGroupId;
    TileMap map;
    Board board;

    /**
     * Scanning happens inside the constructor, so map and board must be ready, and every list is
     * already filled when construction returns.
     */
    public SceneBuilder(TileMap map, Board board, boolean unitsFromSave)
    {
        this.launchers = new Vector();
        this.blocks = new Vector();
        this.units = new Vector();
        this.actors = new Vector();
        this.walkers = new Vector();
        this.shots = new Vector();
        this.pickups = new Vector();
        this.bursts = new Vector();
        this.map = map;
        this.board = board;
        this.unitsFromSave = unitsFromSave;
        this.buildFromMap();
    }

    public final void addActor(Actor actor)
    {
        // Uses the first position whose key is not below the new key, so an actor whose key equals
        // existing ones goes in front of them; for keys 10, 20, 20, 30 and a new key 20 the index
        // is 1, and an empty list gives 0.
        int key = sortKey(actor);
        int insertIndex = 0;
        for (int i = 0; i < this.actors.size(); i++)
        {
            Actor other = (Actor)this.actors.elementAt(i);
            int otherKey = sortKey(other);
            if (otherKey < key)
            {
                insertIndex = i + 1;
            }
            else
            {
                insertIndex = i;
                i = this.actors.size();
            }
        }
        this.actors.insertElementAt(actor, insertIndex);
        // Only the new actor's listIndex is set; actors after it have moved up one place without
        // their listIndex changing.
        actor.listIndex = insertIndex;
        // The checks are independent, so an object that matches several types is added to each
        // matching list.
        if (actor instanceof TileSprite)
        {
            this.blocks.addElement(actor);
        }
        if (actor instanceof Unit2)
        {
            this.walkers.addElement(actor);
        }
        if (actor instanceof Unit)
        {
            this.units.addElement(actor);
        }
        if (actor instanceof Missile)
        {
            this.launchers.addElement(actor);
        }
        if (actor instanceof Unit3)
        {
            this.shots.addElement(actor);
        }
        if (actor instanceof Enemy2)
        {
            this.pickups.addElement(actor);
        }
        if (actor instanceof StripeBackground)
        {
            this.bursts.addElement(actor);
        }
    }

    private void buildFromMap()
    {
        for (int y = 0; y < this.map.height; y++)
        {
            for (int x = 0; x < this.map.width; x++)
            {
                byte tile = this.map.tileAt(x, y);
                // Centre of the tile in world units, with tiles 7680 wide: column 2 gives 2 * 7680
                // + 3840 = 19200.
                int worldX = x * 7680 + 3840;
                int worldY = y * 7680 + 3840;
                switch (tile)
                {
                    case 68:
                    case 69:
                    case 70:
                    case 71:
                    case 72:
                    case 73:
                    case 74:
                    case 75:
                    case 76:
                    case 77:
                        // Tiles 68 to 77 give block kinds 1 to 10, 86 and 87 give 16 and 17, 94
                        // and 95 give 18 and 19, 116 and 117 give 12 and 13, and 126 gives 20.
                        TileSprite block = new TileSprite(worldX, worldY, 7680, tile - 67, this.board);
                        this.addActor(block);
                        break;
                    case 86:
                    case 87:
                        block = new TileSprite(worldX, worldY, 7680, tile - 70, this.board);
                        this.addActor(block);
                        break;
                    case 94:
                    case 95:
                        block = new TileSprite(worldX, worldY, 7680, tile - 76, this.board);
                        this.addActor(block);
                        break;
                    case 116:
                    case 117:
                        block = new TileSprite(worldX, worldY, 7680, tile - 116 + 12, this.board);
                        this.addActor(block);
                        break;
                    case 126:
                        block = new TileSprite(worldX, worldY, 7680, tile - 126 + 20, this.board);
                        this.addActor(block);
                        break;
                    case 96:
                    case 97:
                    case 98:
                    case 99:
                        // Units are left out when they come from a save. Each single unit takes its own
                        // nextGroupId.
                        if (!this.unitsFromSave)
                        {
                            // Tiles 96 to 99 and tiles 104 to 107 both give unit types 1 to 4,
                            // with variant 4 and variant 5 respectively.
                            Unit unit = new Unit(worldX, worldY, 7680, tile - 96 + 1, this.actors, this.nextGroupId, 0, this.board);
                            unit.setVariant(4);
                            this.addActor(unit);
                            this.nextGroupId++;
                        }
                        break;
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                        if (!this.unitsFromSave)
                        {
                            Unit unit = new Unit(worldX, worldY, 7680, tile - 104 + 1, this.actors, this.nextGroupId, 0, this.board);
                            unit.setVariant(5);
                            this.addActor(unit);
                            this.nextGroupId++;
                        }
                        break;
                    case 83:
                    case 84:
                    case 85:
                    case 91:
                    case 92:
                    case 93:
                        if (!this.unitsFromSave)
                        {
                            // A run starts on 83 (horizontal) or on 92 or 93 (vertical). All units
                            // of one run share the same nextGroupId, which is advanced once after
                            // the run.
                            int tx = x;
                            int ty = y;
                            // A tile 84, 85 or 91 reached by the outer scan starts neither kind of
                            // run, so it builds nothing but still uses up a group id below.
                            boolean horizontal = tile == 83;
                            boolean vertical = (tile == 92) || (tile == 93);
                            int segments = 0;
                            boolean done = false;
                            if (horizontal)
                            {
                                // horizontal run: consume tiles to the right
                                while (!done)
                                {
                                    tile = this.map.tileAt(tx, ty);
                                    worldX = tx * 7680 + 3840;
                                    worldY = ty * 7680 + 3840;
                                    done = true;
                                    switch (tile)
                                    {
                                        case 83:
                                            // Example: tiles 83, 83, 85 followed by another tile
                                            // give types 10 and 11 with variant 5, then type 12
                                            // with variant 5; the three tiles become 82 and share
                                            // one group id.
                                            Unit unit = new Unit(worldX, worldY, 7680, segments + 10, this.actors, this.nextGroupId, 0, this.board);
                                            unit.setVariant(5);
                                            this.addActor(unit);
                                            segments++;
                                            done = false;
                                            break;
                                        case 84:
                                            unit = new Unit(worldX, worldY, 7680, 12, this.actors, this.nextGroupId, 0, this.board);
                                            unit.setVariant(4);
                                            this.addActor(unit);
                                            done = false;
                                            break;
                                        case 85:
                                            unit = new Unit(worldX, worldY, 7680, 12, this.actors, this.nextGroupId, 0, this.board);
                                            unit.setVariant(5);
                                            this.addActor(unit);
                                            done = false;
                                            break;
                                    }
                                    // Rewriting each tile of the run to 82 keeps the outer scan from
                                    // starting another run on it; the tile that ends the run is left
                                    // for the outer scan. tiles is indexed [x][y].
                                    if (!done)
                                        this.map.tiles[tx][ty] = 82;
                                    tx++;
                                    // The run also ends at the right edge of the map.
                                    if (tx >= this.map.width)
                                    {
                                        done = true;
                                    }
                                }
                            }
                            if (vertical)
                            {
                                // vertical run: consume tiles downwards
                                while (!done)
                                {
                                    // Works the same way downwards for 91, 92 and 93: the nth 91
                                    // gets type 20 + n, 92 and 93 get type 22, and the run's tiles
                                    // become 90.
                                    tile = this.map.tileAt(tx, ty);
                                    worldX = tx * 7680 + 3840;
                                    worldY = ty * 7680 + 3840;
                                    done = true;
                                    switch (tile)
                                    {
                                        case 91:
                                            Unit unit = new Unit(worldX, worldY, 7680, segments + 10 + 10, this.actors, this.nextGroupId, 0, this.board);
                                            unit.setVariant(5);
                                            this.addActor(unit);
                                            segments++;
                                            done = false;
                                            break;
                                        case 92:
                                            unit = new Unit(worldX, worldY, 7680, 22, this.actors, this.nextGroupId, 0, this.board);
                                            unit.setVariant(4);
                                            this.addActor(unit);
                                            done = false;
                                            break;
                                        case 93:
                                            unit = new Unit(worldX, worldY, 7680, 22, this.actors, this.nextGroupId, 0, this.board);
                                            unit.setVariant(5);
                                            this.addActor(unit);
                                            done = false;
                                            break;
                                    }
                                    if (!done)
                                        this.map.tiles[tx][ty] = 90;
                                    ty++;
                                    // The run also ends at the bottom row of the map.
                                    if (ty >= this.map.height)
                                    {
                                        done = true;
                                    }
                                }
                            }
                            // Advanced once per run, after all of its units are made.
                            this.nextGroupId++;
                        }
                        break;
                    case 112:
                        // Tiles 112 to 114 become Missile types 1 to 3 and are placed when units come from a save
                        // too.
                        Missile missile = new Missile(worldX, worldY, 7680, 1, this.board, this);
                        this.addActor(missile);
                        break;
                    case 113:
                        missile = new Missile(worldX, worldY, 7680, 2, this.board, this);
                        this.addActor(missile);
                        break;
                    case 114:
                        missile = new Missile(worldX, worldY, 7680, 3, this.board, this);
                        this.addActor(missile);
                        break;
                }
            }
        }
    }

    /**
     * Returns true when tile (x, y) is covered by a block, Missile, Unit or Enemy2; walkers, shots
     * and bursts never block. The lists are checked in turn, and each stops at the first hit.
     */
    public final boolean isBlocked(int x, int y)
    {
        boolean blocked = false;
        for (int i = 0; i < this.blocks.size(); i++)
        {
            int top = 0;
            int right = 0;
            int left = 0;
            TileSprite block = (TileSprite)this.blocks.elementAt(i);
            // Kind 12 blocks cover three columns, col - 1 to col + 1, and kind 10 covers two rows,
            // row - 1 and row; any other kind covers only its own tile, so a kind 12 block at
            // column 5, row 3 blocks columns 4 to 6 of row 3.
            if (block.kind == 12)
            {
                left = -1;
                right = 1;
            }
            if (block.kind ==10)
            {
                top = -1;
            }
            if ((x >= block.col + left) && (x <= block.col + right) && (y >= block.row + top) && (y <= block.row))
            {
                blocked = true;
                i = this.blocks.size();
            }
        }
        for (int i = 0; i < this.launchers.size(); i++)
        {
            int top = 0;
            int right = 0;
            int left = 0;
            Missile launcher = (Missile)this.launchers.elementAt(i);
            // Types 1 and 2 cover a three by two area around and above their tile, type 3 covers
            // its tile and the one to its left, and any other type covers just its tile.
            switch (launcher.type)
            {
                case 1:
                    left = -1;
                    right = 1;
                    top = -1;
                    break;
                case 2:
                    left = -1;
                    right = 1;
                    top = -1;
                    break;
                case 3:
                    left = -1;
                    break;
            }
            if ((x >= launcher.tileX + left) && (x <= launcher.tileX + right) && (y >= launcher.tileY + top) && (y <= launcher.tileY))
            {
                blocked = true;
                i = this.launchers.size();
            }
        }
        // Units and pickups block only their own tile.
        for (int i = 0; i < this.units.size(); i++)
        {
            Unit unit = (Unit)this.units.elementAt(i);
            if ((unit.tileX == x) && (unit.tileY == y))
            {
                blocked = true;
                i = this.units.size();
            }
        }
        for (int i = 0; i < this.pickups.size(); i++)
        {
            Enemy2 pickup = (Enemy2)this.pickups.elementAt(i);
            if ((pickup.tileX == x) && (pickup.tileY == y))
            {
                blocked = true;
                i = this.pickups.size();
            }
        }
        return blocked;
    }

    /**
     * One z step weighs as much as 100 units of y, so y 19200 with offset 0 and z 1 gives 19300;
     * actors with a larger key come later in the list.
     */
    public static int sortKey(Actor actor)
    {
        return actor.y + actor.sortOffset + actor.z * 100;
    }

    /**
     * Reorders one actor after its key changed: forward suits a smaller key and moves the actor
     * toward the front, otherwise it moves toward the back. Only a single bubble pass is made, so
     * the list ends up sorted only if it was sorted before and this actor's key was the only one
     * that changed.
     */
    public final void moveActor(Actor actor, boolean forward)
    {
        int index = -1;
        int start = actor.listIndex;
        // The cached index may be stale, so it is clamped into range; the list must not be empty,
        // since start would then be -1.
        if (start < 0)
        {
            start = 0;
        }
        if (start > this.actors.size() - 1)
        {
            start = this.actors.size() - 1;
        }
        if (this.actors.elementAt(start) == actor)
        {
            index = start;
        }
        // search outwards from the cached index
        for (int i = 0; index == -1; i++)
        {
            if (start + i < this.actors.size())
            {
                Actor a = (Actor)this.actors.elementAt(start + i);
                if (a == actor)
                {
                    index = start + i;
                }
            }
            if (start - i >= 0)
            {
                Actor a = (Actor)this.actors.elementAt(start - i);
                if (a == actor)
                {
                    index = start - i;
                }
            }
        }
        int key = sortKey(actor);
        if (forward && (index > 0))
        {
            // Example: keys 10, 20, 30 with the actor at index 2 changed to 15; it swaps with 20
            // to reach index 1, then stops at 10.
            for (int i = index; i > 0; i--)
            {
                actor.listIndex = i;
                Actor a = (Actor)this.actors.elementAt(i - 1);
                int prevKey = sortKey(a);
                if (key < prevKey)
                {
                    this.actors.setElementAt(a, i);
                    // Both swapped actors get their listIndex adjusted, so the hints of the two
                    // stay correct.
                    a.listIndex++;
                    this.actors.setElementAt(actor, i - 1);
                    actor.listIndex--;
                }
                else
                {
                    // The first neighbour that is not out of order ends the pass.
                    i = 0;
                }
            }
        }
        else
        {
            if ((!forward) && (index < this.actors.size() - 1))
            {
                for (int i = index; i < this.actors.size() - 1; i++)
                {
                    actor.listIndex = i;
                    Actor a = (Actor)this.actors.elementAt(i + 1);
                    int nextKey = sortKey(a);
                    if (key > nextKey)
                    {
                        this.actors.setElementAt(a, i);
                        a.listIndex--;
                        this.actors.setElementAt(actor, i + 1);
                        actor.listIndex++;
                    }
                    else
                    {
                        i = this.actors.size() - 1;
                    }
                }
            }
        }
    }
}
