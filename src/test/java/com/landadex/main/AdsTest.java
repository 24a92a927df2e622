/*
 * Runs the menu and game screens against a local HTTP ad server and checks what an ad answer does:
 * the banner the screens paint, the tracker requests, redirects, empty or failed answers, and
 * where a banner tap is handed on. serve writes the answer the server returns and waits for the
 * loader, while pixel paints a screen off-screen to read one colour back. The ad URL lives in
 * static fields, so tests that change it restore it in a finally block.
 */
package com.landadex.main;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import adserver.AdServer;
import unnamed.GameView;
import unnamed.VservAdLoader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Banner ads from the ad server stand-in on a free loopback port; the banner it serves is 4x4 and
 * green, the loading banner grey.
 */
public class AdsTest {

    private static final int GREEN = 0x00B400;
    private static final int GREY = 0xA0A0A0;
    private static HttpServer server;
    private static File adFile;
    private static String base;
    private Midlet midlet;

    @BeforeClass
    public static void startAdServer() throws Exception {
        File dir = Files.createTempDirectory("ads").toFile();
        adFile = new File(dir, "ad.txt");
        File banner = new File(dir, "banner.png");
        Files.copy(AdsTest.class.getResourceAsStream("/images/game/correct.png"), banner.toPath());
        // Port 0 lets the system pick a free port; the real one is read back into base.
        server = AdServer.start(0, adFile, banner);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Any request to /moved gets a 302 whose Location points back at the ad path with a
        // different ua value, which the redirect test looks for.
        server.createContext("/moved", exchange -> {
            exchange.getResponseHeaders().add("Location", base + "ad?ua=moved");
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
        });
        System.setProperty("adServerUrl", base + "ad?ua=phone");
    }

    @AfterClass
    public static void stopAdServer() {
        server.stop(0);
    }

    @Before
    public void showMenu() throws Exception {
        midlet = Phone.start();
        midlet.showMenu();
        Phone.awaitScreen("menu", () -> Phone.current() instanceof MenuPage);
    }

    private void serve(String ad) throws Exception {
        Files.write(adFile.toPath(), ad.getBytes("UTF-8"));
        midlet.VadRequest();
        VservAdLoader loader = midlet.vservAdBanner;
        // The request runs in the background, so the test polls the loader's private loading flag
        // until it turns false before checking anything.
        Phone.await("ad request", () -> !(Boolean) Phone.field(loader, "loading"));
    }

    private void serveImageAd(String action) throws Exception {
        // The answer is line based: a type line, the banner URL, the action, four empty lines,
        // then a tracker URL and a comma-separated pair of URLs, each of which the first test
        // expects to see requested.
        serve("image\n" + base + "banner.png\n" + action + "\n\n\n\n\n" + base + "track\n" + base + "seen1," + base + "seen2\n");
    }

    /** The colour a screen paints at a point, as the phone would show it. */
    private static int pixel(Canvas screen, int x, int y) throws Exception {
        Image image = Image.createImage(176, 220);
        Graphics g = image.getGraphics();
        // paint is protected, so it is called by reflection; the mask drops the alpha byte so the
        // result compares against the plain RGB constants.
        screen.getClass().getDeclaredMethod("paint", Graphics.class).invoke(screen, g);
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void imageAdFillsTheBannersOfMenuAndGameAndFiresTrackers() throws Exception {
        serveImageAd("http://127.0.0.1/page");
        assertEquals(4, Midlet.serverAd.getWidth());
        assertTrue(Phone.printed.toString().contains("POST /ad?zoneId=YOUR_ZONE_ID ua=phone"));
        Phone.await("trackers", () -> Phone.printed.toString().contains("GET /track")
                && Phone.printed.toString().contains("GET /seen1") && Phone.printed.toString().contains("GET /seen2"));

        // On 176x220 the banners are 35 high: the top one ends at y 35, so the 4-pixel ad covers
        // rows 31 to 34, and the bottom one starts at 185 and covers 185 to 188.
        assertEquals(GREEN, pixel(Phone.menu(), 1, 33));
        assertEquals(GREEN, pixel(Phone.menu(), 1, 186));
        midlet.showGamePage();
        GamePage.state = 1;
        assertEquals(GREEN, pixel(Phone.game(), 1, 33));
        assertEquals(GREEN, pixel(Phone.game(), 1, 186));
    }

    @Test
    public void emptyOrFailedAnswerLeavesTheLoadingBanners() throws Exception {
        // A non-null image before the request shows that an empty answer clears serverAd rather
        // than leaving it untouched.
        Midlet.serverAd = Image.createImage(4, 4);
        serve("");
        assertNull(Midlet.serverAd);
        assertEquals(GREY, pixel(Phone.menu(), 1, 33));

        String url = GameView.adServerUrl;
        // Binding and then closing a socket yields a port with nothing listening, so the request
        // fails to connect.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        GameView.adServerUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/ad?ua=phone";
        try {
            Midlet.serverAd = Image.createImage(4, 4);
            midlet.VadRequest();
            Phone.await("failure", () -> Midlet.serverAd == null);
        } finally {
            GameView.adServerUrl = url;
        }
    }

    @Test
    public void redirectedAdRequestIsSentToTheNewAddress() throws Exception {
        String url = GameView.adServerUrl;
        GameView.adServerUrl = base + "moved?ua=phone";
        try {
            Midlet.serverAd = null;
            serveImageAd("");
            assertTrue(Phone.printed.toString().contains("POST /ad?ua=moved ua=phone"));
            assertEquals(4, Midlet.serverAd.getWidth());
        } finally {
            GameView.adServerUrl = url;
        }
    }

    private void click(String action, String handedOn) throws Exception {
        serveImageAd(action);
        Phone.requests.clear();
        // y 10 is above the 35-pixel top banner edge, so the menu selects the top ad and activates
        // it.
        Phone.menu().pointerReleased(88, 10);
        Phone.await(handedOn, () -> Phone.requests.contains(handedOn)
                || Phone.printed.toString().contains(handedOn));
    }

    @Test
    public void bannerClickRunsTheAdsActionOrOpensTheFallbackPage() throws Exception {
        click("http://127.0.0.1/landing", "http://127.0.0.1/landing");
        click("tel:5550100", "tel:5550100");
        click("wtai://wp/mc;5550101", "tel:5550101");
        click("sms:5550102?body=HELLO", "SMS to 5550102: HELLO");
        // With an empty action the click falls back to a fixed page.
        click("", "www.facebook.com/pages/Sample-Studio/1000000000000");
    }
}
