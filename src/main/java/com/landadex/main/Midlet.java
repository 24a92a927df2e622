/*
 * Runs the app's lifecycle and page switching. startApp sends a start-time ad request, while
 * constructorMainApp builds the three pages and the sound manager and starts a timer that drives
 * GameLoopTask. showMenu, showGamePage and startMainApp switch the display and record the current
 * page in PRESENT, which showMidBillboard reads to pick the page resumeMainApp returns to. The ad
 * callbacks set the static serverAd image that GamePage draws in its banner slots. showMenu and
 * showGamePage use objects created in constructorMainApp, so it must run first.
 */
package com.landadex.main;

import java.util.Hashtable;
import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AdListener;
import unnamed.AdRequest;
import unnamed.AdStatusListener;
import unnamed.GameLoopTask;
import unnamed.SoundManager;
import unnamed.VservAdLoader;

public class Midlet extends MIDlet implements AdListener, AdStatusListener {

    public static final int First_AD = 1;
    public static final int Second_AD = 2;
    public static int AD_STATE = First_AD;
    private Timer timer;
    //Main pages
    private LoadingPage loadingPage;
    private MenuPage menuPage;
    private GamePage gamePage;
    /**
     * Timer period in milliseconds. LoadingPage treats 1000 / GAME_SPEED as frames per second, so
     * 50 gives 20 frames per second.
     */
    public static int GAME_SPEED = 50;
    public Displayable vservDisplayableMidWrapper;
    private String zoneId = "YOUR_ZONE_ID";
    public String strAdVser;
    public SoundManager objsound;
    public VservAdLoader vservAdBanner;

    public void beginApp() {
    }

    public void startApp() {


        // Ad settings are passed as string values. This start request uses proceedTime "30", and
        // the mid request uses "15".
        Hashtable ht = new Hashtable();
        ht.put("zoneId", zoneId);
        ht.put("showAt", "start");
        ht.put("viewMandatory", "false");
        ht.put("proceedTime", "30");
        new AdRequest(this, ht);
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
    }

    /**
     * + Display Menu Page
     */
    public void showMenu() {

        // PRESENT is set before the switch so that a later showMidBillboard knows which page to
        // restore.
        PRESENT = MENU_PAGE;
        objsound.stopAll();
        menuPage.refreshSettings();
        Display.getDisplay(this).setCurrent(menuPage);

    }

    /**
     * + Display Game Page
     */
    public void showGamePage() {
        // JOKE_PAGE marks the game page. resetToIntro puts GamePage in state 2 and restarts the
        // board before it becomes visible.
        PRESENT = JOKE_PAGE;
        gamePage.resetToIntro();
        Display.getDisplay(this).setCurrent(gamePage);
    }

    public void resumeMainApp() {
        Display.getDisplay(this).setCurrent(vservDisplayableMidWrapper);

    }

    public void constructorMainApp() {
        loadingPage = new LoadingPage(this);
        menuPage = new MenuPage(this);
        gamePage = new GamePage(this);
        objsound = new SoundManager(this);
        startTimer(this);

    }

    public void startMainApp() {
        PRESENT = LOADING_PAGE;
        AD_STATE = First_AD;
        Display.getDisplay(this).setCurrent(loadingPage);
    }

    /**
     * Creates a timer for the game
     *
     * @param midlet
     */
    private void startTimer(Midlet midlet) {
        // The null check keeps repeated calls from starting a second timer. The task first runs
        // after 10 ms, then every GAME_SPEED ms.
        if (timer == null) {
            this.timer = new Timer();
            timer.schedule(new GameLoopTask(midlet, loadingPage, menuPage, gamePage), 10, GAME_SPEED);
        }
    }

    public void showMidBillboard() {
        // State 0 pauses the game, so GamePage paints its pause image while the ad is up.
        GamePage.state = 0;

        // If PRESENT matches none of the three pages, the wrapper keeps its previous value.
        if (PRESENT == MENU_PAGE) {

            vservDisplayableMidWrapper = menuPage;

        } else if (PRESENT == JOKE_PAGE) {

            vservDisplayableMidWrapper = gamePage;
        } else if (PRESENT == LOADING_PAGE) {

            vservDisplayableMidWrapper = loadingPage;
        }

        Hashtable ht = new Hashtable();
        ht.put("zoneId", zoneId);
        ht.put("showAt", "mid");
        ht.put("viewMandatory", "false");
        ht.put("proceedTime", "15");
        new AdRequest(this, ht);

    }

    public void vservAdReceived(java.lang.Object obj) {

        // Only image ads are stored. Text ads leave serverAd unchanged.
        if (((VservAdLoader) obj).getAdType().equals("image")) {
            serverAd = (Image) ((VservAdLoader) obj).getContent();

        } else if (((VservAdLoader) obj).getAdType().equals("text")) {
        }

    }

    public void VadRequest() {
        vservAdBanner = new VservAdLoader(this);
        vservAdBanner.startLoading();
    }

    public static boolean logic = true;
    public static final int LOADING_PAGE = 0;
    public static final int MENU_PAGE = 1;
    public static final int JOKE_PAGE = 2;
    public static int PRESENT = LOADING_PAGE;
    public static Image serverAd;

    public void vservAdFailed(java.lang.Object obj) {
        // With serverAd null, GamePage draws MenuPage.loadingImage in both banner slots instead.
        this.serverAd = null;

    }

    public void exitApp() {
        Hashtable ht = new Hashtable();
        ht.put("zoneId", zoneId);
        ht.put("showAt", "end");
        ht.put("viewMandatory", "false");
        ht.put("proceedTime", "30");
        new AdRequest(this, ht);
    }

    public void ClickAd() {

        // vservAdBanner is assigned only in VadRequest, so VadRequest must run before any ad
        // click.
        if (vservAdBanner.hasAction == true) {
            vservAdBanner.performAction();
        } else {
            try {
                // If the fallback page cannot be opened, the exception is swallowed and the click
                // has no effect.
                platformRequest("www.facebook.com/pages/Sample-Studio/1000000000000");
            } catch (ConnectionNotFoundException e) {
            }
        }

    }
}
