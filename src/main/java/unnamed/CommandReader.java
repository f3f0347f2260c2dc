/*
 * Reads a menu description from a binary stream and applies it to a Menu. A leading count byte
 * says how many records follow. Each record starts with a type byte and one more byte that is read
 * and discarded, followed by a fixed number of ints for that type. Types 101 and 105 to 110 each
 * build an Element that is appended with addItem. Types 1 to 3 write the title and the left and
 * right key commands straight onto the menu.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class CommandReader {
    protected static void readCommands(Menu menu, DataInputStream stream) throws IOException {
        // readByte is signed, so a count byte above 127 comes out negative and the loop reads no
        // records.
        final int elementCount = stream.readByte();
        for (int i = 0; i < elementCount; i++) {
            final byte elementType = stream.readByte();
            // The second header byte is consumed only to keep the stream aligned with the next
            // field.
            stream.readByte();
            Element element = null;
            // A type not listed here reads only its two header bytes, so the format must give such
            // a record no payload or the following records are read from the wrong offset.
            switch (elementType) {
                case 101: // Menu Button
                    int labelId = stream.readInt();
                    int commandId = stream.readInt();
                    int commandArg = stream.readInt();

                    element = new MenuButton(labelId, commandId, commandArg);
                    break;

                case 105: // Spawn Point
                    int imageType = stream.readInt();
                    int frame = stream.readInt();

                    // The ints are narrowed to short, so any value outside -32768 to 32767 wraps.
                    element = new SpawnPoint((short) imageType, (short) frame);
                    break;

                case 106: // List Item
                    int itemTextId = stream.readInt();
                    int iconType = stream.readInt();
                    int iconIndex = stream.readInt();
                    int minWidth = stream.readInt();

                    element = new ListItem(itemTextId, (short) iconType, (short) iconIndex, (short) minWidth);
                    break;

                case 107: // Timer Event
                    int triggerTime = stream.readInt();
                    int timerCommand = stream.readInt();
                    int timerCommandArg = stream.readInt();

                    element = new TimerEvent(triggerTime, timerCommand, timerCommandArg);
                    break;

                case 108: // Slider Item
                    int optionId = stream.readInt();
                    int minVal = stream.readInt();
                    int maxVal = stream.readInt();
                    int stepSize = stream.readInt();
                    int valueDivisor = stream.readInt();
                    int labelStrId = stream.readInt();

                    // The divisor is passed as the slider's divider, and a nonzero one makes the
                    // constructor replace stepSize with the range divided by it.
                    element = new SliderItem((byte) optionId, minVal, maxVal, stepSize, valueDivisor, labelStrId);
                    break;

                case 109: // Scaled Counter
                    int gapHeight = stream.readInt();
                    int scaleId = stream.readInt();

                    element = new ScaledCounter((byte) gapHeight, (byte) scaleId);
                    break;

                case 110: // Arrow Marker
                    int textId = stream.readInt();
                    int fontId = stream.readInt();
                    int colorIndex = stream.readInt();

                    element = new ArrowMarker(textId,(byte) fontId,(byte) colorIndex);
                    break;

                case 1:
                    int strId = stream.readInt();
                    // The title is resolved to text at load time, while button and list labels are
                    // passed on as ids.
                    menu.setTitle(Language.getString(strId));
                    break;

                case 2:
                    menu.leftKeyAction = stream.readInt();
                    menu.leftCommandId = stream.readInt();
                    menu.leftCommandArg = stream.readInt();
                    break;

                case 3:
                    menu.rightKeyAction = stream.readInt();
                    menu.rightCommandId = stream.readInt();
                    menu.rightCommandArg = stream.readInt();
                    break;
            }
            if (element != null) {
                // Elements are appended in stream order, so item indices follow the record order.
                menu.addItem(element);
            }
        }
    }
}
