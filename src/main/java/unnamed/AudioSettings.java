/*
 * Global music and sound on/off flags, both on at start. Every read and toggle is synchronized on
 * the class.
 */
package unnamed;

public final class AudioSettings {

	private static boolean musicOn = true;

	private static boolean soundOn = true;

	public static synchronized boolean isMusicOn() {
		return musicOn;
	}

	public static synchronized boolean isSoundOn() {
		return soundOn;
	}

	public static synchronized void toggleMusic() {
		musicOn = !musicOn;
	}

	public static synchronized void toggleSound() {
		soundOn = !soundOn;
	}
}
