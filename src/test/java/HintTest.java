import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class HintTest {
    /**
     * HINT draws the path one dot a step, about one a second, and returns to play by itself;
     * BACK returns at once.
     */
    @Test
    public void theHintDrawsThePathAndReturnsToPlay() throws Exception {
        GameHarness game = GameHarness.startAtFirstPuzzle();
        game.key(GameHarness.LEFT_SOFT);
        game.tapMenu(1);
        assertEquals(12, game.state());
        int length = GameAssets.puzzles[0].length;
        long start = System.currentTimeMillis();
        // Keeps the highest hintStep seen, since the 50 ms polls may see each step more than once.
        int steps = 1;
        Image hint = null;
        while (game.state() == 12 && System.currentTimeMillis() < start + 10000L) {
            steps = Math.max(steps, game.intField("hintStep"));
            // One paint is taken while the whole path is shown.
            if (steps == length && hint == null) {
                hint = game.paint();
            }
            Thread.sleep(50L);
        }
        assertEquals(6, game.state());
        // hintStep goes one past the path's length before play resumes.
        assertEquals(length + 1, steps);
        // At least 0.8 s a dot, allowing slack around one a second.
        assertTrue(System.currentTimeMillis() - start > 800L * length);
        // The first dot is drawn as a path dot by the hint, and as a plain dot again in play.
        int x = game.intField("boardX") + GameAssets.puzzles[0][0][0] * 25 - 5;
        int y = game.intField("boardY") + GameAssets.puzzles[0][0][1] * 28 - 5;
        assertNotEquals(GameHarness.pixel(hint, x, y), GameHarness.pixel(game.paint(), x, y));

        game.key(GameHarness.LEFT_SOFT);
        game.tapMenu(1);
        assertEquals(12, game.state());
        // The hint screen is painted before BACK, as a player would see it.
        game.paint();
        game.key(GameHarness.RIGHT_SOFT);
        assertEquals(6, game.state());
    }
}
