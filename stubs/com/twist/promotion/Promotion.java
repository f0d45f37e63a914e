/*
 * STAND-IN for the maker's cross-promotion library, an ad service that no registry serves. It is
 * not the library: it shows a plain screen naming what the game asked to promote, and Back
 * returns to the calling screen.
 */
package com.twist.promotion;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

public final class Promotion implements CommandListener {
    private MIDlet midlet;
    private Displayable caller;

    public Promotion(MIDlet midlet) {
        this.midlet = midlet;
    }

    /**
     * Shows the promotion screen for the game's category, language, and the two ids it passes.
     */
    public void show(Displayable caller, MIDlet midlet, String category, String language, String id, String channel) {
        this.caller = caller;
        this.midlet = midlet;
        Form form = new Form("MORE");
        form.append("More games: " + category + ", " + language + ", " + id + ", " + channel);
        form.addCommand(new Command("Back", Command.BACK, 1));
        form.setCommandListener(this);
        Display.getDisplay(this.midlet).setCurrent(form);
    }

    public void commandAction(Command command, Displayable displayable) {
        Display.getDisplay(this.midlet).setCurrent(this.caller);
    }
}
