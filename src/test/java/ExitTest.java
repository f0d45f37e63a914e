import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {
    /**
     * EXIT ends the MIDlet: the phone takes back the screen for its own launcher.
     */
    @Test
    public void exitEndsTheGame() throws Exception {
        GameHarness game = GameHarness.startAtMenu();
        // The tap lands near the bottom-right corner of the 240 by 320 screen, on EXIT.
        game.tap(230, 315);
        assertEquals(4, game.state());
        long end = System.currentTimeMillis() + 3000L;
        // The MIDlet ends some time after the tap, so the test polls for up to 3 s.
        while (MIDletBridge.getCurrentMIDlet() == game.midlet && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        assertNotSame(game.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
