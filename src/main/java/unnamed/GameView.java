/*
 * A Canvas that paints nothing. Its static fields hold the ad server URL and query string that
 * VservAdLoader reads.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameView extends Canvas {

  public static String adServerUrl = "";
  public static String adQueryString = "";

  public final void paint(Graphics g) {
  }
}
