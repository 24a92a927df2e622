/*
 * Loads five clips from resources into MMAPI Players when constructed, and realizes and prefetches
 * each one so a later start plays with less delay. playSound maps IDs 1 to 5 onto select, the
 * looping car music, game over, point and bang. stopAll stops every player, and vibrate2 vibrates
 * through the midlet's Display. Each step has its own try block, so a clip that fails leaves its
 * field null or unprepared while the others still work. Every later use checks for null.
 */
package unnamed;

import com.landadex.main.Midlet;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager
{

	// constant
	private Midlet midlet;
	// variables
	private Player sfxSelect;
	private Player bgmCar;
	private Player sfxGameOver;
	private Player sfxPoint;
	private Player sfxBang;

	public SoundManager(Midlet midlet)
	{
		this.midlet = midlet;
		// set up music
		try
		{
			// Creating, realizing and prefetching move the player through the MMAPI states
			// UNREALIZED, REALIZED and PREFETCHED. If creation fails, the field stays null and the
			// guarded steps that follow do nothing.
			this.sfxSelect = Manager.createPlayer(getClass().getResourceAsStream("/sound/select.wav"), "audio/x-wav");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.sfxSelect != null) this.sfxSelect.realize();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.sfxSelect != null) this.sfxSelect.prefetch();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			this.bgmCar = Manager.createPlayer(getClass().getResourceAsStream("/sound/car.mid"), "audio/midi");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.bgmCar != null) this.bgmCar.realize();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.bgmCar != null) this.bgmCar.prefetch();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		// A loop count of -1 repeats the music without end. MMAPI rejects setLoopCount on a
		// started player, so it is set here before any start.
		if (this.bgmCar != null) this.bgmCar.setLoopCount(-1);
		try
		{
			this.sfxGameOver = Manager.createPlayer(getClass().getResourceAsStream("/sound/gameover.wav"), "audio/x-wav");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.sfxGameOver != null) this.sfxGameOver.realize();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.sfxGameOver != null) this.sfxGameOver.prefetch();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			// Resource names must match the JAR entries exactly, including the upper-case
			// extension.
			this.sfxPoint = Manager.createPlayer(getClass().getResourceAsStream("/sound/point.WAV"), "audio/x-wav");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.sfxPoint != null) this.sfxPoint.realize();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.sfxPoint != null) this.sfxPoint.prefetch();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			this.sfxBang = Manager.createPlayer(getClass().getResourceAsStream("/sound/bang.WAV"), "audio/x-wav");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.sfxBang != null) this.sfxBang.realize();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (this.sfxBang != null) this.sfxBang.prefetch();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
	}

	public final void vibrate2(int duration)
	{
		// Vibration depends on isSoundOn, while playSound depends on isMusicOn.
		if (AudioSettings.isSoundOn())
		{
			Display.getDisplay(midlet).vibrate(duration);
		}
	}

	/**
	 * IDs outside 1 to 5 are ignored. Under MMAPI, start on a player that is already started
	 * returns at once, so repeated calls with ID 2 keep the music going without restarting it.
	 */
	public final void playSound(int sfx)
	{
		if (AudioSettings.isMusicOn())
		{
			if (sfx == 1)
			{
				try
				{
					if (sfxSelect != null) sfxSelect.start();
				}
				catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
			else if (sfx == 2)
			{
				try
				{
					if (bgmCar != null) bgmCar.start();
				}
				catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
			else if (sfx == 3)
			{
				try
				{
					if (sfxGameOver != null) sfxGameOver.start();
				}
				catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
			else if (sfx == 4)
			{
				try
				{
					if (sfxPoint != null) sfxPoint.start();
				}
				catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
			else if (sfx == 5)
			{
				try
				{
					if (sfxBang != null) sfxBang.start();
				}
				catch (MediaException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Under MMAPI, stop pauses at the current media time, and a later start resumes from there.
	 */
	public final void stopAll()
	{
		try
		{
			if (sfxSelect != null) sfxSelect.stop();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (bgmCar != null) bgmCar.stop();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (sfxGameOver != null) sfxGameOver.stop();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (sfxPoint != null) sfxPoint.stop();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
		try
		{
			if (sfxBang != null) sfxBang.stop();
		}
		catch (MediaException e)
		{
			e.printStackTrace();
		}
	}

}
