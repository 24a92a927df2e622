package com.landadex.main;

import javax.microedition.lcdui.Image;

import unnamed.GameUtils;

/**
 * Holds layout values for the menu screen.
 */
public final class MenuLayout {

    /**
     * The menu of the game.
     */
    MenuPage menuPage;
    /**
     * An image of the layout.
     */
    Image image;
    /**
     * The vertical center of the screen.
     */
    int centerY = 0;

    public MenuLayout(MenuPage menuPage) {
        this.menuPage = menuPage;
    }

    public final void computeCenter() {

        /*
         * This sets the center of the menu along the y axis.
         */
        centerY = GameUtils.screenHeight / 2;
    }
}
