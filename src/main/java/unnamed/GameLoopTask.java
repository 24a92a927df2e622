/*
 * A TimerTask that drives each frame. It repaints the canvas and waits for the paint to finish,
 * then advances the tick handler and refreshes the game page. It then counts ticks toward a
 * periodic ad request and, while Midlet.logic is set, toward a mid-game billboard.
 */
package unnamed;

import com.landadex.main.GamePage;
import com.landadex.main.LoadingPage;
import com.landadex.main.Midlet;
import com.landadex.main.TickHandler;

import java.util.TimerTask;

public final class GameLoopTask extends TimerTask
{

	// constants
	private LoadingPage canvas;
	private TickHandler tickHandler;
	private GamePage gameData;
	private Midlet midlet;

	// variables
	private int adTicks = 0;
	private int adInterval;
	private int adRequestTicks = 0;
	private int adRequestInterval;

	public GameLoopTask(Midlet midlet, LoadingPage canvas, TickHandler tickHandler, GamePage gameData)
	{
		this.canvas = canvas;
		this.tickHandler = tickHandler;
		this.gameData = gameData;
		this.midlet = midlet;
		// Both intervals are counted in ticks. For example, a GAME_SPEED of 50 gives adInterval
		// 1800 and adRequestInterval 240.
		adInterval = 90000 / Midlet.GAME_SPEED;
		adRequestInterval = 12000 / Midlet.GAME_SPEED;
	}

	public final void run()
	{
		this.canvas.repaint();
		this.canvas.serviceRepaints();
		this.tickHandler.tick();
		this.gameData.refresh();
		adRequestTicks++;
		// The test is exact equality, so the counter resets only on the tick where it reaches the
		// interval.
		if (adRequestInterval == adRequestTicks)
		{
			adRequestTicks = 0;
			midlet.VadRequest();
		}
		if (Midlet.logic)
		{
			adTicks++;
			// A billboard is offered only when AD_STATE is 1 or 2. Resetting adTicks here keeps
			// the branch below from also firing on the same tick.
			if (adTicks >= adInterval && Midlet.AD_STATE == 1)
			{
				adTicks = 0;
				if (GameUtils.rollAdChance(true))
					this.showMidAd();
			}
			if (adTicks >= adInterval && Midlet.AD_STATE == 2)
			{
				adTicks = 0;
				if (GameUtils.rollAdChance(true))
					this.showMidAd();
			}

		}
	}

	private void showMidAd()
	{
		this.midlet.showMidBillboard();
		// After the first billboard, AD_STATE is 2, so later billboards go through the second
		// branch.
		Midlet.AD_STATE = 2;
		adInterval = 90000 / Midlet.GAME_SPEED;
	}

}
