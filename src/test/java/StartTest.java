import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class StartTest {
    /**
     * A first start: logo, splash, then the theme choice, where keys and taps choose a theme that
     * is saved at once and colours the menu that OK leads to.
     */
    @Test
    public void firstStartChoosesTheThemeAfterTheLogoAndSplash() throws Exception {
        GameHarness game = GameHarness.start();
        // The game starts at state 0 (logo), then 1 (splash), then 9 (theme choice).
        assertEquals(0, game.state());
        game.waitFor(1, 5000L);
        game.waitFor(9, 5000L);
        // Flag 0 marks a first start with no theme saved yet.
        assertEquals(0, SaveData.loadFlag(0));
        Image before = game.paint();

        game.key(GameHarness.RIGHT);
        game.key(GameHarness.RIGHT);
        // Each key saves the theme at once, without OK.
        assertEquals(2, SaveData.loadTheme(0));
        game.key(GameHarness.LEFT);
        assertEquals(1, SaveData.loadTheme(0));
        assertNotEquals(0, SaveData.loadFlag(0));
        // Pixel (120,60) shows that the screen is recoloured for the chosen theme.
        assertNotEquals(GameHarness.pixel(before, 120, 60), GameHarness.pixel(game.paint(), 120, 60));
        // The third theme box starts 21 px right of the centre; a tap on it chooses theme 2,
        // which OK keeps.
        game.tap(120 + 21 + 21, 160);
        assertEquals(2, SaveData.loadTheme(0));

        // LEFT_SOFT is OK and leads to the top menu (level 0).
        game.key(GameHarness.LEFT_SOFT);
        assertEquals(2, game.state());
        assertEquals(0, game.intField("menuLevel"));
        assertEquals(2, game.intField("themeIndex"));
        assertEquals(2, SaveData.loadTheme(0));
    }
}
