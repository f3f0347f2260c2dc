package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class CommandReader {
    /**
     * Reads one count byte, then that many records. Each record is a type byte, one ignored byte,
     * then ints whose number depends on the type. An unrecognised type consumes only its two
     * header bytes, so every type present in the stream must have a case here or the later records
     * will not line up.
     */
    protected static void readCommands(Menu menu, DataInputStream stream) throws IOException {
        // readByte is signed, so a count byte of 128 or more reads as negative and the loop does
        // not run.
        final int elementCount = stream.readByte();
        for (int i = 0; i < elementCount; i++) {
            final byte elementType = stream.readByte();
            // This byte is read only to advance the stream; its value is not used.
            stream.readByte();
            Element element = null;
            switch (elementType) {
                case 101: // Menu Button
                    int label = stream.readInt();
                    int action = stream.readInt();
                    int targetId = stream.readInt();

                    element = new MenuButton(label, action, targetId);
                    break;

                case 105: // Spawn Point
                    int spawnX = stream.readInt();
                    int spawnY = stream.readInt();

                    // The ints are narrowed to short, which keeps only the low 16 bits; for
                    // example, 70000 becomes 4464.
                    element = new SpawnPoint((short) spawnX, (short) spawnY);
                    break;

                case 106: // List Item
                    int iconStrId = stream.readInt();
                    int minVal1 = stream.readInt();
                    int maxVal1 = stream.readInt();
                    int initVal1 = stream.readInt();

                    element = new ListItem(iconStrId, (short) minVal1, (short) maxVal1, (short) initVal1);
                    break;

                case 107: // Timer Event
                    int triggerTime = stream.readInt();
                    int nextEventId = stream.readInt();
                    int timerRepeat = stream.readInt();

                    element = new TimerEvent(triggerTime, nextEventId, timerRepeat);
                    break;

                case 108: // Slider Item
                    int optionId = stream.readInt();
                    int minVal = stream.readInt();
                    int maxVal = stream.readInt();
                    int stepSize = stream.readInt();
                    int valueDivisor = stream.readInt();
                    int labelStrId = stream.readInt();

                    element = new SliderItem((byte) optionId, minVal, maxVal, stepSize, valueDivisor, labelStrId);
                    break;

                case 109: // Scaled Counter
                    int counterIndex = stream.readInt();
                    int scaleFactor = stream.readInt();

                    element = new ScaledCounter((byte) counterIndex, (byte) scaleFactor);
                    break;

                case 110: // Arrow Marker
                    int markerColor = stream.readInt();
                    int markerSize = stream.readInt();
                    int markerThickness = stream.readInt();

                    element = new ArrowMarker(markerColor,(byte) markerSize,(byte) markerThickness);
                    break;

                // Types 1 to 3 set properties on the menu itself and create no element, so element
                // stays null and nothing is added.
                case 1:
                    int strId = stream.readInt();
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
                menu.addItem(element);
            }
        }
    }
}
