/*
 * A JUnit test drives the game through GameHarness and the emulator to check the two menu entries
 * that leave the game. It registers a listener on the emulator's Message channel to catch the text
 * the game hands to the phone, then checks that the menu still answers. It opens the promotion
 * screen with a menu tap, fires that screen's Back command straight at its listener, and expects
 * the canvas and menu state back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

public class HostTest {
    /**
     * BASIC VERSION hands the store link to the phone and the menu goes on answering; MORE puts
     * up the promotion screen, whose Back returns to the menu.
     */
    @Test
    public void basicVersionAndMoreHandTheGameToThePhone() throws Exception {
        final List messages = new ArrayList();
        Message.addListener(new MessageListener() {
            public void showMessage(int level, String title, String text, Throwable throwable) {
                // The add here and the read below both lock the list itself, so the size check
                // sees a settled list.
                synchronized (messages) {
                    messages.add(text);
                }
            }
        });
        GameHarness game = GameHarness.startAtMenu();
        game.key(GameHarness.DOWN);
        game.key(GameHarness.FIRE);
        // Polls every 20 ms for up to 3 s; the loop stops at the first message or at the deadline,
        // so a missing message fails the size check instead of hanging.
        long end = System.currentTimeMillis() + 3000L;
        while (messages.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20L);
        }
        synchronized (messages) {
            assertEquals(1, messages.size());
            assertTrue((String) messages.get(0), ((String) messages.get(0)).endsWith("http://www.getjar.com/glowpuzzle"));
        }
        // The game stays in state 2 after the handoff, so DOWN and FIRE still open a page in state
        // 10, which RIGHT_SOFT leaves.
        assertEquals(2, game.state());
        game.key(GameHarness.DOWN);
        game.key(GameHarness.FIRE);
        assertEquals(10, game.state());
        game.key(GameHarness.RIGHT_SOFT);

        game.tapMenu(4);
        Displayable promotion = game.waitForScreen(false);
        assertTrue(promotion instanceof Form);
        // Back, as the phone's soft key gives it to the screen's listener.
        Command back = (Command) ((java.util.Vector) call(promotion, "getCommands")).elementAt(0);
        assertEquals(Command.BACK, back.getCommandType());
        ((CommandListener) call(promotion, "getCommandListener")).commandAction(back, promotion);
        assertSame(game.canvas, game.waitForScreen(true));
        assertEquals(2, game.state());
        game.tapMenu(0);
        assertEquals(1, game.intField("menuLevel"));
    }

    /**
     * Looks up a no-argument method declared on Displayable itself and makes it accessible, so
     * members that are not public can be called from the test.
     */
    private static Object call(Displayable displayable, String name) throws Exception {
        java.lang.reflect.Method method = Displayable.class.getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(displayable);
    }
}
