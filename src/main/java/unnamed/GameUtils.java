/*
 * Static helpers shared by the game. They provide a random int in a range, a 29-in-99 ad roll,
 * filling an array with distinct random values, and bilinear image scaling that weights by alpha
 * in 4-bit fixed point. Sprite creation uses the scaler to build a sheet of 4 by 2 frames from a
 * resource image.
 */
package unnamed;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameUtils
{

	public static int screenWidth;
	public static int screenHeight;
	private static Random randomizer = new Random();

	// find a random value within a specified range
	public static int randomInRange(int minValue, int maxValue)
	{
		// nextInt() % span lies strictly between -span and span, and taking the absolute value
		// gives [min, max), with max excluded. For example, (1, 100) yields 1 to 99. Equal bounds
		// divide by zero and throw ArithmeticException.
		int randomValue = randomizer.nextInt() % (maxValue - minValue);
		return minValue + (randomValue < 0 ? -randomValue : randomValue);
	}

	// determine if the ad should be displayed
	public static boolean rollAdChance(boolean adsLeft)
	{
		// Returns true only for 21 to 49, which is 29 of the 99 possible values.
		int chance = GameUtils.randomInRange(1, 100);
		if (chance > 20 && chance < 50)
			return true;
		else
			return false;
	}

	// generate an array of unique values
	public static int[] fillRandomUnique(int[] values, int min, int max)
	{

		try
		{

			// set flags
			int minIndex = 0;
			int maxIndex = 1;
			// running starts true and exists starts false.
			boolean running = maxIndex != 0;
			boolean exists = minIndex != 0;

			// populate set
			Vector generated = new Vector();
			// The array itself is the first element, so contains() on an Integer never matches it.
			generated.addElement(values);
			// Needs at least values.length distinct ints in [min, max). Otherwise this loop keeps
			// drawing without end.
			while (running)
			{

				// retrieve integer
				int value = GameUtils.randomInRange(min, max);
				Integer convertedValue = new Integer(value);

				// check for existing value
				if (generated.contains(convertedValue))
					exists = maxIndex != 0;

				// add value if non-existent
				if (exists)
				{
					exists = false;
				}
				else
				{
					// minIndex counts the filled slots, and the loop stops once it passes the last
					// index.
					values[minIndex] = value;
					generated.addElement(convertedValue);
					minIndex++;
				}

				// determine finish state
				if (minIndex > values.length - 1)
					running = false;
			}

		}
		catch (Exception e)
		{
		}

		// return initialized values
		return values;
	}

	// perform image scaling
	public static Image scaleImage(Image source, int targetWidth, int targetHeight)
	{

		int[] pixeldata = new int[source.getHeight() * source.getWidth()];
		source.getRGB(pixeldata, 0, source.getWidth(), 0, 0, source.getWidth(), source.getHeight());

		int[] results = new int[targetWidth * targetHeight];
		int[] accumulated = new int[2];
		int[] xPosition = new int[2];
		int[] yPosition = new int[2];
		int[] xFraction = new int[2];
		int[] yFraction = new int[2];
		int[] xiValues = new int[targetWidth];
		int[] yiValues = new int[targetHeight];
		int px = 0;
		int py = 0;
		int fx = 0;
		int fy = 0;
		int p = 0;
		int pin = 0;
		for (int y = 0; y < yiValues.length; y++)
		{
			// Gives the source coordinate of each target pixel centre in sixteenths of a pixel:
			// ((y + 0.5) * srcH / tgtH - 0.5) * 16. For example, a source height of 4 and a target
			// height of 2 give 8 (0.5 px) and 40 (2.5 px). The result is clamped to [0, (srcH - 1)
			// * 16].
			yiValues[y] = ((((y << 1) + 1) * source.getHeight()) << 3) / targetHeight - (1 << 3);
			yiValues[y] = yiValues[y] < 0 ? 0 : yiValues[y];
			yiValues[y] = yiValues[y] > ((source.getHeight() - 1) << 4) ? (source.getHeight() - 1) << 4 : yiValues[y];
		}
		for (int x = 0; x < xiValues.length; x++)
		{
			xiValues[x] = ((((x << 1) + 1) * source.getWidth()) << 3) / targetWidth - (1 << 3);
			xiValues[x] = xiValues[x] < 0 ? 0 : xiValues[x];
			xiValues[x] = xiValues[x] > ((source.getWidth() - 1) << 4) ? (source.getWidth() - 1) << 4 : xiValues[x];
		}
		for (int y = 0; y < targetHeight; y++)
		{

			// start y position
			yPosition[0] = (yiValues[y]) >>> 4;
			yFraction[1] = (yiValues[y]) & 0x0f;
			yFraction[0] = (1 << 4) - yFraction[1];
			// At the clamped edge the fraction is 0, so the second tap reuses the same row instead
			// of stepping past the image.
			yPosition[1] = yFraction[1] == 0 ? yPosition[0] : yPosition[0] + 1;
			for (int x = 0; x < targetWidth; x++)
			{
				// start x position
				xPosition[0] = xiValues[x] >>> 4;
				xFraction[1] = xiValues[x] & 0x0f;
				xFraction[0] = (1 << 4) - xFraction[1];
				xPosition[1] = xFraction[1] == 0 ? xPosition[0] : xPosition[0] + 1;

				int a = 0;
				int r = 0;
				int g = 0;
				int b = 0;
				int scale = 0;
				accumulated[0] = 0;
				accumulated[1] = 0;
				for (int yOffset = 0; yOffset < 2; yOffset++)
				{
					for (int xOffset = 0; xOffset < 2; xOffset++)
					{
						// Taps with zero weight are skipped, so a neighbour with no weight is
						// never read.
						if (yFraction[yOffset] != 0 && xFraction[xOffset] != 0)
						{
							px = xPosition[xOffset];
							py = yPosition[yOffset];
							fx = xFraction[xOffset];
							fy = yFraction[yOffset];

							// The geometric weights of the four taps always sum to 256.
							scale = fx * fy;
							accumulated[0] += scale;

							// get the pixel value and skip fully transparent ones
							pin = pixeldata[px + py * source.getWidth()];
							p = pin;

							int itemp = p >>> 24;
							if (itemp != 0)
							{

								// alpha-weighted scaling
								scale *= itemp;
								accumulated[1] += scale;

								r += scale * ((p >>> 16) & 0x0ff);
								g += scale * ((p >>> 8) & 0x0ff);
								b += scale * (p & 0x0ff);
							}

						}
					}
				}

				// divide total color and alpha by accumulated
				if (accumulated[1] > 0)
				{
					// Alpha is the mean alpha, sum / 256. Each colour is averaged over the
					// alpha-weighted total. If all taps are transparent the pixel stays 0.
					a = accumulated[1] / accumulated[0];
					r /= accumulated[1];
					g /= accumulated[1];
					b /= accumulated[1];
				}

				a <<= 24;
				r <<= 16;
				g <<= 8;

				int pixelvalue = a | r | g | b;
				results[x + y * targetWidth] = pixelvalue;

			}
		}

		// return resized image
		return Image.createRGBImage(results, targetWidth, targetHeight, true);

	}

	public static Sprite createScaledSprite(String resourceName, int columns, int rows, int width, int height)
	{
		Image image = null;

		try
		{
			// Scales to 4 * width by 2 * height, so each of the 4 by 2 frames comes out width by
			// height.
			image = GameUtils.scaleImage(Image.createImage(resourceName), width << 2, height << 1);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		Sprite sprite = new Sprite(image, image.getWidth() / 4, image.getHeight() / 2);

		return sprite;
	}

}
