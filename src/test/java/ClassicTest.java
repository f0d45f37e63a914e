import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClassicTest {
    /**
     * CLASSIC: SET#2 stays shut while puzzle 17 is locked; SET#1's grid lights the unlocked
     * tiles; a wrong line flashes into Game Over and REPLAY starts again; a solve unlocks the next
     * puzzle and NEXT opens it; keys choose a tile; puzzle 32 ends in the congratulations, whose
     * NEXT returns to the sets.
     */
    @Test
    public void classicPuzzlesAreChosenPlayedAndSolved() throws Exception {
        GameHarness game = GameHarness.startAtMenu();
        game.tapMenu(0);
        game.tapMenu(0);
        assertEquals(4, game.intField("menuLevel"));
        // SET#2 is the second row. Puzzle 17 is locked on a new store, so the tap changes neither
        // state nor menu level.
        game.press(120, game.menuRowY(1));
        assertEquals(2, game.state());
        // Choosing SET#2 by keys is refused as well.
        game.key(GameHarness.DOWN);
        game.key(GameHarness.FIRE);
        assertEquals(2, game.state());
        assertEquals(4, game.intField("menuLevel"));
        game.key(GameHarness.UP);

        game.tapMenu(0);
        assertEquals(3, game.state());
        // Tile 2 is locked on a new store, so only tile 1 opens play.
        game.tapTile(2);
        assertEquals(3, game.state());
        game.tapTile(1);
        assertEquals(6, game.state());
        game.paint();
        // Tile 1 is puzzle index 0.
        assertEquals(0, game.staticInt("puzzleIndex"));

        short[][] path = GameAssets.puzzles[0];
        game.tapDot(path[0][0], path[0][1]);
        // Skipping path[1] makes the line wrong.
        game.tapDot(path[2][0], path[2][1]);
        assertTrue(game.booleanField("wrongLineFlashing"));
        game.waitFor(7, 3000L);
        game.paint();
        game.key(GameHarness.RIGHT_SOFT);
        assertEquals(6, game.state());
        // REPLAY starts the puzzle again with no moves.
        assertEquals(0, ((int[]) game.objectField("moveCount"))[0]);

        game.solve();
        game.waitFor(8, 3000L);
        assertTrue(SaveData.isUnlocked(1));
        game.key(GameHarness.LEFT_SOFT);
        assertEquals(6, game.state());
        game.paint();
        assertEquals(1, game.staticInt("puzzleIndex"));

        // Pause, SELECT PUZZLE: the cursor starts on puzzle 2, puzzle 1 is lit and puzzle 3 not;
        // LEFT and FIRE open puzzle 1.
        game.key(GameHarness.LEFT_SOFT);
        game.tapMenu(2);
        assertEquals(3, game.state());
        assertNotEquals(GameHarness.pixel(game.paint(), 72 + 8, 118 + 4), GameHarness.pixel(game.paint(), 72 + 48 + 8, 118 + 4));
        assertEquals(1, game.intField("cursorPos"));
        game.key(GameHarness.LEFT);
        game.key(GameHarness.FIRE);
        assertEquals(6, game.state());
        assertEquals(0, game.staticInt("puzzleNumber"));

        // Puzzles 2-31 are unlocked in the save directly, so tile 32 can be reached.
        for (int puzzle = 2; puzzle < 32; puzzle++) {
            SaveData.setUnlocked(puzzle, true);
        }
        game.key(GameHarness.LEFT_SOFT);
        game.tapMenu(2);
        game.key(GameHarness.RIGHT_SOFT);
        game.tapMenu(1);
        assertEquals(3, game.state());
        game.tapTile(32);
        game.paint();
        // Tile 32 is puzzle index 31, the last puzzle.
        assertEquals(31, game.staticInt("puzzleIndex"));
        game.solve();
        game.waitFor(8, 3000L);
        // Solving the last puzzle makes puzzleNumber 32, the slot that opens the congratulations.
        assertEquals(32, game.staticInt("puzzleNumber"));
        game.paint();
        game.key(GameHarness.LEFT_SOFT);
        assertEquals(2, game.state());
        assertEquals(4, game.intField("menuLevel"));
    }
}
