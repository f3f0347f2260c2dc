/*
 * Places one board tile actor: it maps the tile type to a sprite id and frame, turns the given
 * position into actor and grid coordinates, and adds itself to the given board. Type 12 is the
 * only two-tile-wide type.
 */
package unnamed;

public final class TileSprite extends Actor
{


    /**
     * All fields are set before board.add so that the board gets a fully set actor.
     */
    public TileSprite(int xPos, int yPos, int zPos, int type, Board board)
    {

        int tilesWide = 1;
        kind = type;

        frame = 0;
        // Types not listed here (0, 11, 14, 15, 17 and above except 20) keep spriteId at its default
        // 0. frame is 0 unless a case below changes it.
        switch (type)
        {
            case 1:
                spriteId = 112;
                break;

            case 2:
                spriteId = 116;
                break;

            case 3:
                spriteId = 114;
                break;

            case 4:
                spriteId = 110;
                break;

            case 5:
                spriteId = 105;
                break;

            case 6:
                spriteId = 113;
                break;

            case 7:
                spriteId = 108;
                break;

            case 8:
                spriteId = 107;
                break;

            case 9:
                spriteId = 111;
                break;

            case 10:
                spriteId = 115;
                break;

            case 12:
                spriteId = 109;
                tilesWide = 2;
                break;

            case 13:
                spriteId = 106;
                break;


            // Types 0x10 to 0x13 are the only ones that set frame. Pairs share spriteId and differ
            // only in frame.
            case 0x10:
                spriteId = 50;
                frame = 0;
                break;

            case 0x11:
                spriteId = 50;
                frame = 1;
                break;

            case 0x12:
                spriteId = 52;
                frame = 0;
                break;

            case 0x13:
                spriteId = 52;
                frame = 16;
                break;

            case 20:
                spriteId = 117;
                break;
        }

        // Only type 12 moves x left by (2 - 1) * 3840 for its width of two tiles; y is moved down
        // by 15 * 256 = 3840, and z is always 7680.
        x = xPos - (tilesWide-1)*3840;
        y = yPos + 15*256;
        z = 32*240;
        // Grid cells are 7680 units wide: xPos 7680 gives col 1, while yPos 7680 gives row 0
        // because 1 is taken away first.
        col = (xPos/(32*240));
        row = ((yPos - 1)/(32*240));
        depthFlag = 1;
        board.add(this);
    }

    int spriteId;
    int frame;
}
