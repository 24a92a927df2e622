/*
 * Scrolls two stacked copies of the background sprite down by speed pixels each tick. xs and ys
 * hold their positions, and paint2 draws the copies there. GameScreen.start must allocate those
 * arrays before the first scroll.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class ScrollingBubbles {

	public Sprite[] bubbles;
	int[] xs;
	int[] ys;
	private int screenHeight;
	private int screenWidth;
	private int speed;
	private int index;

	public ScrollingBubbles(GameScreen scene, Sprite sprite,
			int speed) {
		this.screenHeight = GameUtils.screenHeight;
		this.screenWidth = GameUtils.screenWidth;
		this.speed = speed;

		this.bubbles = new Sprite[2];
		this.index = 0;
		for (this.index = 0; this.index < 2; this.index+=1) {
			// Both slots hold the same Sprite object; its position is set from xs and ys just
			// before each paint.
			this.bubbles[this.index] = sprite;
		}
	}

	public final void scroll() {
		for (int i = 0; i < 2; i++) {
			// The restack check runs after each increment, so both rows are reset as soon as row 0
			// reaches the screen height.
			this.ys[i] += this.speed;
			// Once the first image scrolls off the bottom, restack both above the screen
			if (this.ys[0] >= this.screenHeight) {
				int j = 0;
				for (int k = 0; k < 2; k++) {
					this.ys[k] = j;
					j -= this.bubbles[i].getHeight();
					this.xs[k] = 0;
				}
			}
		}
	}
}
