package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;

/**
 * The string table and word wrap.
 * <p>
 * A string id is (group &lt;&lt; 16) | index. Group 0 holds the texts of menus, panels and
 * messages; group 1 (ids 65536 and up) the wave texts of the levels.
 * <p>
 * Group N is the resource "/lN": UTF-8 text with one string per line as "INDEX=TEXT", INDEX being
 * the id within the group (id &amp; 0xFFFF) in decimal. Lines starting with "#" and blank lines are
 * skipped; line ends may be "\n" or "\r\n". In TEXT, a backslash followed by "n" stands for a line
 * break and two backslashes for one. A TEXT of the form "#ID" stands for string ID where a text
 * goes through getString(String).
 * <p>
 * load() reads group 0 and drops the others; updateGroups() then reads each further group not in
 * memory yet, from 1 up to the first group without a resource. LoadingThread runs load() first, so
 * the loading text and the start messages can show, and updateGroups() at the end of every load.
 */
public final class Language {

    private static String[][] groups = new String[0][];

    /** Reads group 0 of the string table and drops the other groups. */
    public static void load() throws IOException {
        groups = new String[][] { readGroup(Decoder.openResource("/l0")) };
    }

    /** Reads every group after those in memory, up to the first group without a resource. */
    public static void updateGroups() throws IOException {
        InputStream in;
        while ((in = Decoder.openResource("/l" + groups.length)) != null) {
            String[][] grown = new String[groups.length + 1][];
            System.arraycopy(groups, 0, grown, 0, groups.length);
            grown[groups.length] = readGroup(in);
            groups = grown;
        }
    }

    private static String[] readGroup(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        String text = new String(bytes.toByteArray(), "UTF-8");
        Vector indexes = new Vector();
        Vector texts = new Vector();
        int size = 0;
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = text.substring(start, end > start && text.charAt(end - 1) == '\r' ? end - 1 : end);
            start = end + 1;
            int equals = line.indexOf('=');
            if (line.length() == 0 || line.charAt(0) == '#' || equals < 0) {
                continue;
            }
            int index = Integer.parseInt(line.substring(0, equals).trim());
            indexes.addElement(new Integer(index));
            texts.addElement(unescape(line.substring(equals + 1)));
            if (index >= size) {
                size = index + 1;
            }
        }
        String[] group = new String[size];
        for (int i = 0; i < indexes.size(); i++) {
            group[((Integer) indexes.elementAt(i)).intValue()] = (String) texts.elementAt(i);
        }
        return group;
    }

    private static String unescape(String text) {
        StringBuffer result = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && i + 1 < text.length()) {
                c = text.charAt(++i);
                if (c == 'n') {
                    c = '\n';
                }
            }
            result.append(c);
        }
        return result.toString();
    }

    /** The string with this id. */
    public static String getString(int id) {
        return groups[id >>> 16][id & 0xFFFF];
    }

    /**
     * A text as shown on buttons and slider labels: "#ID" stands for string ID, any other text is
     * shown as it is.
     */
    public static String getString(String text) {
        if (text.length() < 2 || text.charAt(0) != '#') {
            return text;
        }
        for (int i = 1; i < text.length(); i++) {
            if (text.charAt(i) < '0' || text.charAt(i) > '9') {
                return text;
            }
        }
        return getString(Integer.parseInt(text.substring(1)));
    }

    /** Wraps text in a font into lines no wider than width. */
    public static String[] wrapText(String text, Font font, int width) {
        return wrapText(text, font, width, 0, 0);
    }

    /**
     * Wraps text in a font into lines no wider than width, except the first indentedLines lines, which
     * sit beside an image indent pixels wide and are kept to width - indent.
     */
    public static String[] wrapText(String text, Font font, int width, int indentedLines, int indent) {
        int[] bounds = breakLines(text, font, width, indentedLines, indent);
        String[] lines = new String[bounds.length / 2];
        for (int i = 0; i < lines.length; i++) {
            lines[i] = text.substring(bounds[2 * i], bounds[2 * i + 1]);
        }
        return lines;
    }

    /**
     * The start and end of each wrapped line in text, two ints per line. A line break in the text
     * always ends a line; otherwise a line ends at its last space that fits, and a word wider than
     * the line is cut where it stops fitting. The spaces at a wrap are dropped; every line holds at
     * least one character, so a width too small for any still ends.
     */
    static int[] breakLines(String text, Font font, int width, int indentedLines, int indent) {
        int[] bounds = new int[16];
        int count = 0;
        int length = text.length();
        int start = 0;
        while (true) {
            int max = count / 2 < indentedLines ? width - indent : width;
            int end = start;
            int space = -1;
            int lineWidth = 0;
            while (end < length) {
                char c = text.charAt(end);
                if (c == '\n') {
                    break;
                }
                if (c == ' ') {
                    space = end;
                }
                lineWidth += font.charWidth(c);
                if (lineWidth > max && end > start) {
                    break;
                }
                end++;
            }
            int next;
            if (end >= length || text.charAt(end) == '\n') {
                next = end + 1;
            } else if (space > start) {
                end = space;
                next = space + 1;
            } else {
                next = end;
            }
            int trimmed = end;
            while (trimmed > start && text.charAt(trimmed - 1) == ' ') {
                trimmed--;
            }
            if (count + 2 > bounds.length) {
                int[] grown = new int[bounds.length * 2];
                System.arraycopy(bounds, 0, grown, 0, count);
                bounds = grown;
            }
            bounds[count++] = start;
            bounds[count++] = trimmed;
            if (end >= length) {
                break;
            }
            if (text.charAt(end) != '\n') {
                while (next < length && text.charAt(next) == ' ') {
                    next++;
                }
            }
            start = next;
        }
        int[] result = new int[count];
        System.arraycopy(bounds, 0, result, 0, count);
        return result;
    }
}
