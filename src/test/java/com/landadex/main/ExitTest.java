/*
 * Walks the exit path by keys: two down moves from Play reach Exit, the alert asks first, No
 * returns to the menu with the midlet still alive, and Yes destroys it.
 */
package com.landadex.main;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

public class ExitTest {

    @Test
    public void exitAsksFirstThenNoReturnsAndYesEndsTheMidlet() throws Exception {
        Midlet midlet = Phone.start();
        MenuPage menu = Phone.menu();
        menu.keyReleased(-2);
        menu.keyReleased(-2);
        menu.keyReleased(-5);
        Alert alert = (Alert) Phone.current();
        assertEquals("Leaving Game ?", alert.getTitle());

        menu.commandAction((Command) Phone.field(menu, "noCommand"), alert);
        Phone.awaitScreen("menu", () -> Phone.current() == menu);
        assertNotNull(MIDletBridge.getMIDletContext(midlet));

        // The cursor is still on Exit after No, so the same key opens the alert again.
        menu.keyReleased(-5);
        menu.commandAction((Command) Phone.field(menu, "yesCommand"), Phone.current());
        assertNull("destroyed", MIDletBridge.getMIDletContext(midlet));
    }
}
