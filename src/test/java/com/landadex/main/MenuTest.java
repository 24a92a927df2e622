/*
 * Drives the game's main menu on MicroEmulator's headless phone with key codes, taps at the
 * layout's pixel coordinates and reflective reads of private fields. It checks selection, the info
 * page, the sound and music toggles, the links handed to the phone, and sound playback. Each test
 * starts on the menu, and the phone's recorded requests are cleared around every awaited URL, so a
 * leftover URL cannot satisfy a later wait. Settings a test flips are flipped back.
 */
package com.landadex.main;

import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.sound.midi.MidiSystem;

import org.junit.Before;
import org.junit.Test;

import unnamed.AudioSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Start, menu, info page, toggles, FACEBOOK link and sounds, on a 176x220 phone: banners 35 high,
 * menu buttons 88x27 at x 44 and y 49, 81 and 113 (rows 32 apart), corner sprites 36x36 at y 149.
 */
public class MenuTest {

    /**
     * Expected link for both banners and for the info page's ad in these tests.
     */
    private static final String FALLBACK = "www.facebook.com/pages/Sample-Studio/1000000000000";
    private Midlet midlet;
    private MenuPage menu;

    @Before
    public void showMenu() throws Exception {
        midlet = Phone.start();
        menu = Phone.menu();
        // Both the page and the MIDlet show the menu; awaitScreen then waits for this page and for
        // the phone's pending show and hide events.
        menu.showMenu();
        midlet.showMenu();
        Phone.awaitScreen("menu", () -> Phone.current() == menu);
        // Drops URLs from start-up or an earlier test.
        Phone.requests.clear();
    }

    /**
     * Index of the one true flag in the page's selection array, or -1 if none; a second true flag
     * fails the test.
     */
    private int selected() {
        boolean[] selection = (boolean[]) Phone.field(menu, "selection");
        int found = -1;
        for (int i = 0; i < selection.length; i++) {
            if (selection[i]) {
                assertEquals("one item selected", -1, found);
                found = i;
            }
        }
        return found;
    }

    /**
     * A full press and release, as the phone delivers a key.
     */
    private void press(int key) {
        menu.keyPressed(key);
        menu.keyReleased(key);
    }

    private void tap(int x, int y) {
        menu.pointerPressed(x, y);
        menu.pointerReleased(x, y);
    }

    /**
     * The info page is showing when the page's state field is 2.
     */
    private boolean inInfo() {
        return ((Integer) Phone.field(menu, "state")).intValue() == 2;
    }

    private void awaitRequest(String url) throws InterruptedException {
        Phone.await(url, () -> Phone.requests.contains(url));
        // Cleared so the next wait needs a fresh request.
        Phone.requests.clear();
    }

    @Test
    public void startShowsLoadingScreenThenMenuAfterEightSeconds() {
        assertTrue(Phone.firstScreen instanceof LoadingPage);
        assertEquals(160, Phone.field(Phone.firstScreen, "frameCount"));
        assertTrue(Phone.current() instanceof MenuPage);
        // The menu opens with item 1 selected.
        assertEquals(1, selected());
        assertEquals(35, MenuPage.bannerHeight);
    }

    @Test
    public void upAndDownMoveThroughEveryItemAndWrap() {
        // From item 1, eight presses of key -2 visit 2 to 7, wrap to 0 and return to 1.
        int[] down = {2, 3, 4, 5, 6, 7, 0, 1};
        for (int i = 0; i < down.length; i++) {
            press(-2);
            assertEquals(down[i], selected());
        }
        press(-1);
        assertEquals(0, selected());
        // Key -1 moves up, so a second press from 0 wraps to 7.
        press(-1);
        assertEquals(7, selected());
    }

    @Test
    public void tapActivatesTheRegionItHitsAndNothingElse() {
        // x 10 is left of the buttons, which span x 44 to 131, so nothing changes.
        tap(10, 100);
        assertEquals(1, selected());
        assertFalse(inInfo());
        assertTrue(Phone.current() instanceof MenuPage);

        // y 95 lies in the second button, rows 81 to 107.
        tap(88, 95);
        assertTrue(inInfo());
    }

    @Test
    public void tapRegionsOfButtonsSpritesLabelAndBanners() throws Exception {
        // The third button ends at y 139, and x 88 falls between the corner sprites at x 0 to 35
        // and 140 to 175.
        tap(88, 150);
        assertEquals("below the third button: nothing", 1, selected());
        // y 78 is in the gap between Play (rows 49 to 75) and the second button.
        tap(88, 78);
        Phone.await("the gap under Play belongs to Play", () -> Phone.current() instanceof GamePage);
        midlet.showMenu();
        Phone.awaitScreen("menu", () -> Phone.current() == menu);

        boolean sound = AudioSettings.isSoundOn();
        // The left corner sprite toggles sound; the second tap restores it.
        tap(10, 160);
        assertEquals(!sound, AudioSettings.isSoundOn());
        tap(10, 160);
        boolean music = AudioSettings.isMusicOn();
        tap(166, 160);
        assertEquals(!music, AudioSettings.isMusicOn());
        tap(166, 160);

        // y 180 is below the sprites' top (149) and above the bottom banner (185 on), so it hits
        // the label.
        tap(88, 180);
        awaitRequest("www.facebook.com/pages/Sample-Page/100000000000000");
        // Banner taps are tested only after the first banner request has set vservAdBanner.
        Phone.await("first banner request", () -> midlet.vservAdBanner != null);
        tap(88, 10);
        awaitRequest(FALLBACK);
        // y 200 is in the bottom banner, rows 185 to 219.
        tap(88, 200);
        awaitRequest(FALLBACK);
    }

    @Test
    public void infoPageScrollsClicksTheAdAndGoesBack() throws Exception {
        // Item 2 opens the info page; key -5 activates the selected item.
        press(-2);
        press(-5);
        assertTrue(inInfo());
        MenuLayout layout = (MenuLayout) Phone.field(menu, "infoPage");
        int top = layout.centerY;
        // One tick moves the layout's centerY up.
        menu.tick();
        assertTrue("scrolls up", layout.centerY < top);

        Phone.await("first banner request", () -> midlet.vservAdBanner != null);
        press(-1);
        awaitRequest(FALLBACK);
        tap(88, 10);
        awaitRequest(FALLBACK);
        // Key -7 goes back to the menu.
        press(-7);
        assertFalse(inInfo());

        press(-2);
        press(-5);
        // A tap at the bottom-right corner also leaves the info page.
        tap(170, 215);
        assertFalse(inInfo());
    }

    @Test
    public void soundAndMusicItemsFlipSettingsAndSprites() {
        boolean sound = AudioSettings.isSoundOn();
        // Three downs from 1 select item 4, which toggles sound.
        press(-2);
        press(-2);
        press(-2);
        press(-5);
        assertEquals(!sound, AudioSettings.isSoundOn());
        // The sound toggle sets musicState to 0 when sound was on, 1 when off.
        assertEquals(sound ? 0 : 1, Phone.field(menu, "musicState"));
        press(-5);
        assertEquals(sound, AudioSettings.isSoundOn());

        boolean music = AudioSettings.isMusicOn();
        // One more down selects item 5, which toggles music and sets soundState the same way.
        press(-2);
        press(-5);
        assertEquals(!music, AudioSettings.isMusicOn());
        assertEquals(music ? 0 : 1, Phone.field(menu, "soundState"));
        press(-5);
        assertEquals(music, AudioSettings.isMusicOn());
    }

    @Test
    public void facebookItemHandsThePageToThePhone() throws Exception {
        // Five downs from 1 select item 6, the FACEBOOK item.
        for (int i = 0; i < 5; i++) {
            press(-2);
        }
        press(-5);
        awaitRequest("www.facebook.com/pages/Sample-Page/100000000000000");
    }

    @Test
    public void soundsPlayOnlyWithMusicOn() throws Exception {
        Player music = (Player) Phone.field(midlet.objsound, "bgmCar");
        Player gameOver = (Player) Phone.field(midlet.objsound, "sfxGameOver");
        Vector<String> events = new Vector<>();
        gameOver.addPlayerListener((player, event, data) -> events.add(event));

        // With music off, playSound(2) must not start bgmCar and playSound(3) must send
        // sfxGameOver no event; finally turns music back on even after a failed assert.
        AudioSettings.toggleMusic();
        try {
            midlet.objsound.playSound(2);
            midlet.objsound.playSound(3);
            // Gives a started sound time to change state or send events.
            Thread.sleep(500);
            assertTrue(music.getState() != Player.STARTED);
            assertTrue(events.isEmpty());
        } finally {
            AudioSettings.toggleMusic();
        }
        midlet.objsound.playSound(2);
        assertEquals(Player.STARTED, music.getState());
        // The MIDI file must last over 3,600,000,000 microseconds, one hour, so the music does not
        // reach its end during the test.
        long loop = MidiSystem.getSequence(Midlet.class.getResourceAsStream("/sound/car.mid")).getMicrosecondLength();
        assertTrue("the music's loop point is hours away", loop > 3600000000L);
        midlet.objsound.playSound(3);
        Phone.await("game over sound", () -> events.contains(PlayerListener.END_OF_MEDIA));
        midlet.objsound.stopAll();
        // stopAll leaves the music player prefetched, not closed.
        assertEquals(Player.PREFETCHED, music.getState());
    }
}
