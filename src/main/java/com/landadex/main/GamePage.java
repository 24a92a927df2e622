package com.landadex.main;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AudioSettings;
import unnamed.GameScreen;
import unnamed.GameUtils;

/**
 * Displays the game screen which the player will interact with to play the game.
 */
public final class GamePage extends Canvas {

    /**
     * The height of the screen.
     */
    private int screenHeight = GameUtils.screenHeight;
    /**
     * The width of the screen.
     */
    private int screenWidth = GameUtils.screenWidth;
    /**
     * The MIDlet for the game.
     */
    public Midlet midlet;
    /**
     * The background image for the game screen.
     */
    private Image backgroundImage;
    /**
     * The image for the game over screen.
     */
    private Image gameOverImage;
    /**
     * The background image for the pause screen.
     */
    private Image pauseImage;
    /**
     * Font used for score and highscore
     */
    public Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    /**
     * This determines the state that the game is in. 0 for pause 1 for running
     * 2 introduction 3 Game Over
     */
    public static int state = 2;
    private int pendingIndex = 0;
    private int lastIndex = 2;
    /**
     * This determines values that help determine if the game is over
     */
    public boolean gameOver;
    /**
     * This determines the current game mode. Mode 1 for running game.
     */
    public static int mode = 1;
    private int shortSide;
    /**
     * longer side of the screen
     */
    private int longSide;
    private int upCode = Canvas.UP;
    private int downCode = 2;
    private boolean[] selection = {false, true, false};
    /**
     * Game screen board for the game
     */
    private GameScreen board;
    private int pressX;
    private int releaseX;
    private boolean ready;
    /**
     * The item that is currently selected.
     */
    public static int selectedItem = 1;
    private Image introImage;
    /**
     * Correct answer image sign
     */
    private Image correctImage;
    /**
     * Well done sign image
     */
    private Image wellDoneImage;
    private int playIndex = 1;

    /**
     * Changes the selection based on the key pressed by the user
     *
     * @param keyCode
     */
    private void moveSelection(int keyCode) {
        if (keyCode == upCode) {
            for (int i = 0; i <= lastIndex; i++) {
                if (selection[i]) {
                    selection[i] = false;
                    if (i != 0) {
                        selection[i - 1] = true;
                    } else {
                        i = lastIndex + 1;
                        selection[lastIndex] = true;
                    }
                } else {
                    selection[i] = false;
                }
            }
        }

        if (keyCode == downCode) {
            for (int i = lastIndex; i >= 0; i--) {
                if (selection[i]) {
                    selection[i] = false;
                    if (i != lastIndex) {
                        selection[i + 1] = true;
                    } else {
                        i = -1;
                        selection[0] = true;
                    }
                } else {
                    selection[i] = false;
                }
            }
        }
    }

    /**
     * Selects an option in the menu
     *
     * @param option
     */
    private void selectOption(int option) {
        for (int i = 0; i < selection.length; i++) {
            if (i == option) {
                selection[i] = true;
            } else {
                selection[i] = false;
            }
        }
    }

    /**
     * Constructs a game screen
     *
     * @param midlet
     */
    GamePage(Midlet midlet) {
        this.midlet = midlet;
        setFullScreenMode(true);
        ready = true;
        GameUtils.screenWidth = screenWidth = getWidth();
        GameUtils.screenHeight = screenHeight = getHeight();
        if (screenWidth < screenHeight) {
            this.shortSide = screenWidth;
            this.longSide = screenHeight;
        } else {
            this.shortSide = screenHeight;
            this.longSide = screenWidth;
        }

        if (GameUtils.screenHeight < 220) {
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        } else {
            font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        }

        board = new GameScreen(this);

        /*
         * The images are loaded from the jar file and scaled to the screen.
         */
        try {
            backgroundImage
                    = GameUtils.scaleImage(
                            Image.createImage("/images/dashboard/menu_background.png"),
                            screenWidth,
                            screenHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            gameOverImage
                    = GameUtils.scaleImage(
                            Image.createImage("/images/game/gameover.png"),
                            (int) (0.8333333333333334 * shortSide),
                            (int) (0.3125 * longSide));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            pauseImage
                    = GameUtils.scaleImage(
                            Image.createImage("/images/game/pause.png"),
                            (int) (0.8333333333333334 * shortSide),
                            (int) (0.3125 * longSide));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            introImage = GameUtils.scaleImage(
                    Image.createImage("/images/game/intro.png"),
                    screenWidth,
                    screenHeight);
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            correctImage = GameUtils.scaleImage(Image.createImage("/images/game/correct.png"),
                    (int) (0.41666666 * shortSide),
                    (int) (0.125 * longSide));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            wellDoneImage = GameUtils.scaleImage(
                    Image.createImage("/images/game/welldone.png"),
                    (int) (0.8333333333333334 * shortSide),
                    (int) (0.3125 * longSide));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the page to the introduction and restarts the board.
     */
    public final void resetToIntro() {
        midlet.objsound.playSound(2);
        state = 2;
        mode = 1;
        board.start();
    }

    /**
     * Paints the pages of the game based on the state the game is in. It is
     * uncovered, paused, or game over.
     *
     * @param g
     */
    protected final void paint(Graphics g) {
        g.drawImage(backgroundImage,
                screenWidth / 2,
                screenHeight / 2,
                Graphics.HCENTER | Graphics.VCENTER);
        if (mode == 1) {
            if (state == 2) {
                g.drawImage(introImage, 0, 0, Graphics.TOP | Graphics.LEFT);
                return;
            }

            /*
             * Draws the game state if the game is uncovered.
             */
            board.paint2(g);



            if (Midlet.serverAd != null) {
                g.drawImage(Midlet.serverAd, 0, MenuPage.bannerHeight, Graphics.LEFT | Graphics.BOTTOM);
            } else {
                g.drawImage(MenuPage.loadingImage, 0, MenuPage.bannerHeight, Graphics.LEFT | Graphics.BOTTOM);
            }

            if (Midlet.serverAd != null) {
                g.drawImage(Midlet.serverAd, 0, screenHeight - MenuPage.bannerHeight, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(MenuPage.loadingImage, 0, screenHeight - MenuPage.bannerHeight, Graphics.TOP | Graphics.LEFT);
            }
            if (selection[0] == true) {
                g.drawImage(MenuPage.adImage, 0, MenuPage.bannerHeight, Graphics.TOP | Graphics.LEFT);
            } else if (selection[lastIndex] == true) {
                g.drawImage(MenuPage.adImage, 0, screenHeight - MenuPage.bannerHeight, Graphics.LEFT | Graphics.BOTTOM);
            }
            g.drawImage(MenuPage.backImage, screenWidth, screenHeight - MenuPage.backImage.getHeight(), Graphics.RIGHT | Graphics.TOP);
            g.drawImage(MenuPage.pauseImage, 0, screenHeight - MenuPage.backImage.getHeight(), Graphics.TOP | Graphics.LEFT);

            if (state == 3) {
                if (gameOver == true) {
                    g.drawImage(wellDoneImage, (screenWidth / 2), (screenHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(0XFFFFFF);
                    g.setFont(font);
                    g.drawString("YOUR SCORE: " + GameScreen.score, screenWidth / 2, screenHeight / 2 + gameOverImage.getHeight() / 2 + 5, Graphics.HCENTER | Graphics.TOP);
                    g.drawString("YOUR BEST SCORE: " + GameScreen.highScore, screenWidth / 2, screenHeight / 2 + gameOverImage.getHeight() / 2 + 2 * font.charWidth('A') + 5, Graphics.HCENTER | Graphics.TOP);
                    g.setColor(0XFFFFFF);
                    g.drawString("Ok/Touch to restart", screenWidth / 2, screenHeight / 2 + gameOverImage.getHeight() / 2 + 3 * font.charWidth('A') + 10, Graphics.HCENTER | Graphics.TOP);
                } else {
                    g.drawImage(gameOverImage, (screenWidth / 2), (screenHeight / 2), Graphics.HCENTER | Graphics.VCENTER);
                    g.setColor(0XFFFFFF);
                    g.drawString("Ok/Touch to restart", screenWidth / 2, screenHeight / 2 + gameOverImage.getHeight() / 2 + 10, Graphics.HCENTER | Graphics.TOP);
                }
            }
            if (state == 0) {
                g.drawImage(pauseImage,
                        (screenWidth / 2),
                        (screenHeight / 2),
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            if (state == 4) {
                g.drawImage(correctImage,
                        (screenWidth / 2),
                        (screenHeight / 2),
                        Graphics.HCENTER | Graphics.VCENTER);
            }
            if (state == 5) {
                g.drawImage(wellDoneImage, (screenWidth / 2) - wellDoneImage.getWidth() / 2, (screenHeight / 2) - wellDoneImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Repaints the screen immediately.
     */
    public final void refresh() {
        repaint();
        this.serviceRepaints();

    }

    /**
     * Pause the gameplay.
     */
    private void pause() {
        if (state != 2 && state != 3) {
            state = 0;
        }
        midlet.objsound.stopAll();
    }

    /**
     * Resumes play for the player.
     */
    public final void resume() {
        selectOption(playIndex);
        state = 1;
    }

    /**
     * Gets the key that the user has pressed if any and does the necessary task
     * for the pressed key.
     *
     * @param keyCode
     */
    public final void keyPressed(int keyCode) {

        if (!ready) {
            return;
        }
        if (mode == 1) {

            if (state == 2) {
                state = 1;
                midlet.objsound.playSound(2);
                return;
            }
            switch (keyCode) {
                case -4:
                    nextItem();
                    break;
                case -3:
                    previousItem();
                    break;
                case -5: //Fire or Ok button pressed
                    midlet.objsound.vibrate2(20);
                    if (selection[0] == true) {
                        midlet.ClickAd();
                        pause();
                    } else if (selection[lastIndex] == true) {
                        midlet.ClickAd();
                        pause();
                    } else if (selection[playIndex] == true) {
                        if (state == 3) {
                            resetToIntro();
                            midlet.showMidBillboard();
                        } else {
                            resume();
                            board.questionPanel.checkChoice(selectedItem);
                        }

                    }
                    break;
                case -6: //Left Soft Key pressed
                    togglePause();
                    break;
                case -7: //Right Soft Key pressed
                    goToMenu();
                    break;

                case -1: //Up arrow key
                    if (state != 3) {
                        moveSelection(upCode);
                        if (selection[0] == true || selection[lastIndex] == true) {
                            pause();
                        }
                        if (selection[playIndex] == true) {
                            state = 1;
                        }
                    }
                    break;
                case -2: //Down arrow key
                    if (state != 3) {
                        moveSelection(downCode);
                        if (selection[0] == true || selection[lastIndex] == true) {
                            pause();
                        }
                        if (selection[playIndex] == true) {
                            state = 1;
                        }
                    }
                    break;
            }
        } else if (mode == 3) {
            midlet.objsound.playSound(1);
        }
    }

    /**
     * Allows the key that was released by the user to be defined.
     *
     * @param keyCode
     */
    public final void keyReleased(int keyCode) {
    }

    private void togglePause() {
        if (state == 0) {
            resume();
            return;
        } else {
            pause();
        }
    }

    private void nextItem() {
        if ((state == 1) && (selection[playIndex] == true)) {
            selectedItem++;
            if (selectedItem > 4) {
                selectedItem = 1;
            }
        }

    }

    private void previousItem() {
        if ((state == 1) && (selection[playIndex] == true)) {
            selectedItem--;
            if (selectedItem <= 0) {
                selectedItem = 4;
            }
        }
    }

    /**
     * Gets the key that the user has pressed if any and does the necessary task
     * for the pressed key.
     *
     * @param x
     * @param y
     */
    public final void pointerPressed(int x, int y) {
        if (!ready) {
            return;
        }
        midlet.objsound.vibrate2(20);
        if (mode == 1) {
            if (state == 2) {
                state = 1;
                midlet.objsound.playSound(2);
                return;
            }
            if ((x > screenWidth - MenuPage.backImage.getWidth()) && (y > screenHeight - MenuPage.backImage.getHeight())) {
                // The menu button reacts on release.
                return;
            } else if ((x < MenuPage.pauseImage.getWidth()) && (y > (screenHeight - MenuPage.backImage.getHeight()))) {
                togglePause();
                return;
            } else if (y < MenuPage.bannerHeight) {
                selectOption(0);
                keyPressed(-5);
                return;
            } else if (y >= screenHeight - MenuPage.bannerHeight) {
                selectOption(lastIndex);
                keyPressed(-5);
                return;
            }
            if (state == 3) {
                resetToIntro();
                midlet.showMidBillboard();
                return;
            } else if (state == 1) {
                selectOption(playIndex);
                pressX = x;
                midlet.objsound.playSound(2);
                board.questionPanel.handlePress(x, y);
            } else {
                state = 1;
            }
        } else if (mode == 3) {
            midlet.objsound.playSound(1);
        }

    }

    /**
     * Gets the key that the user has released and does the necessary task for
     * the released key.
     *
     * @param x
     * @param y
     */
    public final void pointerReleased(int x, int y) {
        if (!ready) {
            return;
        }

        if (mode == 1) {
            if ((y > MenuPage.bannerHeight) && (y < screenHeight - MenuPage.bannerHeight)) {
                releaseX = x;
                if (pressX - releaseX > 0) {
                    AudioSettings.isMusicOn();
                    nextItem();
                }
                if (pressX - releaseX < 0) {
                    AudioSettings.isMusicOn();
                    previousItem();
                }
            } else {
                if ((x > screenWidth - MenuPage.backImage.getWidth()) && (y > screenHeight - MenuPage.backImage.getHeight())) {
                    goToMenu();
                }
            }

        }
    }

    /**
     * Gets the key that the user is dragging. Used for dragging in the MIDlet.
     *
     * @param x
     * @param y
     */
    protected final void pointerDragged(int x, int y) {
    }

    /**
     * Returns the player to the menu
     */
    private void goToMenu() {
        state = 0;
        midlet.showMenu();
    }

    /**
     * Activates the pause screen if the user exits the MIDlet while the game is
     * active
     */
    protected final void hideNotify() {
        super.hideNotify();
        pause();
    }
}
