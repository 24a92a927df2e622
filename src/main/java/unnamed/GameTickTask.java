/*
 * Runs once per GameScreen tick and reads the shared static GamePage.state and GamePage.mode. In
 * state 1 it updates the game and starts sound 2 about every 300 ms. In state 4 it waits about 300
 * ms, then plays sound 5, loads the next question and resumes the page. In mode 1 it also keeps a
 * countdown: timeLeft drops once per second of state 1 and is set to 100 in state 3. Once timeLeft
 * reaches 0, after about 500 ms more it switches to state 3 and sets gameOver.
 */
package unnamed;

import com.landadex.main.GamePage;

import java.util.TimerTask;

final class GameTickTask extends TimerTask {

  GameTickTask(GameScreen game) {
    this.frameCounter = 0;
    this.soundTicks = 0;
    this.countdownTicks = 0;
    this.timeTicks = 0;
    this.idleTicks = 0;
    this.game = game;
    // Converts milliseconds into ticks. For example, a tickPeriod of 50 gives frameLimit 10,
    // soundTickLimit and countdownLimit 6, timeTickLimit 20 and idleTickLimit 10.
    this.frameLimit = 500 / this.game.tickPeriod;
    this.soundTickLimit = 300 / this.game.tickPeriod;
    this.countdownLimit = 300 / this.game.tickPeriod;
    this.timeTickLimit = 1000 / this.game.tickPeriod;
    this.idleTickLimit = 500 / this.game.tickPeriod;
  }

  public final void run() {
    if (GamePage.state == 1) {
      ++this.frameCounter;
      // frameCounter wraps back to 0 when it reaches frameLimit.
      if (this.frameCounter == this.frameLimit) {
        this.frameCounter = 0;
      }

      this.game.update();
      ++this.soundTicks;
      if (this.soundTicks >= this.soundTickLimit) {
        this.soundTicks = 0;
        this.game.page.midlet.objsound.playSound(2);
      }
    }

    if (GamePage.state == 4) {
      ++this.countdownTicks;
      if (this.countdownTicks >= this.countdownLimit) {
        this.countdownTicks = 0;
        this.game.page.midlet.objsound.playSound(5);
        this.game.newQuestion();
        this.game.page.resume();
      }
    }

    if (GamePage.mode == 1) {
      if (GamePage.state == 1) {
        ++this.timeTicks;
        // Equality with the limit means timeLeft drops once for each full second spent in state 1.
        if (this.timeTicks == this.timeTickLimit) {
          --this.game.timeLeft;
          this.timeTicks = 0;
        }
      } else if (GamePage.state == 3) {
        this.game.timeLeft = 100;
      }

      // This check runs in every state while mode is 1, so the idle delay keeps counting after
      // time runs out.
      if (this.game.timeLeft <= 0) {
        ++this.idleTicks;
        if (this.idleTicks >= this.idleTickLimit) {
          this.idleTicks = 0;
          GamePage.state = 3;
          this.game.page.gameOver = true;
          this.game.page.midlet.objsound.playSound(3);
        }
      }

    }
  }

  private GameScreen game;
  private int idleTicks;
  private int idleTickLimit;
  private int timeTicks;
  private int timeTickLimit;
  private int soundTicks;
  private int soundTickLimit;
  private int countdownTicks;
  private int countdownLimit;
  private int frameCounter;
  private int frameLimit;
}
