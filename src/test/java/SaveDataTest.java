import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;

public class SaveDataTest {
    /**
     * A classic solve records the time and unlocks the next puzzle, a store opened again reads
     * both back with the saved theme, and a slower solve leaves the best time as it was.
     */
    @Test
    public void solvesAreSavedAndTheBestTimeIsTheLowest() throws Exception {
        GameHarness game = GameHarness.startAtFirstPuzzle();
        assertFalse(SaveData.isUnlocked(1));
        game.solve();
        game.waitFor(8, 3000L);
        int best = SaveData.getBestTime(0);
        assertEquals(game.intField("lastTime"), best);
        assertTrue(SaveData.isUnlocked(1));

        // Blanking the static arrays and building SaveData again means the values checked next
        // come only from the store.
        forget("unlocked", new boolean[33]);
        forget("bestTimes", new int[33]);
        forget("themeFlags", new int[1]);
        new SaveData();
        assertTrue(SaveData.isUnlocked(1));
        assertEquals(best, SaveData.getBestTime(0));
        assertEquals(1, SaveData.loadFlag(0));

        // REPLAY, then a solve that takes over a second longer.
        game.key(GameHarness.RIGHT_SOFT);
        game.paint();
        short[][] path = GameAssets.puzzles[0];
        game.tapDot(path[0][0], path[0][1]);
        // Waits 1.5 s plus the best time before finishing, so whole-second timing still exceeds
        // the best. For example, a best of 1 gives 2.5 s.
        Thread.sleep(1500L + 1000L * best);
        for (int dot = 1; dot < path.length; dot++) {
            game.tapDot(path[dot][0], path[dot][1]);
        }
        game.waitFor(8, 3000L);
        assertTrue(game.intField("lastTime") > best);
        assertEquals(best, SaveData.getBestTime(0));
    }

    private static void forget(String name, Object empty) throws Exception {
        Field field = SaveData.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, empty);
    }
}
