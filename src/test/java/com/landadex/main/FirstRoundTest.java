/*
 * Starts a run from the menu with Play selected, leaves the intro with the fire key, then fires
 * again without moving the cursor; score and state must match whether bubble 1 held the answer.
 */
package com.landadex.main;

import org.junit.Test;

import unnamed.AnswerBubble;
import unnamed.GameScreen;
import unnamed.QuestionPanel;

import static org.junit.Assert.assertEquals;

/**
 * The first round of a run, in a JVM of its own: fire before any pick answers bubble 1.
 */
public class FirstRoundTest {

    @Test
    public void fireBeforeAnyPickAnswersTheFirstBubble() throws Exception {
        Phone.start();
        GamePage game = Phone.game();
        Phone.menu().keyReleased(-5);
        Phone.awaitScreen("game page", () -> Phone.current() == game);
        game.keyPressed(-5);
        assertEquals(1, GamePage.state);

        QuestionPanel panel = ((GameScreen) Phone.field(game, "board")).questionPanel;
        AnswerBubble first = ((AnswerBubble[]) Phone.field(panel, "choices"))[0];
        // The expectation is computed from the board, since the first bubble's text is not fixed.
        boolean right = first.text.equals(Phone.field(panel, "answer"));
        game.keyPressed(-5);
        assertEquals(right ? 1 : 0, GameScreen.score);
        assertEquals(right ? 4 : 3, GamePage.state);
    }
}
