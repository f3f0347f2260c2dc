package unnamed;

import java.util.Vector;

/**
 * Builds actors from a TileMap on construction and keeps actors sorted ascending by sortKey. The
 * side lists hold typed subsets: walls holds Missile, blocks TileSprite, coins Unit, doors Unit2,
 * pipes Unit3, flags Enemy2 and ladders StripeBackground.
 */
public final class SceneBuilder
{
    public Vector walls;
    private Vector blocks;
    public Vector coins;
    public Vector doors;
    public Vector actors;
    public Vector pipes;
    public Vector flags;
    public Vector ladders;
    private boolean hardMode;
    public int coinCount;
    TileMap map;
    Board factory;

    /**
     * All lists must exist before buildFromMap, which fills them through addActor and also
     * rewrites tiles of the given map.
     */
    public SceneBuilder(TileMap map, Board factory, boolean hard)
    {
        this.walls = new Vector();
        this.blocks = new Vector();
        this.coins = new Vector();
        this.actors = new Vector();
        this.doors = new Vector();
        this.pipes = new Vector();
        this.flags = new Vector();
        this.ladders = new Vector();
        this.map = map;
        this.factory = factory;
        this.hardMode = hard;
        this.buildFromMap();
    }

    /**
     * Inserts before the first actor whose key is not smaller, so among equal keys the newest
     * comes first. Keys 10, 20, 20, 30 with a new 20 give index 1. Actors after it shift by one
     * without their listIndex being updated, and moveActor uses listIndex only as a search start.
     */
    public final void addActor(Actor actor)
    {
        int sortVal = sortKey(actor);
        int insertIndex = 0;
        for (int i = 0; i < this.actors.size(); i++)
        {
            Actor other = (Actor)this.actors.elementAt(i);
            int f = sortKey(other);
            if (f < sortVal)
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
        actor.listIndex = insertIndex;
        // The type checks are independent, so an actor matching several types goes into each
        // matching list.
        if (actor instanceof TileSprite)
        {
            this.blocks.addElement(actor);
        }
        if (actor instanceof Unit2)
        {
            this.doors.addElement(actor);
        }
        if (actor instanceof Unit)
        {
            this.coins.addElement(actor);
        }
        if (actor instanceof Missile)
        {
            this.walls.addElement(actor);
        }
        if (actor instanceof Unit3)
        {
            this.pipes.addElement(actor);
        }
        if (actor instanceof Enemy2)
        {
            this.flags.addElement(actor);
        }
        if (actor instanceof StripeBackground)
        {
            this.ladders.addElement(actor);
        }
    }

    /**
     * Scans row by row and places each tile's actor at its centre, at 7680 units per tile: tile
     * (2, 1) gives (19200, 11520).
     */
    private void buildFromMap()
    {
        for (int y = 0; y < this.map.height; y++)
        {
            for (int x = 0; x < this.map.width; x++)
            {
                byte tile = this.map.tileAt(x, y);
                int dx = x * 7680 + 3840;
                int dy = y * 7680 + 3840;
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
                        // 68 to 77 map to block types 1 to 10; 86 and 87 to 16 and 17; 94 and 95
                        // to 18 and 19; 116 and 117 to 12 and 13; 126 to 20.
                        TileSprite block = new TileSprite(dx, dy, 7680, tile - 67, this.factory);
                        this.addActor(block);
                        break;
                    case 86:
                    case 87:
                        block = new TileSprite(dx, dy, 7680, tile - 70, this.factory);
                        this.addActor(block);
                        break;
                    case 94:
                    case 95:
                        block = new TileSprite(dx, dy, 7680, tile - 76, this.factory);
                        this.addActor(block);
                        break;
                    case 116:
                    case 117:
                        block = new TileSprite(dx, dy, 7680, tile - 116 + 12, this.factory);
                        this.addActor(block);
                        break;
                    case 126:
                        block = new TileSprite(dx, dy, 7680, tile - 126 + 20, this.factory);
                        this.addActor(block);
                        break;
                    case 96:
                    case 97:
                    case 98:
                    case 99:
                        // Units are left out in hard mode. Each single unit takes its own
                        // coinCount id.
                        if (!this.hardMode)
                        {
                            Unit unit = new Unit(dx, dy, 7680, tile - 96 + 1, this.actors, this.coinCount, 0, this.factory);
                            unit.setVariant(4);
                            this.addActor(unit);
                            this.coinCount++;
                        }
                        break;
                    case 104:
                    case 105:
                    case 106:
                    case 107:
                        if (!this.hardMode)
                        {
                            Unit unit = new Unit(dx, dy, 7680, tile - 104 + 1, this.actors, this.coinCount, 0, this.factory);
                            unit.setVariant(5);
                            this.addActor(unit);
                            this.coinCount++;
                        }
                        break;
                    case 83:
                    case 84:
                    case 85:
                    case 91:
                    case 92:
                    case 93:
                        if (!this.hardMode)
                        {
                            // A run starts on 83 (horizontal) or on 92 or 93 (vertical). All units
                            // of one run share the same coinCount id, which is advanced once after
                            // the run.
                            int tx = x;
                            int ty = y;
                            boolean h = tile == 83;
                            boolean v = (tile == 92) || (tile == 93);
                            int gold = 0;
                            boolean done = false;
                            if (h)
                            {
                                // horizontal run: consume tiles to the right
                                while (!done)
                                {
                                    // Continues while tiles are 83, 84 or 85 and stops at the
                                    // first other tile or the right map edge. The nth 83 gets type
                                    // 10 + n, and 84 and 85 get type 12 with variant 4 or 5.
                                    tile = this.map.tileAt(tx, ty);
                                    dx = tx * 7680 + 3840;
                                    dy = ty * 7680 + 3840;
                                    done = true;
                                    switch (tile)
                                    {
                                        case 83:
                                            Unit unit = new Unit(dx, dy, 7680, gold + 10, this.actors, this.coinCount, 0, this.factory);
                                            unit.setVariant(5);
                                            this.addActor(unit);
                                            gold++;
                                            done = false;
                                            break;
                                        case 84:
                                            unit = new Unit(dx, dy, 7680, 12, this.actors, this.coinCount, 0, this.factory);
                                            unit.setVariant(4);
                                            this.addActor(unit);
                                            done = false;
                                            break;
                                        case 85:
                                            unit = new Unit(dx, dy, 7680, 12, this.actors, this.coinCount, 0, this.factory);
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
                                    if (tx >= this.map.width)
                                    {
                                        done = true;
                                    }
                                }
                            }
                            if (v)
                            {
                                // vertical run: consume tiles downwards
                                while (!done)
                                {
                                    // Works the same way downwards for 91, 92 and 93: the nth 91
                                    // gets type 20 + n, 92 and 93 get type 22, and the run's tiles
                                    // become 90.
                                    tile = this.map.tileAt(tx, ty);
                                    dx = tx * 7680 + 3840;
                                    dy = ty * 7680 + 3840;
                                    done = true;
                                    switch (tile)
                                    {
                                        case 91:
                                            Unit unit = new Unit(dx, dy, 7680, gold + 10 + 10, this.actors, this.coinCount, 0, this.factory);
                                            unit.setVariant(5);
                                            this.addActor(unit);
                                            gold++;
                                            done = false;
                                            break;
                                        case 92:
                                            unit = new Unit(dx, dy, 7680, 22, this.actors, this.coinCount, 0, this.factory);
                                            unit.setVariant(4);
                                            this.addActor(unit);
                                            done = false;
                                            break;
                                        case 93:
                                            unit = new Unit(dx, dy, 7680, 22, this.actors, this.coinCount, 0, this.factory);
                                            unit.setVariant(5);
                                            this.addActor(unit);
                                            done = false;
                                            break;
                                    }
                                    if (!done)
                                        this.map.tiles[tx][ty] = 90;
                                    ty++;
                                    if (ty >= this.map.height)
                                    {
                                        done = true;
                                    }
                                }
                            }
                            this.coinCount++;
                        }
                        break;
                    case 112:
                        // Tiles 112 to 114 become Missile types 1 to 3 and are placed in hard mode
                        // too.
                        Missile missile = new Missile(dx, dy, 7680, 1, this.factory, this);
                        this.addActor(missile);
                        break;
                    case 113:
                        missile = new Missile(dx, dy, 7680, 2, this.factory, this);
                        this.addActor(missile);
                        break;
                    case 114:
                        missile = new Missile(dx, dy, 7680, 3, this.factory, this);
                        this.addActor(missile);
                        break;
                }
            }
        }
    }

    /**
     * Returns true when tile (x, y) is covered by a block, Missile, Unit or Enemy2; doors, pipes
     * and ladders never block. The lists are checked in turn, and each stops at the first hit.
     */
    public final boolean isBlocked(int x, int y)
    {
        boolean blocked = false;
        for (int i = 0; i < this.blocks.size(); i++)
        {
            int x1 = 0;
            int x2 = 0;
            int y1 = 0;
            TileSprite t = (TileSprite)this.blocks.elementAt(i);
            // Block type 12 covers tileX-1 to tileX+1 on its row, type 10 covers tileY-1 and tileY
            // in its column, and other types cover only their own tile.
            if (t.kind == 12)
            {
                y1 = -1;
                x2 = 1;
            }
            if (t.kind ==10)
            {
                x1 = -1;
            }
            if ((x >= t.col + y1) && (x <= t.col + x2) && (y >= t.row + x1) && (y <= t.row))
            {
                blocked = true;
                i = this.blocks.size();
            }
        }
        for (int i = 0; i < this.walls.size(); i++)
        {
            int x1 = 0;
            int x2 = 0;
            int y1 = 0;
            Missile m = (Missile)this.walls.elementAt(i);
            // Missile types 1 and 2 cover three columns by two rows, tileX-1 to tileX+1 and
            // tileY-1 to tileY. Type 3 covers tileX-1 and tileX on one row.
            switch (m.type)
            {
                case 1:
                    y1 = -1;
                    x2 = 1;
                    x1 = -1;
                    break;
                case 2:
                    y1 = -1;
                    x2 = 1;
                    x1 = -1;
                    break;
                case 3:
                    y1 = -1;
                    break;
            }
            if ((x >= m.tileX + y1) && (x <= m.tileX + x2) && (y >= m.tileY + x1) && (y <= m.tileY))
            {
                blocked = true;
                i = this.walls.size();
            }
        }
        for (int i = 0; i < this.coins.size(); i++)
        {
            Unit coin = (Unit)this.coins.elementAt(i);
            if ((coin.tileX == x) && (coin.tileY == y))
            {
                blocked = true;
                i = this.coins.size();
            }
        }
        for (int i = 0; i < this.flags.size(); i++)
        {
            Enemy2 f = (Enemy2)this.flags.elementAt(i);
            if ((f.tileX == x) && (f.tileY == y))
            {
                blocked = true;
                i = this.flags.size();
            }
        }
        return blocked;
    }

    /**
     * Each z step weighs as much as 100 units of y: y 1000, offset 0 and z 2 give 1200.
     */
    public static int sortKey(Actor actor)
    {
        return actor.y + actor.sortOffset + actor.z * 100;
    }

    /**
     * Re-sorts one actor after its key changed. forward moves it toward index 0, otherwise it
     * moves toward the end. It passes only strictly smaller or greater keys, so equal keys keep
     * their order. The actor must be in actors: on an empty list elementAt(-1) throws, and if the
     * actor is missing the search never ends.
     */
    public final void moveActor(Actor actor, boolean forward)
    {
        int index = -1;
        int iSorted = actor.listIndex;
        if (iSorted < 0)
        {
            iSorted = 0;
        }
        if (iSorted > this.actors.size() - 1)
        {
            iSorted = this.actors.size() - 1;
        }
        if ((Actor)this.actors.elementAt(iSorted) == actor)
        {
            index = iSorted;
        }
        // search outwards from the cached index
        for (int i = 0; index == -1; i++)
        {
            if (iSorted + i < this.actors.size())
            {
                Actor a = (Actor)this.actors.elementAt(iSorted + i);
                if (a == actor)
                {
                    index = iSorted + i;
                }
            }
            if (iSorted - i >= 0)
            {
                Actor a = (Actor)this.actors.elementAt(iSorted - i);
                if (a == actor)
                {
                    index = iSorted - i;
                }
            }
        }
        int sortVal = sortKey(actor);
        // Only the given direction is tried, so if the key moved the other way the actor stays
        // where it is. Swaps keep both actors' listIndex in step.
        if (forward && (index > 0))
        {
            for (int i = index; i > 0; i--)
            {
                actor.listIndex = i;
                Actor a = (Actor)this.actors.elementAt(i - 1);
                int sortVal1 = sortKey(a);
                if (sortVal < sortVal1)
                {
                    this.actors.setElementAt(a, i);
                    a.listIndex++;
                    this.actors.setElementAt(actor, i - 1);
                    actor.listIndex--;
                }
                else
                {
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
                    int sortvl2 = sortKey(a);
                    if (sortVal > sortvl2)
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
