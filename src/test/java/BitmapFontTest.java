import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class BitmapFontTest {
    /**
     * A fill colour: a pixel still of this colour was left undrawn.
     */
    private static final int BLANK = 0x123456;
    private static GameHarness game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameHarness.startAtMenu();
    }

    private static Image blank() {
        Image image = Image.createImage(240, 320);
        Graphics g = image.getGraphics();
        g.setColor(BLANK);
        g.fillRect(0, 0, 240, 320);
        return image;
    }

    /**
     * The main menu paints a background over the whole screen, and its five rows of 128 by 16 px,
     * 24 px apart, where the taps on them land.
     */
    @Test
    public void theMainMenuPaintsItsBackgroundAndRows() throws Exception {
        Image menu = game.paint();
        // This is the layout of GameHarness.menuRowY with menuTopOffset taken as 39. With 5 rows:
        // 281 / 2 + 39 - 40 = 139.
        int rowTop = (320 - 39) / 2 + 39 - (game.intField("rowCount") << 3);
        int background = GameHarness.pixel(menu, 120, rowTop - 4);
        // A 128 px row centred at 120 spans 56-183, so 58 and 182 fall just inside it and 54 just
        // outside.
        int row = GameHarness.pixel(menu, 120 - 62, rowTop + 1);
        assertNotEquals(background, row);
        for (int item = 0; item < 5; item++) {
            assertEquals(row, GameHarness.pixel(menu, 120 - 62, rowTop + item * 24 + 1));
            assertEquals(row, GameHarness.pixel(menu, 120 + 62, rowTop + item * 24 + 14));
            // Rows of 16 px, 24 px apart, leave an 8 px gap, where +20 falls.
            assertEquals(background, GameHarness.pixel(menu, 120 - 62, rowTop + item * 24 + 20));
        }
        assertEquals(background, GameHarness.pixel(menu, 120 - 66, rowTop + 1));
        assertEquals(background, GameHarness.pixel(menu, 10, 150));
    }

    /**
     * Wrapped text breaks at '^' and at the word that passes the box's width; mode 7 centres each
     * line across the box.
     */
    @Test
    public void wrappedTextBreaksAtCaretsAndAtTheWidth() throws Exception {
        BitmapFont font = (BitmapFont) game.objectField("bigFont");
        // The advance of "A" includes the font's spacing.
        int step = font.stringWidth("A");
        Image image = blank();
        // A box 3 advances wide holds "AA", but not "AA AA", since the space adds an advance. That
        // makes three lines.
        font.drawWrapped(image.getGraphics(), "AA^AA AA", 0, 0, 3 * step, 320, 0);
        int line = font.lineHeight();
        for (int top = 0; top < 3; top++) {
            // Lines stand lineHeight + 7 apart, 7 being the big font's line gap as this test takes
            // it.
            int y = top * (line + 7) + 1;
            assertNotEquals("line " + top, BLANK, GameHarness.pixel(image, 0, y));
            // Past two glyphs each line is blank, so no line holds more than "AA".
            assertEquals("line " + top, BLANK, GameHarness.pixel(image, 2 * step + 1, y));
        }
        // No fourth line is drawn.
        assertEquals(BLANK, GameHarness.pixel(image, 0, 3 * (line + 7) + 1));

        image = blank();
        font.drawWrapped(image.getGraphics(), "A", 0, 0, 240, 320, 7);
        // A single line is one line high, so mode 7 sets its top at 160 - line / 2 and its left at
        // (240 - step) / 2. The box's left edge stays blank.
        assertEquals(BLANK, GameHarness.pixel(image, 0, 160));
        assertNotEquals(BLANK, GameHarness.pixel(image, (240 - step) / 2, 160 - line / 2 + 1));
    }

    /**
     * A frame mirrored left-right takes x as its right edge, and mirrored both ways also takes y
     * as its bottom edge, so the background quarters land inside their corners.
     */
    @Test
    public void mirroredFramesLandInsideTheirCorners() throws Exception {
        BitmapFont sheet = (BitmapFont) game.objectField("spriteSheet");
        int width = sheet.frameWidth(0);
        int height = sheet.frameHeight(0);
        Image image = blank();
        // t 1 takes x 240 as the right edge, and t 3 also takes y 320 as the bottom edge.
        sheet.drawFrame(image.getGraphics(), 0, 240, 0, 1);
        sheet.drawFrame(image.getGraphics(), 0, 240, 320, 3);
        assertNotEquals(BLANK, GameHarness.pixel(image, 239, 0));
        assertNotEquals(BLANK, GameHarness.pixel(image, 240 - width, height - 1));
        assertEquals(BLANK, GameHarness.pixel(image, 239 - width, 0));
        assertEquals(BLANK, GameHarness.pixel(image, 239, height));
        assertNotEquals(BLANK, GameHarness.pixel(image, 239, 319));
        assertNotEquals(BLANK, GameHarness.pixel(image, 240 - width, 320 - height));
        assertEquals(BLANK, GameHarness.pixel(image, 239, 319 - height));
    }
}
