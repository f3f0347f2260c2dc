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

        char1 = 0;
        // Types not listed here (0, 11, 14, 15, 17 and above except 20) keep char2 at its default
        // 0. char1 is 0 unless a case below changes it.
        switch (type)
        {
            case 1: // '\001'
                char2 = 112; // 'p'
                break;

            case 2: // '\002'
                char2 = 116; // 't'
                break;

            case 3: // '\003'
                char2 = 114; // 'r'
                break;

            case 4: // '\004'
                char2 = 110; // 'n'
                break;

            case 5: // '\005'
                char2 = 105; // 'i'
                break;

            case 6: // '\006'
                char2 = 113; // 'q'
                break;

            case 7: // '\007'
                char2 = 108; // 'l'
                break;

            case 8: // '\b'
                char2 = 107; // 'k'
                break;

            case 9: // '\t'
                char2 = 111; // 'o'
                break;

            case 10: // '\n'
                char2 = 115; // 's'
                break;

            case 12: // '\f'
                char2 = 109; // 'm'
                tilesWide = 2;
                break;

            case 13: // '\r'
                char2 = 106; // 'j'
                break;


            // Types 0x10 to 0x13 are the only ones that set char1. Pairs share char2 and differ
            // only in char1.
            case 0x10:
                char2 = 50; // '2'
                char1 = 0;
                break;

            case 0x11:
                char2 = 50; // '2'
                char1 = 1;
                break;

            case 0x12:
                char2 = 52; // '4'
                char1 = 0;
                break;

            case 0x13:
                char2 = 52; // '4'
                char1 = 16;
                break;

            case 20:
                char2 = 117; // 'u'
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

    int char2;
    int char1;
}
