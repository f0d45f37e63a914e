import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * An undisplayed canvas that PuzzleCanvas asks whether the phone it runs on has a touch screen
 * (hasPointerEvents) and key repeat (hasRepeatEvents). Every canvas of a phone answers alike, so
 * the game's canvas is taken only to name that phone.
 */
final class InputCapabilities extends Canvas {
    InputCapabilities(Canvas canvas) {
    }

    /**
     * It is never shown, so it paints nothing.
     */
    protected void paint(Graphics g) {
    }
}
