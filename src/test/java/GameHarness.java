import java.lang.reflect.Field;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game as the phone would, in MicroEmulator's display-less host, and drives it with
 * the keys and taps a player uses. Each test class runs in its own JVM, so each starts a fresh
 * game on an empty record store.
 */
final class GameHarness {
    /**
     * The key codes keyPressed receives. LEFT_SOFT and RIGHT_SOFT match Platform's soft keys.
     */
    static final int UP = -1;
    static final int DOWN = -2;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static final int FIRE = -5;
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;

    final MIDlet midlet;
    final PuzzleCanvas canvas;

    private GameHarness(MIDlet midlet, PuzzleCanvas canvas) {
        this.midlet = midlet;
        this.canvas = canvas;
    }

    /**
     * Starts PuzzleMIDlet and waits until its canvas is on the display.
     */
    static GameHarness start() throws Exception {
        // The in-memory record store starts each JVM with empty progress. 240 by 320 is the screen
        // size every test's coordinates assume.
        Headless.main(new String[]{"--usesystemclassloader", "--rms", "memory", "--resizableDevice", "240", "320", "PuzzleMIDlet"});
        long end = System.currentTimeMillis() + 10000L;
        while (System.currentTimeMillis() < end) {
            MIDlet midlet = MIDletBridge.getCurrentMIDlet();
            // The canvas becomes current only once startApp has run, so this polls for up to 10 s.
            if (midlet != null && Display.getDisplay(midlet).getCurrent() instanceof PuzzleCanvas) {
                return new GameHarness(midlet, (PuzzleCanvas) Display.getDisplay(midlet).getCurrent());
            }
            Thread.sleep(50L);
        }
        throw new AssertionError("the game did not put its canvas on the display");
    }

    /**
     * Starts the game, waits past the logo and the splash, and takes the first theme with OK.
     */
    static GameHarness startAtMenu() throws Exception {
        GameHarness game = start();
        // State 9 is where LEFT_SOFT takes the first theme.
        game.waitFor(9, 9000L);
        game.key(LEFT_SOFT);
        return game;
    }

    /**
     * Starts the game and opens puzzle 1 through PLAY, CLASSIC, SET#1 and a tap on its tile.
     */
    static GameHarness startAtFirstPuzzle() throws Exception {
        GameHarness game = startAtMenu();
        game.tapMenu(0);
        game.tapMenu(0);
        game.tapMenu(0);
        game.tapTile(1);
        return game;
    }

    /**
     * Waits until the game's state is the one given, failing after the timeout.
     */
    void waitFor(int state, long timeout) throws Exception {
        long end = System.currentTimeMillis() + timeout;
        // The game loop changes the state on its own thread, so this polls every 20 ms.
        while (this.state() != state) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("state " + this.state() + " where " + state + " was awaited");
            }
            Thread.sleep(20L);
        }
    }

    /**
     * Waits until the phone shows the game's canvas, or another screen, and returns what it shows.
     */
    Displayable waitForScreen(boolean canvasShown) throws Exception {
        long end = System.currentTimeMillis() + 3000L;
        while ((Display.getDisplay(this.midlet).getCurrent() == this.canvas) != canvasShown) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the screen did not change");
            }
            Thread.sleep(20L);
        }
        return Display.getDisplay(this.midlet).getCurrent();
    }

    int state() throws Exception {
        return this.intField("state");
    }

    int intField(String name) throws Exception {
        // This reads the canvas's fields by name. A renamed field fails with NoSuchFieldException.
        return ((Integer) field(name).get(this.canvas)).intValue();
    }

    boolean booleanField(String name) throws Exception {
        return ((Boolean) field(name).get(this.canvas)).booleanValue();
    }

    Object objectField(String name) throws Exception {
        return field(name).get(this.canvas);
    }

    private static Field field(String name) throws Exception {
        // getDeclaredField finds only fields declared in PuzzleCanvas itself, not those inherited
        // from Canvas.
        Field field = PuzzleCanvas.class.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the action on the phone's event thread, in turn with its own paints and key events,
     * and waits until it has run.
     */
    private void onPhone(final Runnable action) throws Exception {
        // Arrays, because the anonymous Runnable can capture only final locals. They carry the
        // outcome back to this thread.
        final Throwable[] failure = new Throwable[1];
        final boolean[] done = new boolean[1];
        // callSerially runs the action on the event thread after the events already queued, so
        // test calls never run alongside a paint.
        Display.getDisplay(this.midlet).callSerially(new Runnable() {
            public void run() {
                try {
                    action.run();
                } catch (Throwable t) {
                    failure[0] = t;
                }
                // Set and notified under the lock the waiting thread holds, so the notice cannot
                // be lost between its check and its wait.
                synchronized (done) {
                    done[0] = true;
                    done.notifyAll();
                }
            }
        });
        synchronized (done) {
            long end = System.currentTimeMillis() + 3000L;
            while (!done[0] && System.currentTimeMillis() < end) {
                // The wait wakes every 100 ms to check the 3 s limit.
                done.wait(100L);
            }
        }
        if (failure[0] != null) {
            // A failure thrown on the phone's thread is thrown again here, so the test fails.
            throw new AssertionError(failure[0]);
        }
        if (!done[0]) {
            throw new AssertionError("the phone did not run the event");
        }
    }

    /**
     * Paints the current screen, as the phone does on each repaint, into a 240x320 image.
     */
    Image paint() throws Exception {
        final Image image = Image.createImage(240, 320);
        this.onPhone(new Runnable() {
            public void run() {
                GameHarness.this.canvas.paint(image.getGraphics());
            }
        });
        return image;
    }

    static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops alpha, so pixels compare as RGB only.
        return rgb[0] & 0xffffff;
    }

    void key(final int keyCode) throws Exception {
        this.onPhone(new Runnable() {
            public void run() {
                GameHarness.this.canvas.keyPressed(keyCode);
            }
        });
    }

    void press(final int x, final int y) throws Exception {
        this.onPhone(new Runnable() {
            public void run() {
                GameHarness.this.canvas.pointerPressed(x, y);
            }
        });
    }

    void release(final int x, final int y) throws Exception {
        this.onPhone(new Runnable() {
            public void run() {
                GameHarness.this.canvas.pointerReleased(x, y);
            }
        });
    }

    /**
     * A tap: press and release at one point, each after a paint, as a player taps what is shown.
     */
    void tap(int x, int y) throws Exception {
        // The game places what is tapped during paint, so each event follows a paint, as on the
        // phone.
        this.paint();
        this.press(x, y);
        this.paint();
        this.release(x, y);
    }

    /**
     * The middle of a row of the menu on screen, as PuzzleCanvas lays the rows out.
     */
    int menuRowY(int item) throws Exception {
        this.paint();
        // For example, with menuTopOffset 39 and 5 rows, rowTop is 140 + 39 - 40 = 139, and row
        // 1's middle is 139 + 24 + 8 = 171.
        int rowTop = (320 - this.intField("menuTopOffset")) / 2 + this.intField("menuTopOffset") - (this.intField("rowCount") << 3);
        return rowTop + item * 24 + 8;
    }

    void tapMenu(int item) throws Exception {
        this.tap(120, this.menuRowY(item));
    }

    /**
     * Taps the tile of puzzle 1-32 on the puzzle grid where its last paint placed it.
     */
    void tapTile(int puzzle) throws Exception {
        this.paint();
        int x = ((int[]) this.objectField("tileScreenX"))[puzzle];
        int y = ((int[]) this.objectField("tileScreenY"))[puzzle];
        this.tap(x + 8 + 6, y + 4 + 6);
    }

    /**
     * Taps dot col, row of the play board.
     */
    void tapDot(int col, int row) throws Exception {
        // Dots stand 25 px apart across and 28 px apart down from boardX, boardY.
        this.tap(this.intField("boardX") + col * 25, this.intField("boardY") + row * 28);
    }

    /**
     * Traces the whole path of the puzzle that is being played, dot by dot.
     */
    void solve() throws Exception {
        this.paint();
        // Read after a paint, as the other tests read puzzleIndex after one.
        short[][] path = GameAssets.puzzles[this.staticInt("puzzleIndex")];
        for (int dot = 0; dot < path.length; dot++) {
            this.tapDot(path[dot][0], path[dot][1]);
        }
    }

    int staticInt(String name) throws Exception {
        // get(null) reads a static field.
        return ((Integer) field(name).get(null)).intValue();
    }
}
