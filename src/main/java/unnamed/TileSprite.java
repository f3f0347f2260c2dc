package unnamed;

public final class TileSprite extends Actor
{


    /**
     * The constructor registers the sprite with the board only as its last step, so every field is
     * set before the board sees it.
     */
    public TileSprite(int xPos, int yPos, int zPos, int type, Board board)
    {

        int tilesWide = 1;
        kind = type;

        frame = 0;
        // Types not listed here (0, 11, 14, 15, 17 and above except 20) keep char2 at its default
        // 0. char1 is 0 unless a case below changes it.
        switch (type)
        {
            case 1: // '\001'
                spriteId = 112; // 'p'
                break;

            case 2: // '\002'
                spriteId = 116; // 't'
                break;

            case 3: // '\003'
                spriteId = 114; // 'r'
                break;

            case 4: // '\004'
                spriteId = 110; // 'n'
                break;

            case 5: // '\005'
                spriteId = 105; // 'i'
                break;

            case 6: // '\006'
                spriteId = 113; // 'q'
                break;

            case 7: // '\007'
                spriteId = 108; // 'l'
                break;

            case 8: // '\b'
                spriteId = 107; // 'k'
                break;

            case 9: // '\t'
                spriteId = 111; // 'o'
                break;

            case 10: // '\n'
                spriteId = 115; // 's'
                break;

            case 12: // '\f'
                spriteId = 109; // 'm'
                tilesWide = 2;
                break;

            case 13: // '\r'
                spriteId = 106; // 'j'
                break;


            // Types 0x10 to 0x13 are the only ones that set char1. Pairs share char2 and differ
            // only in char1.
            case 0x10:
                spriteId = 50; // '2'
                frame = 0;
                break;

            case 0x11:
                spriteId = 50; // '2'
                frame = 1;
                break;

            case 0x12:
                spriteId = 52; // '4'
                frame = 0;
                break;

            case 0x13:
                spriteId = 52; // '4'
                frame = 16;
                break;

            case 20:
                spriteId = 117; // 'u'
                break;
        }

        // A two-tile sprite (type 12) is shifted left by 3840 per extra tile. For example, xPos
        // 7680 gives x 3840.
        x = xPos - (tilesWide-1)*3840;
        y = yPos + 15*256;
        z = 32*240;
        // Cells are 32*240 = 7680 units. Row uses yPos - 1, so yPos 7680 falls in row 0 while
        // column 7680 is column 1.
        col = (xPos/(32*240));
        row = ((yPos - 1)/(32*240));
        depthFlag = 1;
        board.add(this);
    }

    int spriteId;
    int frame;
}
