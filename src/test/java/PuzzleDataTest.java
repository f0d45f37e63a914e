/*
 * Checks the 32 puzzle paths in GameAssets so that each can be drawn under the game's move rules.
 * Each path must hold 3 to 40 dots and match its edgeUsed entry in length. Every dot must lie on a
 * 5-by-7 grid, and every step must go to one of the eight neighbouring dots. No segment may be
 * repeated in either direction.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PuzzleDataTest {
    /**
     * Each of the 32 paths stays on the board, steps between neighbouring dots and never traces a
     * segment twice, so it can be drawn as the game's move rules ask.
     */
    @Test
    public void everyPathCanBeTracedOnTheBoard() {
        assertEquals(32, GameAssets.puzzles.length);
        for (int puzzle = 0; puzzle < 32; puzzle++) {
            short[][] path = GameAssets.puzzles[puzzle];
            assertTrue("puzzle " + (puzzle + 1), path.length >= 3 && path.length <= 40);
            assertEquals(path.length, GameAssets.edgeUsed[puzzle].length);
            Set segments = new HashSet();
            for (int dot = 0; dot < path.length; dot++) {
                assertTrue("puzzle " + (puzzle + 1), path[dot][0] >= 0 && path[dot][0] <= 4 && path[dot][1] >= 0 && path[dot][1] <= 6);
                if (dot > 0) {
                    int across = Math.abs(path[dot][0] - path[dot - 1][0]);
                    int down = Math.abs(path[dot][1] - path[dot - 1][1]);
                    assertTrue("puzzle " + (puzzle + 1) + " dot " + dot, across <= 1 && down <= 1 && across + down > 0);
                    // Each dot becomes the key x*10+y, and a segment becomes smaller*100+larger,
                    // so (1,2)→(2,3) and (2,3)→(1,2) both give 1223. Set.add then returns false on
                    // a repeat.
                    int from = path[dot - 1][0] * 10 + path[dot - 1][1];
                    int to = path[dot][0] * 10 + path[dot][1];
                    assertTrue("puzzle " + (puzzle + 1) + " dot " + dot, segments.add(Integer.valueOf(Math.min(from, to) * 100 + Math.max(from, to))));
                }
            }
        }
    }
}
