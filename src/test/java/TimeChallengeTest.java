import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimeChallengeTest {
    /**
     * The countdown of the first puzzle ends in TIME OUT once its 20 s of play have passed, a
     * pause not counted; REPLAY starts again from puzzle 1, whose solve saves the seconds left,
     * and NEXT adds them to puzzle 2's limit. A wrong line ends the run in GAME OVER, whose HOME returns to the menu.
     */
    @Test
    public void theCountdownTimesOutAndSavedSecondsCarryOver() throws Exception {
        GameHarness game = GameHarness.startAtMenu();
        game.tapMenu(0);
        game.tapMenu(1);
        assertEquals(6, game.state());
        assertTrue(game.booleanField("timeChallengeMode"));
        long start = System.currentTimeMillis();
        game.paint();
        // 2 s of play, then 3 s of pause. The pause is not counted, so TIME OUT comes about 23 s
        // after start.
        Thread.sleep(2000L);
        game.key(GameHarness.LEFT_SOFT);
        assertEquals(3, game.intField("menuLevel"));
        Thread.sleep(3000L);
        game.key(GameHarness.FIRE);
        assertEquals(6, game.state());
        // Waits up to 27 s, leaving margin beyond the expected 23 s.
        while (game.state() == 6 && System.currentTimeMillis() < start + 27000L) {
            Thread.sleep(100L);
        }
        assertEquals(7, game.state());
        assertTrue(game.booleanField("timedOut"));
        // More than 22.5 s have passed because the 3 s pause was not counted: 20 s of play plus 3
        // s of pause is 23 s.
        assertTrue(System.currentTimeMillis() - start > 22500L);

        game.key(GameHarness.RIGHT_SOFT);
        assertEquals(6, game.state());
        assertFalse(game.booleanField("timedOut"));
        game.solve();
        game.waitFor(8, 3000L);
        game.paint();
        int saved = game.intField("savedTime");
        // An immediate solve leaves at least 19 of the 20 s.
        assertTrue(saved >= 19);
        // This tap is NEXT on the solved screen and HOME on Game Over.
        game.tap(24, 315);
        assertEquals(6, game.state());
        game.paint();
        assertEquals(1, game.staticInt("puzzleIndex"));
        // For example, 19 saved seconds give puzzle 2 a limit of 20 + 19 = 39.
        assertEquals(20 + saved, game.intField("deadline"));

        short[][] path = GameAssets.puzzles[1];
        game.tapDot(path[0][0], path[0][1]);
        // Dot 0 to dot 2 is a wrong line, so this run ends in GAME OVER rather than TIME OUT.
        game.tapDot(path[2][0], path[2][1]);
        game.waitFor(7, 3000L);
        assertFalse(game.booleanField("timedOut"));
        game.tap(24, 315);
        assertEquals(2, game.state());
        assertEquals(0, game.intField("menuLevel"));
    }
}
