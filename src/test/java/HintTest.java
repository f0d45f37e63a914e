import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
        int steps = 1;
        while (game.state() == 12 && System.currentTimeMillis() < start + 10000L) {
            game.paint();
            steps = Math.max(steps, game.intField("hintStep"));
            Thread.sleep(50L);
        }
        assertEquals(6, game.state());
        assertEquals(length + 1, steps);
        assertTrue(System.currentTimeMillis() - start > 800L * length);

        game.key(GameHarness.LEFT_SOFT);
        game.tapMenu(1);
        assertEquals(12, game.state());
        game.paint();
        game.key(GameHarness.RIGHT_SOFT);
        assertEquals(6, game.state());
    }
}
