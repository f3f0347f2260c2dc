package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Screen size, colours, fonts, text, sprites and panels for every screen. All state is static.
 * <p>
 * Tables. loadResource reads "/gt", "/c" and "/f", which share one plain text format (ASCII): one
 * entry per line, lines starting with "#" and blank lines are skipped. An entry is a table name,
 * an index and the values, separated by spaces; words after the values are ignored, so an entry
 * may end in a comment:
 * <pre>
 * color  INDEX RRGGBB                   colour INDEX, in hex                      (color)
 * font   INDEX FACE STYLE SIZE LEADING  font INDEX as Font.getFont(FACE, STYLE, SIZE) and the
 *                                       extra pixels between its lines            (getFont, lineHeight)
 * sprite INDEX WIDTH HEIGHT             frame size of sprite INDEX                (spriteWidth, spriteHeight)
 * scale  INDEX TENTHS                   a scale factor in tenths                  (getScale)
 * </pre>
 * "/c" holds the colours, "/f" the fonts, "/gt" the sprites and the scales.
 * <p>
 * Sprites. Sprite N is the image "/i/N.png" (loadImages), a grid of equal frames of the size its
 * sprite entry gives. Frame number F is the frame in column F &amp; 15 and row (F &amp; 511) &gt;&gt; 4;
 * frame numbers from 512 up draw that frame mirrored horizontally. A column or row past the end of
 * the image wraps around, so a strip of one frame serves every frame number. Panel sprites
 * (drawFrame) are 3 by 3 frames: corners 0, 2, 32 and 34, edges 1, 16, 18 and 33, middle 17. Bar
 * sprites (the five-argument drawSprite) are 3 frames in a row: left end, middle, right end. The
 * digit sprite of drawNumber holds the digits 0 to 9 in frames 0 to 9 and a minus in frame 10.
 * <p>
 * Text modes (drawText, wrapText): 0 plain, 1 with a shadow one pixel down and right, 2 with an
 * outline; the first colour is the text's, the second the shadow's or outline's. Font -1 is the
 * device's default font.
 */
public final class Canvas2D {

    /** The canvas size as HG measures it. */
    public static int screenWidth, screenHeight;
    /** The area the screens lay out in; HG sets it with screenWidth and screenHeight, to the same size. */
    public static int width, height;

    private static int[] colors = new int[0];
    private static Font[] fonts = new Font[0];
    private static int[] leadings = new int[0];
    private static int[] frameWidths = new int[0];
    private static int[] frameHeights = new int[0];
    private static int[] scales = new int[0];
    private static Image[] images = new Image[0];
    /** Per KeyTable.keyCodes entry, the game keys it drove before enableKey cut it off. */
    private static int[] cutKeys;

    /**
     * Reads one table resource (see the class comment) and adds its entries to the tables.
     */
    public static void loadResource(String name) throws IOException {
        InputStream in = Decoder.openResource(name);
        if (in == null) {
            throw new IOException("missing " + name);
        }
        StringBuffer line = new StringBuffer();
        int c;
        do {
            if ((c = in.read()) == '\n' || c == -1) {
                readEntry(line.toString());
                line.setLength(0);
            } else if (c != '\r') {
                line.append((char) c);
            }
        } while (c != -1);
        in.close();
    }

    private static void readEntry(String line) {
        String[] parts = split(line);
        if (parts.length < 3 || parts[0].startsWith("#")) {
            return;
        }
        int index = Integer.parseInt(parts[1]);
        if (parts[0].equals("color")) {
            colors = put(colors, index, Integer.parseInt(parts[2], 16));
        } else if (parts[0].equals("font")) {
            if (fonts.length <= index) {
                Font[] grown = new Font[index + 1];
                System.arraycopy(fonts, 0, grown, 0, fonts.length);
                fonts = grown;
            }
            fonts[index] = Font.getFont(Integer.parseInt(parts[2]), Integer.parseInt(parts[3]), Integer.parseInt(parts[4]));
            leadings = put(leadings, index, Integer.parseInt(parts[5]));
        } else if (parts[0].equals("sprite")) {
            frameWidths = put(frameWidths, index, Integer.parseInt(parts[2]));
            frameHeights = put(frameHeights, index, Integer.parseInt(parts[3]));
        } else if (parts[0].equals("scale")) {
            scales = put(scales, index, Integer.parseInt(parts[2]));
        }
    }

    /** Splits a line at spaces and tabs. */
    private static String[] split(String line) {
        Vector parts = new Vector();
        int i = 0;
        while (i < line.length()) {
            while (i < line.length() && line.charAt(i) <= ' ') {
                i++;
            }
            int start = i;
            while (i < line.length() && line.charAt(i) > ' ') {
                i++;
            }
            if (i > start) {
                parts.addElement(line.substring(start, i));
            }
        }
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Stores value at index, growing the table when needed. */
    private static int[] put(int[] table, int index, int value) {
        if (table.length <= index) {
            int[] grown = new int[index + 1];
            System.arraycopy(table, 0, grown, 0, table.length);
            table = grown;
        }
        table[index] = value;
        return table;
    }

    /**
     * Loads the image of every sprite in the table. With keepLoaded, images already in memory are
     * kept and only the missing ones are read.
     */
    public static void loadImages(boolean keepLoaded) throws IOException {
        if (images.length < frameWidths.length) {
            Image[] grown = new Image[frameWidths.length];
            System.arraycopy(images, 0, grown, 0, images.length);
            images = grown;
        }
        for (int id = 0; id < frameWidths.length; id++) {
            if (frameWidths[id] > 0 && (!keepLoaded || images[id] == null)) {
                images[id] = Image.createImage("/i/" + id + ".png");
            }
        }
    }

    /** Whether sprite id has its image loaded; drawing a sprite without one draws nothing. */
    public static boolean isValidImage(int id) {
        return id >= 0 && id < images.length && images[id] != null;
    }

    public static int spriteWidth(int id) {
        return frameWidths[id];
    }

    public static int spriteHeight(int id) {
        return frameHeights[id];
    }

    public static int color(int id) {
        return colors[id];
    }

    public static Font getFont(int id) {
        return id < 0 ? Font.getDefaultFont() : fonts[id];
    }

    /** The font's height plus its leading: the step from one line of text to the next. */
    public static int lineHeight(int id) {
        return getFont(id).getHeight() + (id < 0 ? 0 : leadings[id]);
    }

    public static int getScale(int id) {
        return scales[id];
    }

    public static int stringWidth(String text, Font font) {
        return font.stringWidth(text);
    }

    /** Mixes colour from into colour to by percent (0 gives from, 100 gives to). */
    public static int blendColor(int from, int to, int percent) {
        int result = 0;
        for (int shift = 0; shift <= 16; shift += 8) {
            int a = (from >> shift) & 255;
            int b = (to >> shift) & 255;
            result |= (a + (b - a) * percent / 100) << shift;
        }
        return result;
    }

    /** Moves x from the anchor point to the left edge of something w pixels wide. */
    private static int anchorX(int x, int w, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            return x - w / 2;
        }
        return (anchor & Graphics.RIGHT) != 0 ? x - w : x;
    }

    /** Moves y from the anchor point to the top edge of something h pixels high. */
    private static int anchorY(int y, int h, int anchor) {
        if ((anchor & Graphics.VCENTER) != 0) {
            return y - h / 2;
        }
        return (anchor & Graphics.BOTTOM) != 0 ? y - h : y;
    }

    /**
     * Draws a frame of a sprite with its anchor point (Graphics anchors; VCENTER allowed, a
     * missing part counts as TOP or LEFT) at x, y. Frames from 512 up are mirrored.
     */
    public static void drawSprite(Graphics g, int x, int y, int id, int frame, int anchor) {
        if (!isValidImage(id)) {
            return;
        }
        Image image = images[id];
        int w = frameWidths[id];
        int h = frameHeights[id];
        int column = (frame & 15) % (image.getWidth() / w);
        int row = ((frame & 511) >> 4) % (image.getHeight() / h);
        g.drawRegion(image, column * w, row * h, w, h, (frame & 512) != 0 ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                anchorX(x, w, anchor), anchorY(y, h, anchor), Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Draws a bar sprite barWidth pixels wide from x, y: the left end, the middle frame repeated,
     * the right end.
     */
    public static void drawSprite(Graphics g, int x, int y, int barWidth, int id) {
        int w = frameWidths[id];
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        g.clipRect(x + w, y, barWidth - 2 * w, frameHeights[id]);
        for (int px = x + w; px < x + barWidth - w; px += w) {
            drawSprite(g, px, y, id, 1, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipW, clipH);
        drawSprite(g, x, y, id, 0, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, x + barWidth - w, y, id, 2, Graphics.TOP | Graphics.LEFT);
    }

    /** Draws the menu header, sprite 0, centred on x with its top at y. */
    public static void drawCenteredPanel(Graphics g, int x, int y, int frame) {
        drawSprite(g, x, y, 0, frame, Graphics.TOP | Graphics.HCENTER);
    }

    /** Draws a frame of a sprite with its bottom left corner at x, y (the menu scroll arrows). */
    public static void drawArrow(Graphics g, int x, int y, int id, int frame) {
        drawSprite(g, x, y, id, frame, Graphics.BOTTOM | Graphics.LEFT);
    }

    /**
     * Draws value with the digit sprite id, the whole number placed by anchor at x, y.
     */
    public static void drawNumber(Graphics g, int x, int y, int value, int anchor, int id) {
        String digits = String.valueOf(value);
        int w = frameWidths[id];
        x = anchorX(x, digits.length() * w, anchor);
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            drawSprite(g, x + i * w, y, id, c == '-' ? 10 : c - '0', (anchor & (Graphics.VCENTER | Graphics.BOTTOM)) | Graphics.LEFT);
        }
    }

    /**
     * Draws a panel around the box of w by h pixels from the 3 by 3 frames of sprite id: the
     * corners and edges lie outside the box, the edges repeated between the corners. Inside, a
     * colour of 0 or more is filled at alpha percent opacity; a negative colour repeats the middle
     * frame instead.
     */
    public static void drawFrame(Graphics g, int x, int y, int w, int h, int id, int alpha, int color) {
        int fw = frameWidths[id];
        int fh = frameHeights[id];
        int clipX = g.getClipX(), clipY = g.getClipY(), clipW = g.getClipWidth(), clipH = g.getClipHeight();
        if (color >= 0) {
            fillAlpha(g, x, y, w, h, color, alpha);
        } else {
            g.clipRect(x, y, w, h);
            for (int py = y; py < y + h; py += fh) {
                for (int px = x; px < x + w; px += fw) {
                    drawSprite(g, px, py, id, 17, Graphics.TOP | Graphics.LEFT);
                }
            }
            g.setClip(clipX, clipY, clipW, clipH);
        }
        g.clipRect(x, y - fh, w, h + 2 * fh);
        for (int px = x; px < x + w; px += fw) {
            drawSprite(g, px, y - fh, id, 1, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, px, y + h, id, 33, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipW, clipH);
        g.clipRect(x - fw, y, w + 2 * fw, h);
        for (int py = y; py < y + h; py += fh) {
            drawSprite(g, x - fw, py, id, 16, Graphics.TOP | Graphics.LEFT);
            drawSprite(g, x + w, py, id, 18, Graphics.TOP | Graphics.LEFT);
        }
        g.setClip(clipX, clipY, clipW, clipH);
        drawSprite(g, x - fw, y - fh, id, 0, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, x + w, y - fh, id, 2, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, x - fw, y + h, id, 32, Graphics.TOP | Graphics.LEFT);
        drawSprite(g, x + w, y + h, id, 34, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Fills a box with a colour at alpha percent opacity. The box is cut to the clip first, as
     * drawRGB may draw outside it.
     */
    private static void fillAlpha(Graphics g, int x, int y, int w, int h, int color, int alpha) {
        int right = Math.min(x + w, g.getClipX() + g.getClipWidth());
        int bottom = Math.min(y + h, g.getClipY() + g.getClipHeight());
        x = Math.max(x, g.getClipX());
        y = Math.max(y, g.getClipY());
        w = right - x;
        h = bottom - y;
        if (w <= 0) {
            return;
        }
        int[] row = new int[w];
        int argb = (alpha * 255 / 100) << 24 | (color & 0xffffff);
        for (int i = 0; i < w; i++) {
            row[i] = argb;
        }
        for (int py = y; py < y + h; py++) {
            g.drawRGB(row, 0, w, x, py, w, 1, true);
        }
    }

    /** Fills a box in colour 13, the separator colour (the line over each menu button). */
    public static void fillBox(Graphics g, int x, int y, int w, int h) {
        g.setColor(colors[13]);
        g.fillRect(x, y, w, h);
    }

    /** Fills the whole screen with a colour, dropping any clip. */
    public static void clearScreen(Graphics g, int color) {
        restoreClip(g);
        g.setColor(color);
        g.fillRect(0, 0, width, height);
    }

    /** Sets the clip back to the whole screen. */
    public static void restoreClip(Graphics g) {
        g.setClip(0, 0, width, height);
    }

    /**
     * Draws one line of text in a font, placed by anchor at x, y, in a mode (see the class
     * comment) with its two colours.
     */
    public static void drawText(Graphics g, int x, int y, String text, int fontId, int anchor, int mode, int color, int shade) {
        Font font = getFont(fontId);
        g.setFont(font);
        x = anchorX(x, font.stringWidth(text), anchor);
        y = anchorY(y, font.getHeight(), anchor);
        g.setColor(shade);
        if (mode == 1) {
            g.drawString(text, x + 1, y + 1, Graphics.TOP | Graphics.LEFT);
        } else if (mode == 2) {
            g.drawString(text, x - 1, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x + 1, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x, y - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(text, x, y + 1, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(color);
        g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Wraps text in a font to the box x, y, w, h and returns the layout drawText draws: the box,
     * anchor, mode, colours, the line count and the start and end of each line in text. The given
     * layout is reused when it is large enough.
     */
    public static int[] wrapText(int[] layout, String text, int fontId, int x, int y, int w, int h, int anchor, int mode, int color, int shade) {
        int[] bounds = Language.breakLines(text, getFont(fontId), w, 0, 0);
        if (layout == null || layout.length < 9 + bounds.length) {
            layout = new int[9 + bounds.length];
        }
        layout[0] = x;
        layout[1] = y;
        layout[2] = w;
        layout[3] = h;
        layout[4] = anchor;
        layout[5] = mode;
        layout[6] = color;
        layout[7] = shade;
        layout[8] = bounds.length / 2;
        System.arraycopy(bounds, 0, layout, 9, bounds.length);
        return layout;
    }

    /**
     * Draws text as wrapText laid it out: the block of lines placed in the box by the anchor, and
     * clipped to the box until restoreClip.
     */
    public static void drawText(Graphics g, int[] layout, String text, int fontId) {
        int count = layout[8];
        int step = lineHeight(fontId);
        int anchor = layout[4];
        int left = layout[0];
        if ((anchor & Graphics.HCENTER) != 0) {
            left += layout[2] / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            left += layout[2];
        }
        int top = layout[1];
        if ((anchor & Graphics.VCENTER) != 0) {
            top += (layout[3] - count * step) / 2;
        } else if ((anchor & Graphics.BOTTOM) != 0) {
            top += layout[3] - count * step;
        }
        g.clipRect(layout[0], layout[1], layout[2], layout[3]);
        for (int i = 0; i < count; i++) {
            drawText(g, left, top + i * step, text.substring(layout[9 + 2 * i], layout[10 + 2 * i]), fontId,
                    (anchor & (Graphics.HCENTER | Graphics.LEFT | Graphics.RIGHT)) | Graphics.TOP, layout[5], layout[6], layout[7]);
        }
    }

    /**
     * Turns the repeat flag (2) of the game keys in the mask keys (bit n is game key n of
     * KeyTable.keyInfo) on or off, so holding such a key reports repeats.
     */
    public static void enableRepeat(int keys, boolean on) {
        for (int key = 0; key < KeyTable.keyInfo.length / 3; key++) {
            if ((keys & 1 << key) != 0) {
                KeyTable.keyInfo[key * 3] = on ? KeyTable.keyInfo[key * 3] | 2 : KeyTable.keyInfo[key * 3] & ~2;
            }
        }
    }

    /**
     * Lets the device key code drive its game keys again, or cuts it off from them. A code that
     * KeyTable.keyCodes does not list is left alone.
     */
    public static void enableKey(int code, boolean on) {
        for (int entry = 0; entry < KeyTable.keyCodes.length / 2; entry++) {
            if (KeyTable.keyCodes[entry * 2] == code) {
                if (cutKeys == null) {
                    cutKeys = new int[KeyTable.keyCodes.length / 2];
                }
                int bit = 1 << KeyTable.keyCodes[entry * 2 + 1];
                for (int key = 0; key < KeyTable.keyInfo.length / 3; key++) {
                    if (on && (cutKeys[entry] & 1 << key) != 0) {
                        KeyTable.keyInfo[key * 3 + 2] |= bit;
                    } else if (!on && (KeyTable.keyInfo[key * 3 + 2] & bit) != 0) {
                        cutKeys[entry] |= 1 << key;
                        KeyTable.keyInfo[key * 3 + 2] &= ~bit;
                    }
                }
                if (on) {
                    cutKeys[entry] = 0;
                }
            }
        }
    }
}
