/*
 * Runs the play screen. The constructor loads and scales the background, bubble, selection and
 * button images, then builds the scroller and the question panel. start resets positions, score
 * and time, and schedules a repeating GameTickTask. update advances the scroller and the panel,
 * and paint2 draws them with the score, high score and timer labels. score and highScore are
 * static, so every instance shares them; addScore persists a new high score through ConfigStore
 * and picks the static QuestionPanel.level.
 */
package unnamed;

import java.io.IOException;
import java.util.Timer;

import com.landadex.main.MenuPage;
import com.landadex.main.GamePage;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class GameScreen {
	private int screenHeight;
	private int screenWidth;
	private Image background;
	GamePage page;
	private ScrollingBubbles scroller;
	public QuestionPanel questionPanel;
	private int cellSize;

	public static Sprite bubbleSprite;
	public static Sprite selectionSprite;
	private Timer timer;

	public Image scoreButton;
	private Image highScoreButton;
	int tickPeriod = 10;

	public static int score = 0;
	public static int highScore = 0;

	public int timeLeft = 100;

	private Image timerButton;

	private Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public GameScreen(GamePage page) {
		this.screenHeight = GameUtils.screenHeight;
		this.screenWidth = GameUtils.screenWidth;

		this.page = page;
		// cellSize is the shorter screen side. Bubbles are 0.16665 of it, so on a 240x320 screen
		// 240 * 0.16665 = 39.996 truncates to 39 px.
		if (this.screenWidth < this.screenHeight)
			this.cellSize = this.screenWidth;
		else {
			this.cellSize = this.screenHeight;
		}
		try {
			this.background = GameUtils.scaleImage(
					Image.createImage("/images/game/background1.png"),
					this.screenWidth, this.screenHeight);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			GameUtils
					.scaleImage(Image.createImage("/images/game/bubbles.png"),
							(int) (this.cellSize * 0.16665D), (int) (this.cellSize * 0.16665D));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The static bubble and selection sprites must be assigned before the question panel is
		// built, because its AnswerBubble and selector fields read them in their constructors.
		bubbleSprite = GameUtils.createScaledSprite(
				"/images/game/bubbles.png", 2, 4,
				(int) (this.cellSize * 0.16665D),
				(int) (this.cellSize * 0.16665D));
		try {
			GameUtils.scaleImage(
					Image.createImage("/images/game/bubble_selection.png"),
					(int) (this.cellSize * 0.16665D),
					(int) (this.cellSize * 0.16665D));
		} catch (IOException e) {
			e.printStackTrace();
		}
		selectionSprite = GameUtils
				.createScaledSprite("/images/game/bubble_selection.png", 2, 4,
						(int) (this.cellSize * 0.16665D),
						(int) (this.cellSize * 0.16665D));
		try {
			// Each button is as wide as its label with trailing spaces, which leaves room for the
			// digits, and twice as tall as the width of "A ".
			this.scoreButton = GameUtils.scaleImage(
					Image.createImage("/images/game/button.png"),
					this.font.stringWidth("SCORE:    "),
					this.font.stringWidth("A ") << 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			this.highScoreButton = GameUtils.scaleImage(
					Image.createImage("/images/game/button.png"),
					this.font.stringWidth("HIGHSCORE:    "),
					this.font.stringWidth("A ") << 1);
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			this.timerButton = GameUtils.scaleImage(
					Image.createImage("/images/game/button.png"),
					this.font.stringWidth("TIMER:       "),
					this.font.stringWidth("A ") << 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		// The static layoutMode is passed as the scroll speed. start sets it, so the value used
		// here is whatever an earlier start left, or 0 before any call to start.
		this.scroller = new ScrollingBubbles(this,
				createSprite(this.background), layoutMode);
		this.questionPanel = new QuestionPanel(this);
	}

	public final void start() {
		if (this.screenHeight > 320)
			layoutMode = 2;
		else {
			layoutMode = 1;
		}
		// xs and ys are allocated only here, so start must run before scroll or paint2 touch them.
		this.scroller.xs = new int[2];
		this.scroller.ys = new int[2];
		// Each image is stacked one image height above the one before. With a height of 320, ys
		// becomes {0, -320}.
		int i = 0;
		for (int j = 0; j < 2; j++) {
			this.scroller.ys[j] = i;
			i -= this.scroller.bubbles[j].getHeight();
			this.scroller.xs[j] = 0;
		}
		this.questionPanel.generate();
		score = 0;
		this.timeLeft = 100;
		// The timer is created once. Later calls to start reuse the running task, which fires
		// after 100 ms and then every tickPeriod (10 ms).
		if (timer == null) {
			this.timer = new Timer();
			this.timer.schedule(new GameTickTask(this), 100L, this.tickPeriod);
		}
	}

	/**
	 * Each call raises score by one. Levels follow the score in tens: 0-9 gives level 1, 10 gives
	 * level 2, and 30 or more gives level 4.
	 */
	public final void addScore(int points) {
		this.score += 1;
		if (this.score > this.highScore) {
			this.highScore = this.score;
			ConfigStore.saveSetting("highScore", "" + this.highScore);
		}
		GamePage.state = 4;

		if ((this.score >= 0) && (this.score < 10)) {
			QuestionPanel.level = 1;
		} else if ((this.score >= 10) && (this.score < 20)) {
			QuestionPanel.level = 2;
		} else if ((this.score >= 20) && (this.score < 30)) {
			QuestionPanel.level = 3;
		} else if (this.score >= 30) {
			QuestionPanel.level = 4;
		}
	}

	/**
	 * Returns null if Sprite construction throws, for example when the image failed to load.
	 */
	private static Sprite createSprite(Image image) {
		Sprite sprite = null;
		try {
			sprite = new Sprite(image);
		} catch (Exception e) {
		}
		return sprite;
	}

	/**
	 * The background is drawn first, then the panel and bubbles, then the score, high score and
	 * timer labels, so the labels sit on top.
	 */
	public final void paint2(Graphics g) {
		for (int i = 0; i < 2; i++) {
			this.scroller.bubbles[i].setFrame(0);
			this.scroller.bubbles[i].setPosition(this.scroller.xs[i],
					this.scroller.ys[i]);
			this.scroller.bubbles[i].paint(g);
		}

		this.questionPanel.paint(g);

		g.setColor(255, 255, 255);
		g.setFont(this.font);
		g.drawImage(this.scoreButton, 2, 1 + MenuPage.bannerHeight, Graphics.TOP | Graphics.LEFT);
		g.drawString("SCORE: " + this.score, 3, 1 + MenuPage.bannerHeight, Graphics.TOP | Graphics.LEFT);
		// The high-score button is aligned to the right screen edge.
		g.drawImage(this.highScoreButton, this.screenWidth - this.highScoreButton.getWidth(),
				1 + MenuPage.bannerHeight, Graphics.TOP | Graphics.LEFT);
		g.drawString("HIGHSCORE: " + this.highScore, this.screenWidth - this.highScoreButton.getWidth() + 1,
				3 + MenuPage.bannerHeight, Graphics.TOP | Graphics.LEFT);
		// The timer is centred horizontally, 20 px above the bottom banner.
		g.drawImage(this.timerButton, this.screenWidth / 2, this.screenHeight
				- MenuPage.bannerHeight - 20, Graphics.HCENTER | Graphics.TOP);
		g.drawString("TIMER:" + this.timeLeft, this.screenWidth / 2 + 1, this.screenHeight
				- MenuPage.bannerHeight - 18, Graphics.HCENTER | Graphics.TOP);

	}

	final void update() {
		this.scroller.scroll();
		this.questionPanel.update();
	}

	public final void newQuestion() {
		this.questionPanel.generate();
	}

	private static int layoutMode = 0;
}
