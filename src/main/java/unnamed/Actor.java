package unnamed;

/**
 * Base of everything placed in a level's scene (units, walkers, shots, blocks, pickups, bursts).
 * Positions use 7680 world units per tile; z is the height above the ground. SceneBuilder keeps
 * the scene's actors sorted by y + sortOffset + z * 100 and caches each one's place in listIndex.
 */
public class Actor
{
    public int x;
    public int y;
    public int z;
    /** Drawing offset added to the position. */
    public int offsetX;
    public int offsetY;
    public int tileX;
    public int tileY;
    public int tileZ;
    public int type;
    public int kind;
    /** Collision layer the actor registers on. */
    public int layer;
    public int listIndex;
    public int sortOffset;
    /** Board cell of a block, and whether it is drawn in depth order. */
    public int col;
    public int row;
    public int depthFlag;
    /** Height of the actor's ground and of the actor over it. */
    public int elevation;
    public int altitude;
}
