import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MenuTest {
    /**
     * Keys: down past MORE wraps to PLAY, up from PLAY to MORE, FIRE on INSTRUCTIONS opens it and
     * BACK returns. Touch: a press highlights the row and a release over it acts, a release off
     * every row cancels. PLAY leads to CLASSIC and TIME CHALLENGE, BACK out of it; ABOUT scrolls.
     * With the second theme, INSTRUCTIONS tops its text with that theme's band, as the menu shows.
     */
    @Test
    public void theMenuAnswersKeysAndTaps() throws Exception {
        GameHarness game = GameHarness.start();
        // Waits up to 9 s, past the logo and splash, for the theme choice (state 9).
        game.waitFor(9, 9000L);
        game.key(GameHarness.RIGHT);
        // RIGHT moves from the first theme to the second, and LEFT_SOFT confirms it.
        game.key(GameHarness.LEFT_SOFT);
        // Pixel (1,1) lies in the theme's band, which is checked again on the INSTRUCTIONS screen.
        int band = GameHarness.pixel(game.paint(), 1, 1);
        // Five DOWNs from PLAY pass all five rows (0 to 4) and wrap back to 0.
        for (int item = 1; item <= 5; item++) {
            game.key(GameHarness.DOWN);
        }
        assertEquals(0, game.intField("cursorIndex"));
        game.key(GameHarness.UP);
        assertEquals(4, game.intField("cursorIndex"));
        // Two UPs from MORE (4) reach INSTRUCTIONS (2).
        game.key(GameHarness.UP);
        game.key(GameHarness.UP);
        game.key(GameHarness.FIRE);
        assertEquals(10, game.state());
        assertTrue(game.booleanField("instructionsShown"));
        assertEquals(band, GameHarness.pixel(game.paint(), 1, 1));
        game.key(GameHarness.RIGHT_SOFT);
        assertEquals(2, game.state());

        int rowY = game.menuRowY(0);
        game.press(120, rowY);
        assertEquals(11, game.state());
        game.paint();
        // Releasing at x=10, off every row, cancels the press without changing the menu level.
        game.release(10, rowY);
        assertEquals(2, game.state());
        assertEquals(0, game.intField("menuLevel"));

        game.tapMenu(3);
        assertEquals(10, game.state());
        assertTrue(game.booleanField("aboutShown"));
        game.paint();
        int creditsY = game.intField("creditsY");
        game.paint();
        // Credits scroll upwards by one step on each paint.
        assertTrue(game.intField("creditsY") < creditsY);
        game.tap(230, 315);
        assertEquals(2, game.state());

        game.tapMenu(0);
        assertEquals(1, game.intField("menuLevel"));
        game.tapMenu(0);
        assertEquals(4, game.intField("menuLevel"));
        assertTrue(game.booleanField("classicMode"));
        game.key(GameHarness.RIGHT_SOFT);
        assertEquals(1, game.intField("menuLevel"));
        game.tap(230, 315);
        assertEquals(0, game.intField("menuLevel"));
        assertFalse(game.booleanField("timeChallengeMode"));
    }
}
