/*
 * Plays rounds of the arithmetic game through keys and taps and checks score, level, timer,
 * high-score storage, pause and menu buttons, restart, mid ads and the bubble cursor. startRound
 * resets the level, opens the game from the menu and leaves the intro, so each test begins in play
 * state 1. Private fields of the board and question panel are read through Phone.field, and bubble
 * finds the right or a wrong answer so tests do not depend on the random question.
 */
package com.landadex.main;

import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import unnamed.AnswerBubble;
import unnamed.GameScreen;
import unnamed.QuestionPanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A round of the game on a 176x220 phone: banners 35 high, pause and menu buttons 36x20 in the
 * bottom corners.
 */
public class GameTest {

    private Midlet midlet;
    private GamePage game;
    private GameScreen board;

    @Before
    public void startRound() throws Exception {
        midlet = Phone.start();
        game = Phone.game();
        board = (GameScreen) Phone.field(game, "board");
        // level is static and the levels test raises it, so it is set back to 1 before each round.
        QuestionPanel.level = 1;
        midlet.showMenu();
        Phone.awaitScreen("menu", () -> Phone.current() instanceof MenuPage);
        midlet.showGamePage();
        Phone.awaitScreen("game page", () -> Phone.current() == game);
        assertEquals(2, GamePage.state);
        // State 2 is the intro shown on entry, and -4 leaves it for play.
        game.keyPressed(-4);
        assertEquals(1, GamePage.state);
    }

    private AnswerBubble[] bubbles() {
        return (AnswerBubble[]) Phone.field(board.questionPanel, "choices");
    }

    /**
     * Returns the 1-based position of the first bubble whose text matches the answer when right is
     * true, or differs from it when false; finding none fails the test.
     */
    private int bubble(boolean right) {
        String answer = (String) Phone.field(board.questionPanel, "answer");
        for (int i = 0; i < 4; i++) {
            if (bubbles()[i].text.equals(answer) == right) {
                return i + 1;
            }
        }
        throw new AssertionError("no such bubble");
    }

    private void answerWithKeys(boolean right) {
        int wanted = bubble(right);
        // -4 steps the cursor forward with wrap, so at most four presses reach any bubble; the
        // assert catches a cursor that never lands there.
        for (int i = 0; i < 4 && GamePage.selectedItem != wanted; i++) {
            game.keyPressed(-4);
        }
        assertEquals(wanted, GamePage.selectedItem);
        game.keyPressed(-5);
    }

    private void awaitPlay() throws InterruptedException {
        // After a right answer the game shows a sign and returns to state 1 without input, so
        // tests poll rather than press.
        Phone.await("play again", () -> GamePage.state == 1);
    }

    @Test
    public void playShowsTheIntroThenAQuestionWithFourBubbles() throws Exception {
        midlet.showMenu();
        Phone.awaitScreen("menu", () -> Phone.current() instanceof MenuPage);
        Phone.menu().keyReleased(-5);
        Phone.awaitScreen("game page", () -> Phone.current() == game);
        assertEquals(2, GamePage.state);
        game.pointerPressed(88, 100);
        assertEquals(1, GamePage.state);
        assertEquals(0, GameScreen.score);
        assertEquals(100, board.timeLeft);
        String operator = (String) Phone.field(board.questionPanel, "operator");
        assertTrue("+-*/".contains(operator));
        assertEquals(4, bubbles().length);
        bubble(true);
    }

    @Test
    public void rightAnswerScoresAndWrongAnswerEndsTheRound() throws Exception {
        answerWithKeys(true);
        assertEquals(1, GameScreen.score);
        assertEquals("correct sign", 4, GamePage.state);
        awaitPlay();

        AnswerBubble right = bubbles()[bubble(true) - 1];
        int size = GameScreen.bubbleSprite.getWidth();
        // Tapping the centre of the right bubble's square answers it directly, without moving the
        // cursor.
        game.pointerPressed(right.x + size / 2, right.y + size / 2);
        assertEquals(2, GameScreen.score);
        awaitPlay();

        answerWithKeys(false);
        assertEquals("game over", 3, GamePage.state);
        // A wrong answer ends the round with gameOver false, while running out of time sets it
        // true.
        assertFalse(game.gameOver);
    }

    @Test
    public void levelsRiseAtTenTwentyAndThirtyWithLargerOperands() {
        // Each score is one below a level step, so addScore(1) lands on 1, 10, 20 and 30 and
        // levels 1 to 4; level 2, for example, expects both operands from 5 to 9 over twenty fresh
        // questions.
        int[] scores = {0, 9, 19, 29};
        for (int i = 0; i < scores.length; i++) {
            GameScreen.score = scores[i];
            board.addScore(1);
            assertEquals(i + 1, QuestionPanel.level);
            for (int n = 0; n < 20; n++) {
                board.newQuestion();
                int left = Integer.parseInt((String) Phone.field(board.questionPanel, "leftOperand"));
                int right = Integer.parseInt((String) Phone.field(board.questionPanel, "rightOperand"));
                int low = new int[] {1, 5, 10, 15}[i];
                assertTrue(left >= low && left < low + 5 && right >= low && right < low + 5);
            }
        }
    }

    @Test
    public void timerCountsDownEachSecondAndEndsTheRoundWithWellDone() throws Exception {
        Phone.await("first second", () -> board.timeLeft == 99);
        long start = System.currentTimeMillis();
        Phone.await("next second", () -> board.timeLeft == 98);
        long second = System.currentTimeMillis() - start;
        assertTrue("a second: " + second, second > 700 && second < 2000);
        // Setting one second left forces the timeout instead of waiting out the full count.
        board.timeLeft = 1;
        Phone.await("time up", () -> GamePage.state == 3);
        assertTrue("well done", game.gameOver);
    }

    @Test
    public void highScoreIsKeptAcrossRoundsAndSaved() throws Exception {
        GameScreen.highScore = 0;
        answerWithKeys(true);
        awaitPlay();
        answerWithKeys(true);
        assertEquals(2, GameScreen.highScore);
        awaitPlay();
        answerWithKeys(false);
        // -5 on the game-over screen restarts, which zeroes the score but keeps the high score.
        game.keyPressed(-5);
        assertEquals(0, GameScreen.score);
        assertEquals(2, GameScreen.highScore);

        RecordStore store = RecordStore.openRecordStore("BloglinesConfiguration", false);
        // A second save must replace the record rather than add one, so the store holds exactly
        // one.
        assertEquals("updated in place", 1, store.getNumRecords());
        assertEquals("#highScore#2", new String(store.getRecord(1)));
        store.closeRecordStore();
    }

    @Test
    public void pauseResumeAndBackToMenuByKeysAndButtons() throws Exception {
        game.keyPressed(-6);
        assertEquals("paused", 0, GamePage.state);
        game.keyPressed(-6);
        assertEquals(1, GamePage.state);
        // On 176x220 the 36x20 pause button spans x 0 to 35 and y 200 to 219, so (5, 215) hits it;
        // (170, 215) later hits the menu button in the other corner.
        game.pointerPressed(5, 215);
        assertEquals("pause button", 0, GamePage.state);
        game.pointerPressed(5, 215);
        assertEquals(1, GamePage.state);

        game.keyPressed(-7);
        Phone.awaitScreen("menu", () -> Phone.current() instanceof MenuPage);
        // -7 left the game, so the round is set up again before trying the menu button.
        startRound();
        game.pointerPressed(170, 215);
        game.pointerReleased(170, 215);
        Phone.awaitScreen("menu button", () -> Phone.current() instanceof MenuPage);
    }

    @Test
    public void restartResetsTheRoundAndTheMidAdHandsBackToTheGame() throws Exception {
        answerWithKeys(true);
        awaitPlay();
        answerWithKeys(false);
        game.keyPressed(-5);
        assertEquals(0, GameScreen.score);
        assertEquals(100, board.timeLeft);
        // The restart also shows a mid ad that records the game as the screen to hand back to, and
        // the game then waits paused until -6.
        assertSame(game, midlet.vservDisplayableMidWrapper);
        Phone.awaitScreen("game page", () -> Phone.current() == game);
        assertEquals("waits paused", 0, GamePage.state);
        game.keyPressed(-6);
        assertEquals(1, GamePage.state);

        answerWithKeys(true);
        awaitPlay();
        answerWithKeys(false);
        // Clearing the wrapper first shows that the tap restart sets it again.
        midlet.vservDisplayableMidWrapper = null;
        game.pointerPressed(88, 100);
        assertEquals(0, GameScreen.score);
        assertSame(game, midlet.vservDisplayableMidWrapper);
    }

    @Test
    public void midAdPausesTheGameAndHandsBackToTheShowingScreen() throws Exception {
        midlet.showMidBillboard();
        assertEquals(0, GamePage.state);
        assertSame(game, midlet.vservDisplayableMidWrapper);
        midlet.showMenu();
        Phone.awaitScreen("menu", () -> Phone.current() instanceof MenuPage);
        midlet.showMidBillboard();
        // From the menu the wrapper records the menu instead, so the ad returns to whichever
        // screen showed it.
        assertSame(Phone.menu(), midlet.vservDisplayableMidWrapper);
        Phone.awaitScreen("menu", () -> Phone.current() instanceof MenuPage);
    }

    @Test
    public void bubbleCursorWrapsAndSwipesPickBubbles() {
        GamePage.selectedItem = 4;
        game.keyPressed(-4);
        assertEquals(1, GamePage.selectedItem);
        game.keyPressed(-3);
        assertEquals(4, GamePage.selectedItem);

        int y = 60;
        // Steps down from y 60 until the point lies outside every bubble's square widened by 10
        // pixels, so the press starts a swipe and not a bubble tap.
        while (onABubble(88, y)) {
            y += 5;
        }
        game.pointerPressed(88, y);
        // A release 48 pixels left of the press counts as a swipe left and moves to the next
        // bubble, wrapping 4 to 1.
        game.pointerReleased(40, y);
        assertEquals("swipe left: next", 1, GamePage.selectedItem);
        game.pointerPressed(88, y);
        game.pointerReleased(130, y);
        assertEquals("swipe right: previous", 4, GamePage.selectedItem);
        assertEquals(1, GamePage.state);
    }

    private boolean onABubble(int x, int y) {
        int size = GameScreen.bubbleSprite.getWidth();
        for (int i = 0; i < 4; i++) {
            AnswerBubble b = bubbles()[i];
            if (x > b.x - 10 && x < b.x + size + 10 && y > b.y - 10 && y < b.y + size + 10) {
                return true;
            }
        }
        return false;
    }
}
