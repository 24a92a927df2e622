/*
 * Builds arithmetic questions and checks the answers given through four moving bubbles. generate
 * picks operands and an operator from the static level, computes the answer, and sets bubble
 * speeds from the speeds table. It puts the answer and three random decoys into shuffled bubbles.
 * update moves the bubbles, and paint draws the panel, the expression, the selection highlight and
 * the bubbles. A pick arrives as a 1-based index through checkChoice or as a touch point through
 * handlePress. A match scores and generates a new question; a miss sets GamePage.state to 3 and
 * plays sound 3.
 */
package unnamed;

import java.io.IOException;

import com.landadex.main.MenuPage;
import com.landadex.main.GamePage;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class QuestionPanel {

	private int screenHeight;
	private int screenWidth;
	private String leftOperand;
	private String rightOperand;
	private String operator;
	private String answer;
	GameScreen scene;

	private Image panelImage;

	public Sprite panelSprite;

	private int panelWidth;
	private int panelHeight;
	private int panelX;
	private int panelY;
	private int[][] speeds;
	public static int level = 1;
	private Sprite selector;
	private int lastValue = 0;

	private AnswerBubble[] choices;

	private String[] operators = { "+", "-", "*", "/" };

	public QuestionPanel(GameScreen scene) {
		// Each row is a {dx, dy} step pair. Later levels draw from higher rows, so they move
		// faster.
		this.speeds = new int[][] { { 1, 1 }, { 2, 1 }, { 2, 2 },
				{ 3, 1 }, { 3, 2 }, { 3, 3 }, { 4, 1 }, { 4, 2 }, { 4, 3 },
				{ 4, 4 } };
		this.screenHeight = GameUtils.screenHeight;
		this.screenWidth = GameUtils.screenWidth;

		// panelWidth is the shorter side and panelHeight the longer, so panel size does not depend
		// on orientation. On 320x240 the image becomes 0.6875*240 = 165 by 0.15625*320 = 50.
		if (this.screenWidth < this.screenHeight) {
			this.panelWidth = this.screenWidth;
			this.panelHeight = this.screenHeight;
		} else {
			this.panelWidth = this.screenHeight;
			this.panelHeight = this.screenWidth;
		}
		this.scene = scene;
		try {
			this.panelImage = GameUtils.scaleImage(
					Image.createImage("/images/game/question2.png"),
					(int) (0.6875D * this.panelWidth),
					(int) (0.15625D * this.panelHeight));
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.panelSprite = new Sprite(this.panelImage);
		// The four bubbles are created once and reused; generate only resets their position, text
		// and speed.
		this.choices = new AnswerBubble[4];
		for (int i = 0; i < 4; i+=1) {
			this.choices[i] = new AnswerBubble(this);
		}
		this.selector = GameScreen.selectionSprite;
	}

	public final void paint(Graphics g) {
		this.panelSprite.setFrame(0);
		this.panelSprite.setPosition(this.panelX, this.panelY);
		this.panelSprite.paint(g);
		g.setColor(0, 0, 0);
		// The expression starts 50 px in and 18 px down from the panel. The operator follows the
		// left operand directly. The right operand comes after a 5 px gap, "=" after another 5 px,
		// and "?" 20 px after "=".
		g.drawString(this.leftOperand,
				50 + this.panelSprite.getX(),
				18 + this.panelSprite.getY(), Graphics.TOP | Graphics.LEFT);
		g.drawString(
				this.operator,
				(50 + this.panelSprite.getX())
						+ this.scene.page.font
								.stringWidth(this.leftOperand),
				18 + this.panelSprite.getY(), Graphics.TOP | Graphics.LEFT);
		g
				.drawString(
						this.rightOperand,
						5 + ((50 + this.panelSprite.getX()) + this.scene.page.font
								.stringWidth(this.leftOperand))
								+ this.scene.page.font
										.stringWidth(this.operator),
						18 + this.panelSprite.getY(), Graphics.TOP | Graphics.LEFT);
		g
				.drawString(
						"=",
						5 + (5 + ((50 + this.panelSprite.getX()) + this.scene.page.font
								.stringWidth(this.leftOperand))
								+ this.scene.page.font
										.stringWidth(this.operator))
								+ this.scene.page.font
										.stringWidth(this.rightOperand),
						18 + this.panelSprite.getY(), Graphics.TOP | Graphics.LEFT);
		g
				.drawString(
						"?",
						5 + (5 + ((50 + this.panelSprite.getX()) + this.scene.page.font
								.stringWidth(this.leftOperand))
								+ this.scene.page.font
										.stringWidth(this.operator))
								+ this.scene.page.font
										.stringWidth(this.rightOperand)
								+ 20, 18 + this.panelSprite.getY(),
						Graphics.TOP | Graphics.LEFT);
		// selectedItem values 1 to 4 map to choices[0] to choices[3], and any other value draws no
		// highlight. The selector is drawn before the bubbles, so it sits beneath them.
		if (GamePage.selectedItem == 1) {
			this.selector.setFrame(0);
			this.selector.setPosition(this.choices[0].x, this.choices[0].y);
			this.selector.paint(g);
		} else if (GamePage.selectedItem == 2) {
			this.selector.setFrame(0);
			this.selector.setPosition(this.choices[1].x, this.choices[1].y);
			this.selector.paint(g);
		} else if (GamePage.selectedItem == 3) {
			this.selector.setFrame(0);
			this.selector.setPosition(this.choices[2].x, this.choices[2].y);
			this.selector.paint(g);
		} else if (GamePage.selectedItem == 4) {
			this.selector.setFrame(0);
			this.selector.setPosition(this.choices[3].x, this.choices[3].y);
			this.selector.paint(g);
		}
		for (int i = 0; i < 4; i+=1) {
			AnswerBubble bubble = this.choices[i];

			GameScreen.bubbleSprite.setFrame(bubble.frameIndex);
			GameScreen.bubbleSprite.setPosition(bubble.x, bubble.y);
			GameScreen.bubbleSprite.paint(g);

			g.setColor(255, 255, 255);
			g.setFont(bubble.font);
			// The label is centred horizontally on the bubble and starts 6 px above its vertical
			// centre.
			g.drawString(bubble.text,
					bubble.x + bubble.sprite.getWidth()
							/ 2, bubble.y
							+ bubble.sprite.getHeight() / 2 - 6, Graphics.HCENTER | Graphics.TOP);
		}
	}

	public final void generate() {
		// The panel is centred horizontally, 3 px below the score button under the banner.
		this.panelX = (this.screenWidth / 2 - this.panelSprite.getWidth() / 2);
		this.panelY = (MenuPage.bannerHeight + this.scene.scoreButton.getHeight() + 3);

		// Operand ranges rise with the level. randomNotLast keeps one shared last value, so the
		// right operand never equals the left.
		if (level == 1) {

			this.leftOperand = (new StringBuffer().append("").append(
					randomNotLast(1, 5)).toString());
			this.rightOperand = (new StringBuffer().append("").append(
					randomNotLast(1, 5)).toString());
			this.operator = (new StringBuffer()
					.append("")
					.append(this.operators[randomNotLast(0, 4)])
					.toString());
			for (int i = 0; i < 4; i+=1) {
				this.choices[i].dx = this.speeds[0][0];
				this.choices[i].dy = this.speeds[0][1];
			}

		} else if (level == 2) {

			this.leftOperand = (new StringBuffer().append("").append(
					randomNotLast(5, 10)).toString());
			this.rightOperand = (new StringBuffer().append("").append(
					randomNotLast(5, 10)).toString());
			this.operator = (new StringBuffer()
					.append("")
					.append(this.operators[randomNotLast(0, 4)])
					.toString());
			for (int i = 0; i < 4; i+=1) {
				// dx and dy come from independently drawn rows, so the pair need not match a
				// single table row.
				this.choices[i].dx = this.speeds[GameUtils.randomInRange(1, 3)][0];
				this.choices[i].dy = this.speeds[GameUtils.randomInRange(1, 3)][1];
			}

		} else if (level == 3) {

			this.leftOperand = (new StringBuffer().append("").append(
					randomNotLast(10, 15)).toString());
			this.rightOperand = (new StringBuffer().append("").append(
					randomNotLast(10, 15)).toString());
			this.operator = (new StringBuffer()
					.append("")
					.append(this.operators[randomNotLast(0, 4)])
					.toString());
			for (int i = 0; i < 4; i+=1) {
				this.choices[i].dx = this.speeds[GameUtils.randomInRange(3, 6)][0];
				this.choices[i].dy = this.speeds[GameUtils.randomInRange(3, 6)][1];
			}

		} else if (level == 4) {

			this.leftOperand = (new StringBuffer().append("").append(
					randomNotLast(15, 20)).toString());
			this.rightOperand = (new StringBuffer().append("").append(
					randomNotLast(15, 20)).toString());
			this.operator = (new StringBuffer()
					.append("")
					.append(this.operators[randomNotLast(0, 4)])
					.toString());
			for (int i = 0; i < 4; i+=1) {
				this.choices[i].dx = this.speeds[GameUtils
						.randomInRange(6, 10)][0];
				this.choices[i].dy = this.speeds[GameUtils
						.randomInRange(6, 10)][1];
			}

		}

		// The answer is computed from the parsed operands. "/" truncates, so 7 / 3 gives "2", and
		// "-" can be negative, so 2 - 4 gives "-2".
		int i = Integer.parseInt(this.leftOperand);
		int j = Integer.parseInt(this.rightOperand);
		if (this.operator.equals("+")) {
			this.answer = Integer.toString(i + j);
		} else if (this.operator.equals("-")) {
			this.answer = Integer.toString(i - j);
		} else if (this.operator.equals("*")) {
			this.answer = Integer.toString(i * j);
		} else if (this.operator.equals("/")) {
			this.answer = Integer.toString(i / j);
		}
		int k = 0;
		int[] ys = new int[4];
		// Start rows are filled by fillRandomUnique from the same lower bound that move uses as
		// its top limit.
		ys = GameUtils.fillRandomUnique(
				ys,
				MenuPage.bannerHeight + this.panelSprite.getHeight()
						+ this.scene.scoreButton.getHeight(),
				GameScreen.bubbleSprite.getHeight());
		String[] labels = new String[4];
		int[] choiceIndices = new int[4];
		// Three decoy values and the correct answer, placed in shuffled slots
		choiceIndices = GameUtils.fillRandomUnique(choiceIndices, 1, 5);
		// Slots are 1 to 4, so subtracting 1 gives the label index. Decoys come from 1-10, 11-21
		// and 22-32, so one can equal the answer; for example, with 2 + 3, a decoy of 5 would also
		// be accepted.
		labels[(choiceIndices[0] - 1)] = (new StringBuffer()
				.append("")
				.append(GameUtils.randomInRange(1, 10))
				.toString());
		labels[(choiceIndices[1] - 1)] = (new StringBuffer().append("")
				.append(GameUtils.randomInRange(11, 21)).toString());
		labels[(choiceIndices[2] - 1)] = (new StringBuffer().append("")
				.append(GameUtils.randomInRange(22, 32)).toString());
		labels[(choiceIndices[3] - 1)] = (new StringBuffer()
				.append("")
				.append(this.answer)
				.toString());
		// Bubbles start side by side, with x at 0, w, 2w and 3w, where w is the bubble width.
		for (int k1 = 0; k1 < 4; k1+=1) {
			AnswerBubble bubble = this.choices[k1];
			bubble.setup(k, ys[k1], labels[k1]);
			k += GameScreen.bubbleSprite.getWidth();
		}
	}

	// Random value in range that differs from the previously returned one
	private int randomNotLast(int min, int max) {
		// lastValue is shared by every call, so each draw differs from the one just before it,
		// whatever range that draw used.
		int j;
		do {
			j = GameUtils.randomInRange(min, max);
		} while (this.lastValue == j);
		this.lastValue = j;
		return j;
	}

	public final void update() {
		for (int i = 0; i < 4; i+=1) {
			this.choices[i].move();
		}
	}

	/**
	 * choice is 1-based and is compared with the answer as text, ignoring case.
	 */
	public final void checkChoice(int choice) {
		if (this.choices[(choice - 1)].text.equalsIgnoreCase(this.answer)) {
			this.scene.addScore(1);
			generate();
		} else {
			GamePage.state = 3;
			this.scene.page.midlet.objsound.stopAll();
			this.scene.page.midlet.objsound.playSound(3);
		}
	}

	/**
	 * Every bubble is tested with strict bounds, so a touch exactly on an edge misses.
	 */
	public final void handlePress(int x, int y) {
		for (int i = 0; i < 4; i+=1) {
			AnswerBubble bubble = this.choices[i];
			if ((x > bubble.x)
					&& (x < bubble.sprite.getWidth()
							+ bubble.x)
					&& (y > bubble.y)
					&& (y < bubble.sprite.getHeight()
							+ bubble.y)) {
				if (bubble.text.equalsIgnoreCase(this.answer)) {
					this.scene.addScore(1);
					generate();
				} else {
					GamePage.state = 3;
					this.scene.page.midlet.objsound.stopAll();
					this.scene.page.midlet.objsound.playSound(3);
					// Unlike checkChoice, a miss here also clears the page's gameOver flag.
					this.scene.page.gameOver = false;
				}
			}
		}
	}
}
