/*
 * Stand-in for the ad service's full-screen ad request (the ad service is not rebuilt). It shows
 * no ad and hands straight back to the MIDlet, as the service does once its ad is closed: "start"
 * sets the banner settings and starts the game, "mid" resumes the screen that was showing and
 * "end" ends the MIDlet. The banner server's URL is the system property adServerUrl (unset, it
 * stays empty and banner requests fail).
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AdRequest {

	public AdRequest(MIDlet midlet, Hashtable settings) {
		AdStatusListener app = (AdStatusListener) midlet;
		Object showAt = settings.get("showAt");
		if ("start".equals(showAt)) {
			GameView.adServerUrl = System.getProperty("adServerUrl", GameView.adServerUrl);
			GameView.adQueryString = "zoneId=" + settings.get("zoneId");
			app.constructorMainApp();
			app.startMainApp();
		} else if ("mid".equals(showAt)) {
			app.resumeMainApp();
		} else if ("end".equals(showAt)) {
			midlet.notifyDestroyed();
		}
	}
}
