package com.landadex.main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.GameUtils;

/**
 * Displays the loading screen to the player while the game is starting.
 */
public final class LoadingPage extends Canvas {

    /**
     * The MIDlet for the game.
     */
    private Midlet midlet;
    /**
     * The height of the screen.
     */
    private int screenHeight = GameUtils.screenHeight;
    /**
     * The width of the screen.
     */
    private int screenWidth = GameUtils.screenWidth;
    /**
     * The background image for the loading screen.
     */
    private Image splashImage;
    /**
     * Image that is displayed while the page is loading.
     */
    private Image logoImage;
    /**
     * The number of seconds the loading screen is displayed for.
     */
    private int displayFrames = 8;
    private int frameCount = 0;
    /**
     * Orientation hint image.
     */
    private static Image orientationImage;
    private boolean ready;
    private int shortSide;

    /**
     * Constructs a loading screen.
     *
     * @param midlet
     */
    public LoadingPage(Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        ready = true;
        GameUtils.screenHeight = screenWidth = getWidth();
        GameUtils.screenWidth = screenHeight = getHeight();
        if (screenWidth < screenHeight) {
            shortSide = screenWidth;
        } else {
            shortSide = screenHeight;
        }

        /*
         * Loads the splash and logo images scaled to the screen.
         */
        try {
            splashImage
                    = GameUtils.scaleImage(Image.createImage("/images/loading/splash_page.png"),
                            screenWidth,
                            screenHeight);
            if (GameUtils.screenHeight < GameUtils.screenWidth) {
                logoImage = GameUtils.scaleImage(
                        Image.createImage("/images/loading/logo.png"),
                        screenHeight / 2,
                        screenHeight / 2);
            } else {
                logoImage = GameUtils.scaleImage(
                        Image.createImage("/images/loading/logo.png"),
                        screenWidth / 2,
                        screenWidth / 2);
            }
        } catch (Exception e) {
        }
        try {
            orientationImage = GameUtils.scaleImage(Image.createImage("/images/loading/orientation.png"), screenHeight, screenWidth);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws the logo, then the splash image, and shows the menu once the
     * loading time is over.
     *
     * @param g
     */
    public final void paint(Graphics g) {
        g.setColor(1, 217, 82);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (!ready) {
            g.drawImage(orientationImage, 0, 0, Graphics.TOP | Graphics.LEFT);
            return;
        } else {
            if (frameCount < ((1000 / (midlet.GAME_SPEED)) * displayFrames / 2)) {
                g.drawImage(logoImage,
                        (screenWidth / 2),
                        (screenHeight / 2),
                        Graphics.HCENTER | Graphics.VCENTER);
            } else {
                g.drawImage(splashImage,
                        (screenWidth / 2),
                        (screenHeight / 2),
                        Graphics.HCENTER | Graphics.VCENTER);
            }
        }
        if (frameCount < (1000 / (midlet.GAME_SPEED)) * displayFrames) {
            frameCount++;
        } else {
            midlet.showMenu();
        }
    }
}
