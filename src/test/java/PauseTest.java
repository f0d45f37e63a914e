import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;

import org.junit.Test;

public class PauseTest {
    private static void waitInPauseMenu(GameHarness game) throws Exception {
        game.waitFor(2, 2000L);
        assertEquals(2, game.intField("menuLevel"));
        // Stays paused for 2.5 s so that the later lastTime <= 1 checks fail if paused time is
        // counted.
        Thread.sleep(2500L);
    }

    /**
     * Paused time, from the PAUSE key or from the phone hiding the game, is not in the solved
     * time; RESUME returns to the puzzle as it was left. PAUSE and REPLAY wait out the flash of
     * a wrong line and the half-second after a solve, which end in Game Over and Puzzle Solved.
     */
    @Test
    public void pausedTimeIsNotCounted() throws Exception {
        GameHarness game = GameHarness.startAtFirstPuzzle();
        short[][] path = GameAssets.puzzles[0];
        game.tapDot(path[0][0], path[0][1]);
        game.tapDot(path[1][0], path[1][1]);

        // LEFT_SOFT is PAUSE during play.
        game.key(GameHarness.LEFT_SOFT);
        waitInPauseMenu(game);
        game.key(GameHarness.FIRE);
        assertEquals(6, game.state());
        for (int dot = 2; dot < path.length; dot++) {
            game.tapDot(path[dot][0], path[dot][1]);
        }
        game.waitFor(8, 3000L);
        assertTrue(game.intField("lastTime") <= 1);

        game.key(GameHarness.RIGHT_SOFT);
        game.tapDot(path[0][0], path[0][1]);
        // Showing another screen hides the canvas, which pauses the game just as the key does.
        Display.getDisplay(game.midlet).setCurrent(new Form("Call"));
        waitInPauseMenu(game);
        Display.getDisplay(game.midlet).setCurrent(game.canvas);
        game.tapMenu(0);
        assertEquals(6, game.state());
        for (int dot = 1; dot < path.length; dot++) {
            game.tapDot(path[dot][0], path[dot][1]);
        }
        game.waitFor(8, 3000L);
        assertTrue(game.intField("lastTime") <= 1);

        game.key(GameHarness.RIGHT_SOFT);
        game.tapDot(path[0][0], path[0][1]);
        // Dot 0 to dot 2 is a wrong line. PAUSE during its flash is ignored, and Game Over
        // follows.
        game.tapDot(path[2][0], path[2][1]);
        game.key(GameHarness.LEFT_SOFT);
        assertEquals(6, game.state());
        game.waitFor(7, 3000L);
        game.key(GameHarness.RIGHT_SOFT);
        game.solve();
        // A tap within the half-second after a solve is ignored, so the state stays 6.
        game.tap(10, 316);
        assertEquals(6, game.state());
        game.key(GameHarness.RIGHT_SOFT);
        game.waitFor(8, 3000L);
        // Only REPLAY was used, so the puzzle number stays at 1.
        assertEquals(1, game.staticInt("puzzleNumber"));
    }
}
