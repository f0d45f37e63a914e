import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The game's MIDlet: makes the one PuzzleCanvas, shows it and starts its game loop.
 */
public final class PuzzleMIDlet extends MIDlet {
    private PuzzleCanvas canvas;

    protected void startApp() {
        // startApp runs again after each pauseApp, so the canvas and its loop are made once.
        if (this.canvas == null) {
            this.canvas = new PuzzleCanvas(this);
            // The canvas is its own Runnable. Its game loop runs on this thread, apart from the
            // phone's event thread.
            new Thread(this.canvas).start();
        }
        // This runs on every start, so the canvas is shown again after a pause.
        Display.getDisplay(this).setCurrent(this.canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
