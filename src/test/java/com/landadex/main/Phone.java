package com.landadex.main;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertTrue;

/**
 * Starts the game once per JVM in MicroEmulator's headless phone and gives the tests its screens.
 */
final class Phone {

    /** The URLs that the game handed to the phone's platformRequest. */
    static final List<String> requests = new Vector<>();
    /** What the program printed since it started. */
    static final StringBuffer printed = new StringBuffer();
    /** The screen shown right after the start. */
    static Displayable firstScreen;
    private static Midlet midlet;

    private Phone() {
    }

    /** Starts the MIDlet once and waits for the main menu. */
    static synchronized Midlet start() throws Exception {
        if (midlet == null) {
            Message.addListener((level, title, text, error) -> {
                if (text != null && text.contains("following URL: ")) {
                    requests.add(text.substring(text.indexOf("following URL: ") + 15));
                }
            });
            PrintStream out = System.out;
            System.setOut(new PrintStream(out, true) {
                public void println(String line) {
                    printed.append(line).append('\n');
                    super.println(line);
                }
            });
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "com.landadex.main.Midlet"});
            midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
            await("first screen", () -> current() != null);
            firstScreen = current();
            await("main menu", () -> current() instanceof MenuPage);
        }
        return midlet;
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static MenuPage menu() {
        return (MenuPage) field(midlet, "menuPage");
    }

    static GamePage game() {
        return (GamePage) field(midlet, "gamePage");
    }

    /** Waits up to 15 s for a condition. */
    static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    /** Waits for a screen change, then for the phone to deliver its show and hide notices. */
    static void awaitScreen(String what, BooleanSupplier shown) throws InterruptedException {
        await(what, shown);
        AtomicBoolean handled = new AtomicBoolean();
        Display.getDisplay(midlet).callSerially(() -> handled.set(true));
        await("phone events", handled::get);
    }

    /** Reads a private field of one of the game's objects. */
    static Object field(Object owner, String name) {
        try {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
