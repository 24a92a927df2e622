/*
 * Draws and drives a main-menu canvas with three image buttons, two corner toggle sprites, a
 * FACEBOOK label, ad banners at the top and bottom, and a scrolling info page. All key and tap
 * input ends up in one shared boolean array, selection, in which one entry is normally true: index
 * 0 is the top ad, 1 to 3 the menu buttons, 4 and 5 the left and right sprites, 6 the label and 7
 * the bottom ad. Taps first select an entry and then replay key -5, so both input paths run
 * through activateSelection. The constructor must load images before it computes the menu
 * position, and bannerHeight stays 0 until refreshSettings runs.
 */
package com.landadex.main;

import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AudioSettings;
import unnamed.GameUtils;

/**
 * Acts as its own CommandListener so the exit alert's Yes and No commands come back to
 * commandAction.
 */
public final class MenuPage extends Canvas implements CommandListener, TickHandler {

	private Midlet midlet;
	private Font labelFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
			Font.SIZE_MEDIUM);
	private MenuLayout infoPage;
	private Image backgroundImage;
	private int itemCount = 3;
	/**
	 * Button image arrays are indexed 0 to itemCount-1, while the same buttons sit at selection
	 * indexes 1 to itemCount.
	 */
	private Image selectedItemImages[] = new Image[itemCount];
	private Image itemImages[] = new Image[itemCount];
	public static Image backImage;
	public static Image pauseImage;

	public static Image loadingImage;
	public static Image adImage;

	private Sprite profileSprite;
	
	/**
	 * These start from the values stored in GameUtils, and the constructor then replaces them with
	 * the canvas size.
	 */
	private int screenHeight = GameUtils.screenHeight;
	private int screenWidth = GameUtils.screenWidth;
	private static int stateMenu = 1;
	private static int stateInfo = 2;
	/**
	 * Static, so every instance shares it and it keeps its value across constructions; it starts
	 * in the menu.
	 */
	private static int state = stateMenu;

	private int itemAd = 0;
	private int itemPlay = 1;
	private int itemInfo = 2;
	private int itemExit = 3;
	private int itemSound = 4;
	private int itemMusic = 5;
	private int itemFacebook = 6;
	private int itemBottomAd = 7;

	private int menuX = 0;
	private int directionUp = 1;
	private int directionDown = 2;
	/**
	 * One flag per selectable entry, indexed by the item constants above; Play (index 1) starts
	 * selected.
	 */
	private boolean selection[] = { false, true, false, false, false, false,
			false, false };

	private Alert exitAlert;
	private Command yesCommand;
	private Command noCommand;

	private int menuY = 0;
	private int itemSpacing = 5;
	/**
	 * The constructor reserves room for visibleItems rows when centering, which is one more row
	 * than paint draws.
	 */
	private int visibleItems = 4;

	private int soundOn = 1;
	private int soundOff = 0;
	/**
	 * soundState follows AudioSettings.isMusicOn and is drawn on the right sprite; musicState
	 * follows isSoundOn and is drawn on the left sprite.
	 */
	private int soundState = soundOn;

	private int musicOn = 1;
	private int musicOff = 0;
	private int musicState = musicOn;

	/**
	 * Static and shared with other screens; it is 35 or 50 once refreshSettings has run.
	 */
	public static int bannerHeight = 0;
	private Font itemFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	/**
	 * Set in the constructor so the input handlers act only after the fields they use exist.
	 */
	private boolean ready = false;

	/**
	 * Moves the single true flag one step, wrapping at both ends; an up move from index 0 lands on
	 * 7.
	 */
	private void moveCursor(int direction) {
		if (direction == directionUp) {
			for (int i = 0; i <= this.itemBottomAd; i++) {
				if (selection[i]) {
					selection[i] = false;
					if (i != 0) {
						// Index i-1 has already been scanned, so the new flag is not seen again in
						// this pass.
						selection[i - 1] = true;
					} else {
						// Wrap to the bottom item and leave the loop
						i = this.itemBottomAd + 1;
						selection[this.itemBottomAd] = true;
					}
				} else {
					selection[i] = false;
				}
			}
		}
		if (direction == directionDown) {
			for (int i = this.itemBottomAd; i >= 0; i--) {
				if (selection[i]) {
					selection[i] = false;
					if (i != this.itemBottomAd) {
						// Scanning runs downward, so i+1 is already behind and is not moved again.
						selection[i + 1] = true;
					} else {
						// Wrap to the top item and leave the loop
						i = -1;
						selection[0] = true;
					}
				} else {
					selection[i] = false;
				}
			}
		}
	}

	/**
	 * Leaves exactly one flag true; a position outside 0 to 7 clears every flag.
	 */
	private void selectItem(int position) {
		for (int i = 0; i < selection.length; i++) {
			if (i == position) {
				selection[i] = true;
			} else {
				selection[i] = false;
			}
		}
	}

	public MenuPage(Midlet midlet) {
		this.midlet = midlet;
		this.setFullScreenMode(true);

		// Initial values of width and height
		this.screenWidth = getWidth();
		this.screenHeight = getHeight();

		// Shares the screen size through GameUtils, where loadImages and the info page read it.
		GameUtils.screenWidth=screenWidth;
		GameUtils.screenHeight=screenHeight;

		this.ready = true;

		// Must exist before loadImages, which writes infoPage.image.
		this.infoPage = new MenuLayout(this);
		loadImages();

		this.menuX = screenWidth / 2;
		// Needs selectedItemImages[0] to be loaded, so an image that failed to load ends here with
		// a null.
		int menuHeight = selectedItemImages[0].getHeight() * visibleItems;
		int spaceHeight = itemSpacing * (visibleItems - 1);
		// Example: height 320 gives button height 40, so menuHeight 160 plus spacing 15, and menuY
		// = 160 - 175/2 = 73.
		this.menuY = (screenHeight / 2) - (menuHeight + spaceHeight) / 2;
		
		// Screens shorter than 220 pixels get the small font.
		if (GameUtils.screenHeight < 220) {
			itemFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_SMALL);
		} else {
			itemFont = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD,
					Font.SIZE_LARGE);
		}
	}

	/**
	 * Resets the cursor to Play, syncs both toggle states from AudioSettings, restarts the info
	 * page layout and sets the banner size.
	 */
	public final void refreshSettings() {
		selectItem(itemPlay);
		if (AudioSettings.isMusicOn()) {
			soundState = soundOn;
		} else {
			soundState = soundOff;
		}
		if (AudioSettings.isSoundOn()) {
			musicState = musicOn;
		} else {
			musicState = musicOff;
		}

		infoPage.computeCenter();

		// Example: a 240-pixel-high screen gets 35-pixel banners, and a 320-pixel-high screen gets
		// 50.
		if (screenHeight <= 240) {
			MenuPage.bannerHeight = 35;
		} else {
			MenuPage.bannerHeight = 50;
		}
	}

	/**
	 * Loads the images required for the menu
	 */
	private void loadImages() {

		try {

			// Example: a 240x320 screen gives a 50x30 back button, and the pause button below uses
			// the same size.
			int backBtnWidth = (int) (screenWidth * 0.20833333333333337);
			int backBtnHeight = (int) (screenHeight * 0.09375);
			
			this.backgroundImage = GameUtils.scaleImage(
					Image.createImage("/images/dashboard/menu_background.png"),
					screenWidth, screenHeight);
			
			backImage = Image.createImage("/images/back.png");
			backImage = GameUtils.scaleImage(backImage, backBtnWidth,
					backBtnHeight);

			int pauseBtnWidth = (int) (screenWidth * 0.20833333333333337);
			int pauseBtnHeight = (int) (screenHeight * 0.09375);
			pauseImage = Image.createImage("/images/pause.png");
			pauseImage = GameUtils.scaleImage(pauseImage, pauseBtnWidth,
					pauseBtnHeight);

			loadingImage = Image.createImage("/images/loading/inapp.png");
			loadingImage = GameUtils.scaleImage(loadingImage, screenWidth, 50);

			adImage = Image.createImage("/images/adselect.png");
			// A full-width strip about 1% of screen height, drawn as the highlight edge of a
			// selected banner.
			adImage = GameUtils.scaleImage(adImage, screenWidth,
					(int) (screenHeight * 0.01));

			int btnW = (int) (screenWidth * 0.208);

			// paint uses frames 0 to 7 of this sprite: 0 to 3 on the left and 4 to 7 on the right.
			profileSprite = GameUtils.createScaledSprite(
					"/images/dashboard/profile.png", 2, 4, btnW, btnW);

			for (int i = 0; i < itemCount; i++) {
				itemImages[i] = Image.createImage("/images/dashboard/mainmenu"
						+ (i + 1) + ".png");

				itemImages[i] = GameUtils.scaleImage(itemImages[i],
						(int) (0.5 * screenWidth), (int) (0.125 * screenHeight));
			}

			for (int i = 0; i < itemCount; i++) {
				selectedItemImages[i] = Image
						.createImage("/images/dashboard/mainmenu" + (i + 1)
								+ "selected.png");

				selectedItemImages[i] = GameUtils.scaleImage(
						selectedItemImages[i], (int) (0.5 * screenWidth),
						(int) (0.125 * screenHeight));
			}

			// Info page image, a failure here is ignored
			try {
				// Scaled to screen width by twice the width; paint draws it twice, one copy above
				// the other, to scroll it.
				infoPage.image = GameUtils.scaleImage(
						Image.createImage("/images/dashboard/info.png"),
						GameUtils.screenWidth, 2 * GameUtils.screenWidth);
			} catch (Exception ex) {
			}

		} catch (IOException e) {
			// Only IOException is caught here, so images after the failing one stay null.
			e.printStackTrace();
		}

	}

	protected final void paint(Graphics g) {

		g.setColor(255, 255, 255);
		g.fillRect(0, 0, screenWidth, screenHeight);

		g
				.drawImage(this.backgroundImage, this.screenWidth / 2,
						this.screenHeight / 2, Graphics.HCENTER
								| Graphics.VCENTER);

		if (state == stateMenu) {

			Graphics graphics = g;
			MenuPage adListener = this;
			int menuX = adListener.menuX;
			int menuY = adListener.menuY;
			for (int i = 0; i < adListener.itemCount; i++) {

				// selection is offset by one because index 0 is the top ad.
				if (adListener.selection[i + 1]) {

					graphics.drawImage(adListener.selectedItemImages[i], menuX,
							menuY, Graphics.TOP | Graphics.HCENTER);
					
					
				} else {
					graphics.drawImage(adListener.itemImages[i], menuX, menuY,
							Graphics.TOP | Graphics.HCENTER);
					
				}

				graphics.setFont(adListener.itemFont);

				graphics.setColor(25, 25, 25);
				// Each row advances by the selected image height plus itemSpacing, which matches
				// the tap math in pointerReleased.
				menuY += adListener.itemSpacing
						+ adListener.selectedItemImages[i].getHeight();
			}

			// Paint the bottom sprites
			int profileY = adListener.screenHeight - bannerHeight
					- adListener.profileSprite.getHeight();

			Graphics graphics1 = graphics;
			MenuPage adListener1 = adListener;
			// itemExit+1 is index 4, the itemSound entry; frames 2 and 3 are its selected look and
			// show musicState.
			if (adListener.selection[adListener1.itemExit + 1])
			{
				if (adListener1.musicState == adListener1.musicOn) {
					adListener1.profileSprite.setFrame(2);
					adListener1.profileSprite.setPosition(0, profileY);
					adListener1.profileSprite.paint(graphics1);
				} else {
					adListener1.profileSprite.setFrame(3);
					adListener1.profileSprite.setPosition(0, profileY);
					adListener1.profileSprite.paint(graphics1);
				}
			} else if (adListener1.musicState == adListener1.musicOn) {
				adListener1.profileSprite.setFrame(0);
				adListener1.profileSprite.setPosition(0, profileY);
				adListener1.profileSprite.paint(graphics1);
			} else {
				adListener1.profileSprite.setFrame(1);
				adListener1.profileSprite.setPosition(0, profileY);
				adListener1.profileSprite.paint(graphics1);
			}

			// Right sprite: index 5 uses frames 6 and 7 when selected and 4 and 5 otherwise, and
			// it shows soundState.
			if (adListener1.selection[adListener1.itemMusic]) {
				if (adListener1.soundState == adListener1.soundOn) {
					adListener1.profileSprite.setFrame(6);
					adListener1.profileSprite
							.setPosition(
									adListener1.screenWidth
											- adListener1.profileSprite
													.getWidth(), profileY);
					adListener1.profileSprite.paint(graphics1);

				} else {
					adListener1.profileSprite.setFrame(7);
					adListener1.profileSprite
							.setPosition(
									adListener1.screenWidth
											- adListener1.profileSprite
													.getWidth(), profileY);
					adListener1.profileSprite.paint(graphics1);
				}
			} else if (adListener1.soundState == adListener1.soundOn) {
				adListener1.profileSprite.setFrame(4);
				adListener1.profileSprite.setPosition(adListener1.screenWidth
						- adListener1.profileSprite.getWidth(), profileY);
				adListener1.profileSprite.paint(graphics1);
			} else {
				adListener1.profileSprite.setFrame(5);
				adListener1.profileSprite.setPosition(adListener1.screenWidth
						- adListener1.profileSprite.getWidth(), profileY);
				adListener1.profileSprite.paint(graphics1);
			}

			if (adListener1.selection[adListener1.itemFacebook]) {
				graphics1.setColor(255, 255, 255);
				// The label is drawn in white when selected and in dark blue otherwise, just above
				// the bottom banner and between the two sprites.
				graphics1.drawString("FACEBOOK", adListener1.screenWidth / 2,
						adListener1.screenHeight - bannerHeight
								- adListener1.labelFont.getHeight() - 5,
						Graphics.HCENTER | Graphics.TOP);
			} else {
				graphics1.setColor(0, 0, 153);
				graphics1.drawString("FACEBOOK", adListener1.screenWidth / 2,
						adListener1.screenHeight - bannerHeight
								- adListener1.labelFont.getHeight() - 5,
						Graphics.HCENTER | Graphics.TOP);
			}
			g.setColor(255, 255, 255);
		}

		if (state == stateInfo) {
			MenuLayout menuLayout = this.infoPage;
			Graphics graphics2 = g;
			MenuLayout menuLayout1 = menuLayout;
			graphics2.setColor(255, 255, 255);
			graphics2.fillRect(0, 0, GameUtils.screenWidth, GameUtils.screenWidth);
			// Drawing two copies, one under the other, lets the page scroll in a loop: centerY
			// drops one pixel per paint and returns to 0 once a full image height has scrolled
			// off.
			graphics2.drawImage(menuLayout1.image, 0, menuLayout1.centerY,
					Graphics.TOP | Graphics.LEFT);
			graphics2.drawImage(menuLayout1.image, 0, menuLayout1.centerY
					+ menuLayout1.image.getHeight(), Graphics.TOP
					| Graphics.LEFT);

			if (menuLayout1.centerY > (-1 * menuLayout1.image.getHeight())) {
				--menuLayout1.centerY;
			} else {
				menuLayout1.centerY = 0;
			}

		}

		// Paint the Text BANNER

		// Paint the Text Banner at Top
		Graphics graphics3 = g;
		MenuPage adListener2 = this;
		// The top banner is anchored at its bottom edge at bannerHeight, and the loading image
		// fills in until Midlet.serverAd is set; banners are drawn in both states.
		if (Midlet.serverAd != null) {
			graphics3.drawImage(Midlet.serverAd, 0, bannerHeight,
					Graphics.BOTTOM | Graphics.LEFT);
		} else {
			graphics3.drawImage(loadingImage, 0, bannerHeight,
					Graphics.BOTTOM | Graphics.LEFT);
		}

		// Bottom ad
		if (Midlet.serverAd != null) {
			graphics3.drawImage(Midlet.serverAd, 0,
					adListener2.screenHeight - bannerHeight, Graphics.LEFT
							| Graphics.TOP);
		} else {
			graphics3.drawImage(loadingImage, 0, adListener2.screenHeight
					- bannerHeight, Graphics.LEFT | Graphics.TOP);
		}

		// The highlight sits just below the top banner or just above the bottom banner.
		if (adListener2.selection[0])// top ad selected
		{

			// Paint Border
			graphics3
					.drawImage(adImage, 0, bannerHeight, Graphics.LEFT
							| Graphics.TOP);

		} else if (adListener2.selection[adListener2.itemBottomAd]) {
			// BOTTOM ad selected
			graphics3.drawImage(adImage, 0, adListener2.screenHeight
					- bannerHeight, Graphics.LEFT | Graphics.BOTTOM);
		}

		if (state == stateInfo) {
			Graphics graphics4 = g;
			MenuPage adListener3 = this;
			// The back button is drawn flush with the right and bottom edges on the info page
			// only.
			graphics4.drawImage(backImage, adListener3.screenWidth,
					adListener3.screenHeight - backImage.getHeight(),
					Graphics.RIGHT | Graphics.TOP);

		}

	}

	public final void tick() {
		repaint();
		// serviceRepaints makes the queued paint finish before tick returns.
		serviceRepaints();

	}

	protected final void keyPressed(int keyCode) {

		if (ready) {
			midlet.objsound.playSound(1);
			AudioSettings.isMusicOn();
		}

	}

	protected final void keyReleased(int keyCode) {

		if (ready) {
			if (state == stateMenu) {

				// These are raw key codes, not game actions, so their meaning depends on the
				// device; -5 activates and -1 and -2 move the cursor.
				switch (keyCode) {
				case -5:
					this.activateSelection();
					return;
				case -1:
					this.moveCursor(this.directionUp);
					return;
				case -2:
					this.moveCursor(this.directionDown);
					return;
				case -3:
					return;
				case -4:
					break;
				case -7:
					break;
				}
			} else if (state == stateInfo) {

				// On the info page, -7 returns to the menu and any other key opens the ad.
				switch (keyCode) {
				case -7:
					this.showMenu();
					break;
				default:
					this.midlet.ClickAd();
					break;
				}
			}

		}
	}

	private void activateSelection() {
		midlet.objsound.vibrate2(20);

		// The first true flag wins; with a single selection only one branch runs.
		if (selection[0])
		{
			
			this.midlet.ClickAd();
		} else if (selection[itemPlay])
		{
			
			this.midlet.showGamePage();
		} else if (selection[itemInfo]) {
			// Switching state is enough, because paint reads state on the next repaint.
			state = stateInfo;
			infoPage.computeCenter();
		} else if (selection[itemExit]) {
			
			this.exitAlert = new Alert("Leaving Game ?",
					"Are you sure you want to exit?", null, AlertType.WARNING);
			this.yesCommand = new Command("Yes",
					Command.EXIT, 1);
			this.exitAlert.addCommand(this.yesCommand);
			this.noCommand = new Command("No", Command.SCREEN, 2);
			this.exitAlert.addCommand(this.noCommand);
			// The alert shows first and the canvas returns after it; the listener is attached here
			// and again in commandAction.
			Display.getDisplay(this.midlet).setCurrent(this.exitAlert, this);
			this.exitAlert.setCommandListener(this);
		} else if (selection[itemMusic]) {
			// The music toggle updates soundState, which is what the right sprite shows.
			AudioSettings.toggleMusic();

			if (AudioSettings.isMusicOn()) {
				soundState = soundOn;
			} else {
				soundState = soundOff;
			}
		} else if (selection[itemSound]) {
			AudioSettings.toggleSound();

			if (AudioSettings.isSoundOn()) {
				musicState = musicOn;
			} else {
				musicState = musicOff;
			}
		} else if (selection[itemFacebook]) {
			try {
				midlet.platformRequest("www.facebook.com/pages/Sample-Page/100000000000000");
			} catch (Exception ex) {
			}
		}

		// This is a separate check, not part of the chain above, but with one flag set it cannot
		// run together with another branch.
		if (selection[itemBottomAd])
		{
			
			this.midlet.ClickAd();
		}

	}

	protected final void pointerPressed(int x, int y) {

		if (ready) {
			midlet.objsound.vibrate2(20);
			midlet.objsound.playSound(1);
		}
	}

	protected final void pointerReleased(int x, int y) {

		if (ready) {
			if (state == stateMenu) {

				// The order of tests matters: the FACEBOOK strip overlaps the sprite row
				// vertically, so it is tested first and bounded to the area between the sprites.
				if (y >= this.screenHeight - bannerHeight
						- this.labelFont.getHeight() - 5
						&& y < this.screenHeight - bannerHeight
						&& x > this.profileSprite.getWidth()
						&& x < this.screenWidth
								- this.profileSprite.getWidth()) {
					this.selectItem(this.itemFacebook);
					this.keyReleased(-5);
				} else if (y < bannerHeight) {
					this.selectItem(0);
					this.keyReleased(-5);
				} else if (y >= this.screenHeight - bannerHeight) {
					this.selectItem(this.itemBottomAd);
					this.keyReleased(-5);
				}

				// Menu region
				else if (x > (this.screenWidth - this.selectedItemImages[0]
						.getWidth()) / 2
						&& x < (this.screenWidth + this.selectedItemImages[0]
								.getWidth()) / 2) {

					// Example: menuY 73, rows 40 high with 5 spacing, y=130 gives 57/45=1 and
					// position 2 (Info). Gaps belong to the row above, and division truncates
					// toward zero, so taps up to one row-step above menuY give position 1.
					int position = ((y - this.menuY) / (this.selectedItemImages[0]
							.getHeight() + this.itemSpacing)) + 1;

					// Taps in the button column below the third button produce positions above
					// itemCount and are ignored.
					if (position > 0 && position <= this.itemCount) {
						this.selectItem(position);
						this.keyReleased(-5);
					}
				}
				// Bottom sprite region
				else if (y > this.screenHeight - bannerHeight
						- this.profileSprite.getHeight()
						&& y < this.screenHeight - bannerHeight) {

					// The left sprite maps to itemSound and the right one to itemMusic, matching
					// the frames paint draws.
					if (x < this.profileSprite.getWidth()) {

						// Sound Control
						this.selectItem(this.itemSound);
						this.keyReleased(-5);
					} else if (x > this.screenWidth
							- this.profileSprite.getWidth()) {
						// Music Control
						this.selectItem(this.itemMusic);
						this.keyReleased(-5);
					}
				}

			} else if (state == stateInfo) {

				// On the info page, the top banner opens the ad, the bottom-right corner goes
				// back, and the rest of the bottom banner opens the ad.
				if (y < bannerHeight) {
					this.midlet.ClickAd();
				} else {

					if (x > GameUtils.screenWidth - backImage.getWidth()
							&& y >= GameUtils.screenHeight - bannerHeight) {
						this.showMenu();
					} else if (y >= GameUtils.screenHeight - bannerHeight) {
						this.midlet.ClickAd();
					}
				}

			}

		}
	}

	protected final void hideNotify() {
		super.hideNotify();
	}

	public final void showMenu() {
		selectItem(itemPlay);
		// Resets the cursor to Play so the menu always reopens on it.
		state = stateMenu;
	}

	public final void commandAction(Command c, Displayable d) {
		exitAlert.setCommandListener(this);
		// No restores this canvas and Yes asks the midlet to exit; any other command does nothing.
		if (c == noCommand) {
			Display.getDisplay(midlet).setCurrent(this);
		} else if (c == yesCommand) {
			
			
			this.midlet.exitApp();
		}
	}
}
