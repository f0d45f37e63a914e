import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * One image cut into rectangles: the sprite sheet's frames and sprites, or a font's glyphs.
 * <p>
 * A .GT resource holds a count (short) and that many rectangles (x, y, width and height, shorts)
 * of the first list, for a sprite sheet a second count and list, and then the PNG image that the
 * rectangles cut.
 */
final class BitmapFont {
    /**
     * Sprite transforms for the game's t: 0 as it is, 1 mirrored left-right, 2 mirrored
     * top-bottom, 3 both.
     */
    private static final int[] TRANSFORMS = {Sprite.TRANS_NONE, Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_ROT180};
    private Image image;
    private short[][] frames;
    private short[][] sprites;
    private String chars;
    /**
     * Pixels after each glyph, and the advance of a space or of a character that has no glyph.
     */
    private int spacing;
    /**
     * Pixels between the lines of wrapped text.
     */
    private int lineGap;

    /**
     * Reads the whole resource into memory, 1 KB at a time, until read returns no more bytes.
     */
    static byte[] loadResource(String name) throws IOException {
        InputStream in = BitmapFont.class.getResourceAsStream(name);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int count;
        while ((count = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toByteArray();
    }

    /**
     * Reads a sprite sheet: its frames and, when withSprites is set, a second list, the sprites.
     */
    void loadFrames(byte[] data, boolean withSprites) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        this.frames = readRectangles(in);
        // Without a second list the sprites are the frames, so drawSprite(n) and drawFrame(n) draw
        // the same rectangle.
        this.sprites = withSprites ? readRectangles(in) : this.frames;
        // The image is read last because the PNG starts where the rectangle lists end.
        this.image = readImage(data, in);
    }

    /**
     * Reads a font whose glyphs stand in the order of chars. Each glyph advances by its own width:
     * the game loads every font as proportional.
     */
    void loadFont(byte[] data, String chars, int spacing, int lineGap, boolean proportional) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        this.frames = readRectangles(in);
        this.image = readImage(data, in);
        this.chars = chars;
        this.spacing = spacing;
        this.lineGap = lineGap;
    }

    /**
     * Reads a font with no spacing, such as the timer digits.
     */
    void loadCharset(byte[] data, String chars, boolean proportional) throws IOException {
        this.loadFont(data, chars, 0, 0, proportional);
    }

    private static short[][] readRectangles(DataInputStream in) throws IOException {
        // The count comes first and sizes the list. A count of 0 gives an empty list and reads no
        // rectangles.
        short[][] rectangles = new short[in.readShort()][4];
        for (int n = 0; n < rectangles.length; n++) {
            for (int side = 0; side < 4; side++) {
                // Each rectangle is x, y, width, height, in the order draw and frameWidth index as
                // 0-3.
                rectangles[n][side] = in.readShort();
            }
        }
        return rectangles;
    }

    private static Image readImage(byte[] data, DataInputStream in) throws IOException {
        // For a ByteArrayInputStream, available() is the number of bytes not yet read, so offset
        // is what the lists took. For example, one list of 2 rectangles is 2 + 2 * 8 = 18 bytes,
        // and the PNG starts at byte 18.
        int offset = data.length - in.available();
        return Image.createImage(data, offset, data.length - offset);
    }

    /**
     * Draws the rectangle with its top-left at x, y, or, along a mirrored axis, with its far edge
     * at x (or y).
     */
    private void draw(Graphics g, short[] rectangle, int x, int y, int t) {
        // The mirrored region stays in its own box, so shifting by the width makes x its right
        // edge. For example, a 30 px frame drawn at x 240 covers 210-239.
        if ((t & 1) != 0) {
            x -= rectangle[2];
        }

        if ((t & 2) != 0) {
            y -= rectangle[3];
        }

        // t must be 0-3, one of the four entries of TRANSFORMS.
        g.drawRegion(this.image, rectangle[0], rectangle[1], rectangle[2], rectangle[3], TRANSFORMS[t], x, y,
                Graphics.TOP | Graphics.LEFT);
    }

    void drawFrame(Graphics g, int n, int x, int y, int t) {
        this.draw(g, this.frames[n], x, y, t);
    }

    void drawSprite(Graphics g, int n, int x, int y, int t) {
        this.draw(g, this.sprites[n], x, y, t);
    }

    int frameWidth(int n) {
        return this.frames[n][2];
    }

    int frameHeight(int n) {
        return this.frames[n][3];
    }

    private int advance(char c) {
        // A character missing from chars draws nothing but still advances by spacing.
        int glyph = this.chars.indexOf(c);
        if (glyph < 0) {
            return this.spacing;
        }
        return this.frames[glyph][2] + this.spacing;
    }

    int stringWidth(String s) {
        int width = 0;
        for (int i = 0; i < s.length(); i++) {
            width += this.advance(s.charAt(i));
        }
        return width;
    }

    int lineHeight() {
        // Every line is as high as the first glyph.
        return this.frames[0][3];
    }

    /**
     * Draws s from x, y, the top-left of its first glyph when t is 0; t mirrors each glyph as in
     * drawFrame.
     */
    void drawString(Graphics g, String s, int x, int y, int t) {
        for (int i = 0; i < s.length(); i++) {
            int glyph = this.chars.indexOf(s.charAt(i));
            if (glyph >= 0) {
                this.draw(g, this.frames[glyph], x, y, t);
            }
            // The advance applies even without a glyph, so an unknown character leaves a gap of
            // spacing.
            x += this.advance(s.charAt(i));
        }
    }

    /**
     * Draws text in the box at x, y of the given width and height. '^' breaks a line and a line
     * longer than the width wraps at its words. Mode 0 lays the lines from the box's top-left;
     * mode 7 centres each line across the box and the whole block within its height.
     */
    void drawWrapped(Graphics g, String text, int x, int y, int width, int height, int mode) {
        Vector lines = new Vector();
        int start = 0;
        // With <=, a trailing '^' still yields a last, empty paragraph, and empty text yields one
        // empty line.
        while (start <= text.length()) {
            int end = text.indexOf('^', start);
            if (end < 0) {
                end = text.length();
            }
            this.wrap(text.substring(start, end), width, lines);
            start = end + 1;
        }

        int lineStep = this.lineHeight() + this.lineGap;
        int top = y;
        if (mode == 7) {
            // The block's height is the line steps less the gap after the last line. For example,
            // 2 lines of 16 px with a gap of 7 are 2 * 23 - 7 = 39 px, and a 320 px box puts the
            // top at y + 140.
            top = y + (height - (lines.size() * lineStep - this.lineGap)) / 2;
        }

        for (int n = 0; n < lines.size(); n++) {
            String line = (String) lines.elementAt(n);
            int left = x;
            if (mode == 7) {
                // A line wider than the box gives a negative offset and starts left of x.
                left = x + (width - this.stringWidth(line)) / 2;
            }
            this.drawString(g, line, left, top + n * lineStep, 0);
        }
    }

    /**
     * Adds the paragraph to lines, broken at spaces so that each line fits the width where its
     * words allow.
     */
    private void wrap(String paragraph, int width, Vector lines) {
        String line = "";
        int start = 0;
        // With <=, the word after the last space is read too. A trailing space adds an empty word.
        while (start <= paragraph.length()) {
            int end = paragraph.indexOf(' ', start);
            if (end < 0) {
                end = paragraph.length();
            }
            String word = paragraph.substring(start, end);
            // The first word of a line is taken whatever its width, so a word wider than the box
            // overflows on a line of its own.
            if (line.length() == 0) {
                line = word;
            } else if (this.stringWidth(line + " " + word) <= width) {
                line = line + " " + word;
            } else {
                lines.addElement(line);
                line = word;
            }
            start = end + 1;
        }
        // The last line is always added, even when it is empty.
        lines.addElement(line);
    }
}
