/*
 * A moving answer bubble that holds its position, per-tick step, label text and sprite frame.
 * QuestionPanel calls setup each time it makes a question and move on every tick. The bubble reads
 * the screen size from GameUtils and shares the static GameScreen.bubbleSprite, so that sprite
 * must be set before any bubble is built.
 */
package unnamed;

import com.landadex.main.MenuPage;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.game.Sprite;

public final class AnswerBubble {
    Sprite sprite;
    public int x;
    public int y;
    int dx;
    int dy;
    public String text;

    private int screenHeight;
    private int screenWidth;

    private QuestionPanel owner;
    int frameIndex;

    Font font;

    public AnswerBubble(QuestionPanel panel) {
        this.screenHeight = GameUtils.screenHeight;
        this.screenWidth = GameUtils.screenWidth;
        this.dx = 1;
        this.dy = 1;
        this.font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_LARGE);
        this.owner = panel;
        this.sprite = GameScreen.bubbleSprite;
        int[] arrayOfInt = new int[4];
        // The sprite frame is the first of four values that GameUtils.fillRandomUnique writes for
        // the range 0 to 5.
        this.frameIndex = GameUtils.fillRandomUnique(arrayOfInt, 0, 5)[0];
    }

    public final void setup(int x, int y, String text) {
        // Larger screens get faster bubbles
        if ((this.screenWidth > 240) && (this.screenHeight > 320)) {
            this.dx = GameUtils.randomInRange(2, 4);
            this.dy = GameUtils.randomInRange(2, 4);
        } else {
            this.dx = 1;
            this.dy = 1;
        }
        this.x = x;
        this.y = y;
        // Concatenating with "" means the field is never null: a null label is stored as "null".
        this.text = "" + text;
    }

    /**
     * The step is subtracted, so a positive dx or dy moves left or up. Each branch returns, so at
     * most one axis reverses per call. For example, dy 2 becomes -2 at the top limit, and the next
     * move goes down.
     */
    public final void move() {
        this.y -= this.dy;
        this.x -= this.dx;
        // Bounce between the question panel and the bottom margin
        if (this.y
                < MenuPage.bannerHeight
                + this.owner.panelSprite.getHeight()
                + this.owner.scene.scoreButton.getHeight()) {
            this.dy = (0 - this.dy);
            return;
        }
        if (this.y + this.sprite.getHeight() > this.screenHeight - MenuPage.bannerHeight) {
            this.dy = (0 - this.dy);
            return;
        }
        if (this.x + this.sprite.getWidth() > this.screenWidth) {
            this.dx = (0 - this.dx);
            return;
        }
        // At the left edge, x is reset to 1 so the bubble is back on screen before it reverses.
        if (this.x < 0) {
            this.x = 1;
            this.dx = (0 - this.dx);
        }
    }
}
