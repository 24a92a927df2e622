package com.landadex.main;

/**
 * A screen that the game loop calls once every frame.
 */
public interface TickHandler {

    /**
     * Called by the game loop on every frame.
     */
    void tick();
}
