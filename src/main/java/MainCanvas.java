/*
 * A MIDP full-screen canvas that runs the whole front end of a racing game as one integer state
 * machine. `paint` switches on `state` to draw loading bars, splash and logo screens, the sound
 * prompt, the main and pause menus, help texts, a local top-score table, result screens and a
 * level preview. Key handlers and two `Timer` callbacks change `state`, `frame` and flags such as
 * `inGame`, `continueAvailable` and `splashing`, then call `repaint`. During play, paint and key
 * events go to a `GameLoop2`. Several screens keep themselves animated by calling `repaint` from
 * inside `paint`, with `frame` counting their steps.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MainCanvas extends Canvas implements Runnable {

	/**
	 * Horizontal inset in pixels for the left and right soft-key labels drawn on the bottom bar.
	 */
	private int margin = 3;
	/**
	 * Top of the title area, recomputed at the start of every paint and changed again by some
	 * screens within that paint.
	 */
	private static int contentY = 60;
	/**
	 * Set when the canvas is hidden mid-game, so that `showNotify` can return to the main menu
	 * with "continue" offered.
	 */
	private boolean resumeOnShow = false;

	/**
	 * Result strings drawn on the rank-list screen and replaced by `setResult`; the score-table
	 * loop in `paint` also overwrites `scoreText` row by row.
	 */
	public String raceTimeText = "12.2";
	public String rankText = "32";
	public String scoreText = "323";
	/**
	 * Per-level backdrop layers indexed by `selectedItem`. `loadImages` fills them and
	 * `releaseImages` drops them.
	 */
	private Image[] skyImages = null;
	private Image[] hillImages = null;
	/**
	 * Guards `drawLoading` so the background score loader thread is started once per visit to the
	 * loading screen; cleared when the details screen is left.
	 */
	public boolean loadStarted;


	/**
	 * Starts on `SCREEN_IMAGE_LOAD` and publishes itself in the static `instance`, which `paint`,
	 * `initLayout` and the loader thread read.
	 */
	public MainCanvas(GMIDlet host) {
		setFullScreenMode(true);
		midlet = host;
		Display.getDisplay(midlet);
		state = SCREEN_IMAGE_LOAD;
		instance = this;
	}

	/**
	 * Loads the menu background first, because the overridden `getWidth`/`getHeight` return that
	 * image's size once it exists, and the half sizes are taken from it. A failed load is ignored
	 * and the real canvas size is used instead.
	 */
	public final void initLayout() {
		try {
			menuBackground = Image.createImage("/menu.png");
		} catch (Exception e) {
		}

		screenHeight = instance.getHeight();
		screenWidth = instance.getWidth();
		halfHeight = (screenHeight >> 1);
		halfWidth = (screenWidth >> 1);
	}

	/**
	 * Loads the three font sheets and the menu sprites. `paint` reads `whiteFont` on every call,
	 * so this must finish before the first paint that uses it. A missing image is only printed,
	 * and every load after it in the block is skipped.
	 */
	public final void run() {
		try {
			whiteTextImage = Image.createImage("/txt_white.png");
			redTextImage = Image.createImage("/txt_red.png");
			blackTextImage = Image.createImage("/txt_black.png");

			redFont = new FontRenderer(6, 10, null, redTextImage);
			whiteFont = new FontRenderer(6, 10, null, whiteTextImage);
			blackFont = new FontRenderer(6, 10, null, blackTextImage);

			pointer = Image.createImage("/pointer.png");
			arrowImage = Image.createImage("/arr.png");
			menuBar = Image.createImage("/menubar.png");

			// Row spacing for the loading bar and the resume progress bar follows the red font's
			// glyph height.
			lineHeight = redFont.height;
		} catch (IOException e1) {
			System.out.println("Unable to locate or read the png file" + e1);
		}
	}

	/**
	 * Dispatches drawing on `state`. Every call first recomputes the layout sizes and resets the
	 * `Graphics` translation and clip, because the game loop and `drawImageClipped` may leave them
	 * changed.
	 */
	public final void paint(Graphics g) {

		// These go through the overridden getters, so they give the background image's size when
		// it is loaded, not the display's.
		screenHeight = instance.getHeight();
		screenWidth = instance.getWidth();
		halfHeight = (screenHeight >> 1);
		halfWidth = (screenWidth >> 1);

		// Title row at two-sevenths of the height plus 10. For example, a height of 300 gives
		// 600/7 = 85, plus 10 = 95, and then the top offset is added to centre the layout on a
		// taller display.
		contentY = (screenHeight * 2) / 7 + 10;
		// Half the gap between the bar height (`getHeight()`) and the glyph height (`height`),
		// used to centre the soft-key labels vertically in the bar drawn by `drawBottomBar`.
		final int softBarTextPadding = (whiteFont.getHeight() - whiteFont.height) / 2;
		contentY += getTopOffset();
		int row, tempY;

		GMIDlet.graphics = g;
		// Undoes any translation left on the shared `Graphics`, so coordinates below are absolute
		// canvas pixels.
		GMIDlet.graphics.translate(-GMIDlet.graphics.getTranslateX(),
				-GMIDlet.graphics.getTranslateY());
		GMIDlet.graphics.setClip(0, 0, getWidth(), getHeight());

		switch (state) {

			// The seven main-menu states 0 to 6 also serve as the highlighted row index. Moving
			// the cursor changes `state`, and `row == state` picks the highlight font.
			case SCREEN_MAIN_MENU:
			case SCREEN_MENU_0:
			case SCREEN_MENU_1:
			case SCREEN_MENU_2:
			case SCREEN_MENU_3:
			case SCREEN_MENU_4:
			case SCREEN_MENU_5:
				clearBlack(g);
				g.drawImage(menuBackground, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);

				tempY = 100 + getTopOffset();

				for (row = 0; row < Strings.mainMenuItems.length; row++) {

					// Rows are spaced by glyph height plus 12. With a 10 px font, each row takes
					// 22 px, so row 2 starts at 44 + 8 = 52 below `tempY`.
					final int rowTop = (redFont.height + 12) * row + 8;
					int textFont = (row == state) ? SELECTED_ITEM_FONT
							: UNSELECTED_ITEM_FONT;

					// The bar sprite sits 5 px above the text baseline of its row, so the label
					// appears inside it.
					rowY = tempY + rowTop - 5;
					g.drawImage(menuBar, (screenWidth - menuBar.getWidth()) / 2,
							rowY, Graphics.TOP | Graphics.LEFT);

					switch (row) {
						case 0:
							// While a paused game can be continued, rows 0, 1 and 5 take their
							// labels from the continue-menu table instead of the main table.
							if (continueAvailable) {							
								drawText(textFont, g, Strings.continueMenuItems[row],
										(screenWidth - FontRenderer
												.stringWidth(Strings.continueMenuItems[row])) / 2,
										tempY + rowTop);
							} else {
								drawText(textFont, g, Strings.mainMenuItems[row],
										(screenWidth - FontRenderer
												.stringWidth(Strings.mainMenuItems[row])) / 2,
										tempY + rowTop);
							}
							break;
						case 1:
							if (continueAvailable) {
								drawText(textFont, g, Strings.continueMenuItems[row],
										(screenWidth - FontRenderer
												.stringWidth(Strings.continueMenuItems[row])) / 2,
										tempY + rowTop);

							} else {
								drawText(textFont, g, Strings.mainMenuItems[row],
										(screenWidth - FontRenderer
												.stringWidth(Strings.mainMenuItems[row])) / 2,
										tempY + rowTop);
							}
							break;
						case 2:
							// Row 2 picks its label from the sound flag, using the alternate table
							// when sound is off.
							if (!soundEnabled) {
								drawText(textFont, g, Strings.continueMenuItems[row],
										(screenWidth - FontRenderer
												.stringWidth(Strings.continueMenuItems[row])) / 2,
										tempY + rowTop);
							} else {
								drawText(textFont, g, Strings.mainMenuItems[row],
										(screenWidth - FontRenderer
												.stringWidth(Strings.mainMenuItems[row])) / 2,
										tempY + rowTop);
							}
							break;
						case 3:
							drawText(textFont, g, Strings.mainMenuItems[row],
									(screenWidth - FontRenderer
											.stringWidth(Strings.mainMenuItems[row])) / 2,
									tempY + rowTop);
							break;
						case 4:
							drawText(textFont, g, Strings.mainMenuItems[row],
									(screenWidth - FontRenderer
											.stringWidth(Strings.mainMenuItems[row])) / 2,
									tempY + rowTop);

							break;
						case 5:
							if (continueAvailable) {
								drawText(textFont, g, Strings.continueMenuItems[row],
										(screenWidth - FontRenderer
												.stringWidth(Strings.continueMenuItems[row])) / 2,
										tempY + rowTop);
							} else {
								drawText(textFont, g, Strings.mainMenuItems[row],
										(screenWidth - FontRenderer
												.stringWidth(Strings.mainMenuItems[row])) / 2,
										tempY + rowTop);
							}
							break;
						case 6:
							drawText(textFont, g, Strings.mainMenuItems[row],
									(screenWidth - FontRenderer
											.stringWidth(Strings.mainMenuItems[row])) / 2,
									tempY + rowTop);
							break;
					}

				}
				break;
			case SCREEN_SPLASH:
				// On the first frame, the splash image is loaded and `splashing` is raised, which
				// makes `keyPressed` ignore keys until the timer set below clears it.
				if (frame == 0) {
					clearBlack(g);
					try {
						splashing = true;
						screenImage = null;
						screenImage = Image.createImage("/splash.png");
					} catch (Exception e) {

					}
				}
				GMIDlet.graphics.setClip(0, 0, super.getWidth(), super
						.getHeight());
				GMIDlet.graphics.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (frame == 0) {
					// One-shot timer: about 2.5 s later, the home-menu callback clears
					// `splashing`, so a key press can then leave the splash.
					scheduleSplash(1, SPLASHSTATE_HOME_MENU);
				}

				// Sleeping 70 ms and repainting turns this case into a self-driven animation loop
				// that lasts until a key press changes `state`.
				frame++;
				try {
					Thread.sleep(70);
				} catch (Exception ex) {
				}
				this.repaint();
				break;
			case SCREEN_SOUND_QUERY:
				clearWhite(g);
				// Lowers `splashing` and loads the prompt image once, on entry (frame 0).
				if (frame == 0) {
					splashing = false;
					try {
						screenImage = null;
						screenImage = Image.createImage("/sound.png");
					} catch (Exception e) {

					}
				}

				GMIDlet.graphics.setClip(0, 0, super.getWidth(), super
						.getHeight());

				GMIDlet.graphics.drawImage(screenImage, (screenWidth - screenImage
						.getWidth()) / 2,
						(screenHeight - screenImage.getHeight()) / 2, Graphics.TOP |
								Graphics.LEFT);
				drawBottomBar(g);

				// Left soft key accepts and right soft key declines, matching `handleFire` and
				// `handleBack` for this state.
				drawText(YELLOW_ITEM_FONT, g, Strings.yesLabel, margin, getRealHeight()
						- whiteFont.getHeight() + softBarTextPadding);
				drawText(YELLOW_ITEM_FONT, g, Strings.noLabel, screenWidth
								- FontRenderer.stringWidth(Strings.noLabel) - margin,
						getRealHeight() - whiteFont.getHeight() + softBarTextPadding);

				frame++;
				break;

			case SCREEN_About:
				clearBlack(g);
				g.drawImage(menuBackground, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);
				drawText(SELECTED_ITEM_FONT, g, Strings.aboutLabel, (screenWidth -
								FontRenderer.stringWidth(Strings.aboutLabel)) / 2,
						contentY - 2);
				subMenu.paint(g);
                break;
			case SCREEN_Instruction:
				clearBlack(g);
				g.drawImage(menuBackground, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);
				drawText(SELECTED_ITEM_FONT, g, Strings.instructionsLabel,
						(screenWidth - FontRenderer
								.stringWidth(Strings.instructionsLabel)) / 2,
						contentY - 2);
				subMenu.paint(g);
				break;
			case PLAY_PROMPT_SCREEN:
				clearBlack(g);
				g.drawImage(menuBackground, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);
				// Shows the score kept from the finished or abandoned game above the submit note
				// held in `subMenu`.
				drawText(SELECTED_ITEM_FONT, g, new StringBuffer()
								.append(Strings.topScoreLabel)
								.append(": ").append(score).toString(),
						(screenWidth - FontRenderer
								.stringWidth(new StringBuffer()
										.append(Strings.topScoreLabel)
										.append(": ").append(score).toString())) /
								2,
						contentY - 2);
				subMenu.paint(g);

				drawBottomBar(g);

				drawText(YELLOW_ITEM_FONT, g, Strings.yesLabel, margin, getRealHeight() -
						whiteFont.getHeight() + softBarTextPadding);

				drawText(YELLOW_ITEM_FONT, g, Strings.noLabel, screenWidth -
								FontRenderer.stringWidth(Strings.noLabel) - margin,
						getRealHeight() - whiteFont.getHeight() + softBarTextPadding);
				break;
			case SCREEN_RESULT:
				// The game-over picture is loaded lazily on first paint; `handleFire` drops it
				// again when this screen is left.
				if (gameOverImage == null) {
					try {
						gameOverImage = Image.createImage("/gameover.png");
					} catch (Exception ex) {
					}
				}
				g.drawImage(gameOverImage, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);
				break;
			case SCREEN_GAME:
				// Game drawing is delegated only while a game exists and is running; otherwise the
				// previous frame stays on screen.
				if (gameScreen != null && inGame) {
					gameScreen.paint(g);
				}
				break;
			case DETAILS_SCREEN:
				clearBlack(g);
				// `loader` is set by the thread started in `drawLoading`, and this state is
				// entered only after that loader reports `done`.
				loader.paint(g);
				break;
			case WAITING_LOAD_SCREEN:
				clearBlack(g);
				g.drawImage(menuBackground, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);

				drawLoading(g);
				break;
			case DETAILS_SUBMITTING_SCREEN:
				clearBlack(g);
				g.drawImage(menuBackground, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);
				if (pendingTask != null) {
					break;
				}
				break;
			case SCREEN_QUIT:
                clearBlack(g);
				g.drawImage(menuBackground, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);

				// The quit prompt is re-wrapped to the screen width on every paint and drawn line
				// by line, starting at mid-height.
				lines = new TextPager(this, whiteFont, Strings.quitPrompt).getLines();

				for (int i = 0; i < lines.length; i++) {
					drawText(YELLOW_ITEM_FONT, g, lines[i], (screenWidth -
									FontRenderer
											.stringWidth(lines[i])) / 2,
							screenHeight / 2 + ((whiteFont.height + 2) * (i)));
				}

				drawBottomBar(g);

				drawText(YELLOW_ITEM_FONT, g, Strings.yesLabel, margin, getRealHeight() -
						whiteFont.getHeight() + softBarTextPadding);
				drawText(YELLOW_ITEM_FONT, g, Strings.noLabel, (screenWidth -
								FontRenderer.stringWidth(Strings.noLabel)) - margin,
						getRealHeight() - whiteFont.getHeight() + softBarTextPadding);
                break;
			case SCREEN_SubMenu:
				clearBlack(g);
				g.drawImage(menuBackground, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);
				drawText(SELECTED_ITEM_FONT, g, Strings.globalScorecardLabel,
						(screenWidth - FontRenderer
								.stringWidth(Strings.globalScorecardLabel)) / 2,
						contentY - 2);
				subMenu.paint(g);

				drawBottomBar(g);

				drawText(YELLOW_ITEM_FONT, g, Strings.continueLabel, margin, getRealHeight() -
						whiteFont.getHeight() + softBarTextPadding);

				drawText(YELLOW_ITEM_FONT, g, Strings.backLabel, screenWidth - FontRenderer
						.stringWidth(Strings.backLabel) - margin, getRealHeight() -
						whiteFont.getHeight() + softBarTextPadding);
				break;
			case SCREEN_SCORE:
				// Local top-score table: a header row, then five fixed rows. Rank takes the left
				// third of the width and score the right two-thirds, separated by a 2 px white
				// bar.
				fillBackground(g, 102, 102, 102);
				contentY = 30;
				drawText(SELECTED_ITEM_FONT, g, Strings.topScoreLabel,
						(screenWidth - FontRenderer
								.stringWidth(Strings.topScoreLabel)) / 2,
						contentY - 12);
				menuTop = 95;
				listY = 80;
				listY += getTopOffset();
				int rankColumnWidth = 0, scoreColumnWidth = 0;
				rowHeight = 24;
				rankColumnWidth = this.getWidth() / 3;
				scoreColumnWidth = this.getWidth() * 2 / 3;
				g.setColor(0x00040404);
				g.fillRect(0, listY, this.getWidth(), rowHeight);
				drawText(SELECTED_ITEM_FONT, g, Strings.rankHeader, getLeftOffset() + ((rankColumnWidth -
								(FontRenderer.stringWidth(Strings.rankHeader))) / 2),
						listY + ((rowHeight - (redFont.height)) / 2));
				drawText(SELECTED_ITEM_FONT, g, Strings.scoreHeader, getLeftOffset() + rankColumnWidth +
						((scoreColumnWidth - (FontRenderer.stringWidth(Strings.scoreHeader))) /
								2),
						listY + ((rowHeight - (redFont.height)) / 2));
				g.setColor(255, 255, 255);
				g.fillRect(rankColumnWidth, listY, 2, rowHeight);
				listY += rowHeight;
				String rankListValue = "";

				// Scores are read from storage on every repaint of this screen, not cached.
				ScoreStore ss = new ScoreStore();
				String[][] arr = ss.loadScores();

				// The stored array is read from its end, so the last entry is listed first. With 3
				// entries, rows 0 to 2 show `arr[2]`, `arr[1]` and `arr[0]`, and rows 3 and 4 stay
				// blank. A null or empty result leaves all five rows blank.
				for (row = 0; row <= 4; row++) {
					scoreText = "";
					rankListValue = "";
					if (arr != null && arr.length != 0) {
						if ((arr.length - row - 1) >= 0) {
							rankListValue = "" + (row + 1) + ".";
							scoreText = arr[arr.length - (row + 1)][1];
						}
					}
					// Even and odd rows alternate between two greys.
					if (row % 2 == 0) {
						g.setColor(57, 57, 57);
					} else {
						g.setColor(41, 41, 41);
					}
					g.fillRect(0, listY, this.getWidth(), rowHeight);
					drawText(SELECTED_ITEM_FONT, g, rankListValue, getLeftOffset() +
							((rankColumnWidth - (FontRenderer.stringWidth(rankListValue))) /
									2), listY + ((rowHeight - (redFont.height)) / 2));
					drawText(SELECTED_ITEM_FONT, g, scoreText, getLeftOffset() + rankColumnWidth + ((scoreColumnWidth -
							(FontRenderer.stringWidth(scoreText))) / 2), listY + ((rowHeight -
							(redFont.height)) / 2));
					g.setColor(255, 255, 255);
					g.fillRect(rankColumnWidth, listY, 2, rowHeight);
					listY += rowHeight;
				}
				drawBottomBar(g);

				drawText(YELLOW_ITEM_FONT, g, Strings.backLabel, screenWidth - FontRenderer
						.stringWidth(Strings.backLabel) - margin, getRealHeight() -
						whiteFont.getHeight() + softBarTextPadding);
				break;

			// First screen after launch: a loading picture and a red progress bar that fills over
			// 20 frames while `repaint` keeps calling back.
			case SCREEN_IMAGE_LOAD:
				try {
					g.setColor(0xffffff);
					g.fillRect(0, 0, screenWidth, screenHeight);
					g.setClip(0, 0, screenWidth,
							screenHeight);
					if (frame == 0) {
						screenImage = null;
						screenImage = Image.createImage("/loading.png");
					}
					g.drawImage(screenImage, halfWidth, halfHeight, Graphics.HCENTER |
							Graphics.VCENTER);
				} catch (Exception ex) {
				}
				if (frame == 0) {
					// Starts the timed chain: after about 2.5 s the logo screen appears, and about
					// 2.5 s after that the sound prompt.
					scheduleSplash(1, SPLASHSTATE_SPLASH_ALL);
				}
				int width = screenWidth / 2;
				int height = (screenHeight - lineHeight) * 2 / 3;
				int x = (screenWidth - width) / 2;
				int y = (screenHeight - lineHeight) * 2 / 3;
				g.setColor(0, 0, 0);
				g.drawRect(x + 3, y + height / 3, width - 6, 8);
				g.setColor(255, 0, 0);
				// The fill is `(width - 8) * frame / 20`. For a 240 px screen, the bar is 120 px
				// wide, and at frame 10 it is 112 * 10 / 20 = 56 px.
				g.fillRect(x + 4, y + height / 3 + 2, (width - 8) * frame / 20,
						6);
				g.setClip(0, 0, screenWidth, screenHeight);
				if (frame < 20) {
					frame++;
				}
				this.repaint();
				break;
			case SPLASH_SCREEN_ONE:
				try {
					g.setColor(0xffffff);
					g.fillRect(0, 0, screenWidth, screenHeight);
					g.setClip(0, 0, screenWidth,
							screenHeight);
					// The logo is decoded on every paint of this state, and no repaint is
					// requested, so it stays until the timer changes `state`.
					g.drawImage(Image.createImage("/logo.png"),
							instance.getWidth() >> 1,
							instance.getHeight() >> 1, Graphics.VCENTER |
									Graphics.HCENTER);
				} catch (Exception ex) {
				}
				break;
			case WAITING_SCREEN:
				break;
			case PAUSE_GAME_SCREEN:
				clearBlack(g);
				g.drawImage(menuBackground, halfWidth, halfHeight,
						Graphics.HCENTER | Graphics.VCENTER);
				// The pause menu draws like the main menu but 10 px lower, and highlights
				// `optionIndex` instead of using `state`.
				tempY = 110 + getTopOffset();
				for (row = 0; row < Strings.pauseMenuItems.length; row++) {
					final int rowTop = (redFont.height + 12) * row + 8;

					rowY = tempY + rowTop - 5;
					g.drawImage(menuBar, (screenWidth - menuBar.getWidth()) / 2,
							rowY, Graphics.TOP | Graphics.LEFT);
					int textFont = (row == optionIndex) ? SELECTED_ITEM_FONT
							: UNSELECTED_ITEM_FONT;
					switch (row) {
						case 0:
							drawText(textFont, g, Strings.pauseMenuItems[row],
									(screenWidth - FontRenderer
											.stringWidth(Strings.pauseMenuItems[row])) / 2,
									tempY + rowTop);
							break;
						case 1:
							drawText(textFont, g, Strings.pauseMenuItems[row],
									(screenWidth - FontRenderer
											.stringWidth(Strings.pauseMenuItems[row])) / 2,
									tempY + rowTop);
							break;

						case 2:
							drawText(textFont, g, Strings.pauseMenuItems[row],
									(screenWidth - FontRenderer
											.stringWidth(Strings.pauseMenuItems[row])) / 2,
									tempY + rowTop);
							break;
						case 3:
							drawText(textFont, g, Strings.pauseMenuItems[row],
									(screenWidth - FontRenderer
											.stringWidth(Strings.pauseMenuItems[row])) / 2,
									tempY + rowTop);
							break;
					}
				}
				break;
			case RANK_LIST_SCREEN:
				clearBlack(g);
				menuTop = 100;
				listY = menuTop + 25;
				rowHeight = 18;
				listY += this.getTopOffset();
				menuTop += this.getTopOffset();
				g.drawImage(menuBackground, screenWidth >> 1, screenHeight >>
						1, Graphics.HCENTER | Graphics.VCENTER);
				drawText(SELECTED_ITEM_FONT, g, Strings.scorecardLabel, (screenWidth -
								FontRenderer.stringWidth(Strings.scorecardLabel)) / 2,
						menuTop);
				drawText(RED_ITEM_FONT, g, Strings.raceTimeLabel, (screenWidth -
								FontRenderer.stringWidth(Strings.raceTimeLabel)) / 2,
						listY);
				// Labels and values are stacked alternately: the next line is glyph height plus 4
				// below a label and plus 8 below a value.
				listY = listY + redFont.height + 4;
				drawText(SELECTED_ITEM_FONT, g, raceTimeText, (screenWidth -
						FontRenderer.stringWidth(raceTimeText)) / 2, listY);
				listY = listY + redFont.height + 8;
				drawText(RED_ITEM_FONT, g, Strings.yourRankLabel,
						(screenWidth - FontRenderer
								.stringWidth(Strings.yourRankLabel)) / 2, listY);
				listY = listY + redFont.height + 4;
				drawText(SELECTED_ITEM_FONT, g, rankText, (screenWidth -
						FontRenderer.stringWidth(rankText)) / 2, listY);
				listY = listY + redFont.height + 8;
				drawText(RED_ITEM_FONT, g, Strings.scoreLabel, (screenWidth -
						FontRenderer.stringWidth(Strings.scoreLabel)) / 2, listY);
				listY = listY + redFont.height + 4;
				drawText(SELECTED_ITEM_FONT, g, scoreText, (screenWidth -
						FontRenderer.stringWidth(scoreText)) / 2, listY);
				g.setClip(0, 0, this.getWidth(), this.getHeight());
				drawBottomBar(g);
				drawText(YELLOW_ITEM_FONT, g, Strings.menuLabel, margin, getRealHeight() -
						whiteFont.getHeight() + softBarTextPadding);
				drawText(YELLOW_ITEM_FONT, g, Strings.submitLabel, screenWidth -
						FontRenderer.stringWidth(Strings.submitLabel) - margin,
						getRealHeight() - whiteFont.getHeight() + softBarTextPadding);
				break;

			// Level-start transition of 11 frames with a thin progress bar that fills
			// `(progressWidth - 8) * frame / 10`.
			case RESUME_GAME_SCREEN:
				int progressWidth = getImageWidth() / 2;
				int progressX = (getImageWidth() - progressWidth) / 2;
				int progressY = ((getImageHeight() - lineHeight) * 2 / 3) - 20;
				int tmpy = ((screenHeight - lineHeight) * 3 / 5);
				tmpy += getTopOffset();
				int tmpx = progressX + getLeftOffset();
				if (frame < 11) {
					// The level preview is drawn only before frame 6, because frame 6 releases the
					// scene images that `drawMenuScene` reads.
					if (frame < 6) {
						drawMenuScene(g, false);
					}
					g.setColor(0xffffc8);
					g.drawRect(tmpx + 3, tmpy + progressY / 2,
							(progressWidth - 6), 4);
					g.setColor(0xa0, 0x5a, 0x3c);
					g.fillRect(tmpx + 4, tmpy + progressY / 2 + 2, (progressWidth -
							8) * frame / 10, 2);
					// The scene images are freed before the game loop is constructed, presumably
					// to make room for it; `startGame` creates the loop only if this step did not.
					if (frame == 6) {
						releaseImages();
						if (gameScreen == null) {
							gameScreen = new GameLoop2(midlet, this);
						}
					}
					frame++;
					this.repaint();
					break;
				} else {
					g.setColor(0xa0, 0x5a, 0x3c);
					g.fillRect(tmpx + 4, tmpy + progressY / 2 + 2, (progressWidth -
							8), 2);
					startGame();

					state = SCREEN_GAME;
					frame = 0;
					this.repaint();
					break;
				}


			case NEW_GAME_SCREEN:
				clearBlack(g);
				// Level chooser: the preview scene plus the left and right arrows.
				drawMenuScene(g, true);
				break;
		}
	}

	/**
	 * Routes keys by screen. The splash check comes first, so keys are dropped entirely while
	 * `splashing` is set. During play, every key goes to the game loop, and no menu handling runs.
	 */
	public final void keyPressed(int k) {

		if (splashing) {
			return;
		}
		// Any key ends the splash once `splashing` is cleared, dropping the splash image before
		// the menu is shown.
		if (state == SCREEN_SPLASH) {
			screenImage = null;
			frame = 0;
			state = SCREEN_MAIN_MENU;
			System.gc();
			this.repaint();
			return;
		}

		if (inGame && gameScreen != null) {
			gameScreen.keyPressed(k);
			return;
		} else if (state == DETAILS_SUBMITTING_SCREEN) {
			return;
		} else if (state == DETAILS_SCREEN) {
			// On the details screen, fire returns to the menu and discards the loader. Resetting
			// `loadStarted` lets a later visit start a new load.
			if(k == KEY_NUM5 || (getGameAction(k) == FIRE)){
				state = SCREEN_MAIN_MENU;
				loader = null;
				loadStarted = false;
			}else if((k == KEY_NUM8) || (getGameAction(k) == DOWN)){
				loader.scrollDown();
			}else if((k == KEY_NUM2) || (getGameAction(k) == UP)){
				loader.scrollUp();
			}
			this.repaint();
			return;
		} else {
			if ((k == KEY_NUM2) || (getGameAction(k) == UP)) {
				if (!inGame) {

					if (state == SCREEN_Instruction || state == SCREEN_About
							|| state == PLAY_PROMPT_SCREEN
							|| state == SCREEN_SubMenu) {
						subMenu.scrollUp();
						this.repaint();
					} else if (state >= 0 && state <= (Strings.mainMenuItems.length - 1)) {
						if (optionIndex != -1) {
							state--;
						}
						if (state == -1) {
							state = (Strings.mainMenuItems.length - 1);
						}
					} else if (state == RANK_LIST_SCREEN) {
						this.repaint();
					} else if (state == TOGGLE_SCREEN) {
						if (optionFlag) {
							optionFlag = false;
						} else {
							optionFlag = true;
						}
					} else if (state == PAUSE_GAME_SCREEN) {
						// Pause menu: the cursor cycles through its four items, 0 to 3, wrapping
						// at both ends.
						if (optionIndex >= 0 && optionIndex <= 3) {
							if (optionIndex != -1) {
								optionIndex--;
							}
							if (optionIndex == -1) {
								optionIndex = 3;
							}
						}
					}

				}
				this.repaint();
			} else if ((k == KEY_NUM8) || (getGameAction(k) == DOWN)) {
				if (!inGame) {
					if ((state == SCREEN_Instruction || state == SCREEN_About
							|| state == PLAY_PROMPT_SCREEN
							|| state == SCREEN_SubMenu)) {

						subMenu.scrollDown();
					} else if (state >= 0
							&& state <= (Strings.mainMenuItems.length - 1)) {
						if (state != (Strings.mainMenuItems.length)) {
							state++;
						}
						if (state == (Strings.mainMenuItems.length)) {
							state = 0;
						}
					} else if (state == RANK_LIST_SCREEN) {
						this.repaint();
					} else if (state == TOGGLE_SCREEN) {
						if (optionFlag) {
							optionFlag = false;
						} else {
							optionFlag = true;
						}
					} else if (state == PAUSE_GAME_SCREEN) {
						if (optionIndex >= 0 && optionIndex <= 3) {
							if (optionIndex != (-4)) {
								optionIndex++;
							}
							if (optionIndex == 4) {
								optionIndex = 0;
							}
						}
					}

				}
				this.repaint();
			} else if ((k == KEY_NUM4) || getGameAction(k) == LEFT) {
				if (!inGame) {
					if (state >= 0 && state <= (Strings.mainMenuItems.length - 1)) {
						if (state != -1) {
							state--;
						}
						if (state == -1) {
							state = (Strings.mainMenuItems.length - 1);
						}
					} else if (state == NEW_GAME_SCREEN) {
						if (selectedItem != (-1)) {
							selectedItem--;
						}
						if (selectedItem == -1) {
							selectedItem = menuCount - 1;
						}
					}
				}
				this.repaint();
			} else if ((k == KEY_NUM6) || (getGameAction(k) == RIGHT)) {
				if (!inGame) {
					if (state >= 0
							&& state <= (Strings.mainMenuItems.length - 1)) {
						if (state != (Strings.mainMenuItems.length)) {
							state++;
						}
						if (state == (Strings.mainMenuItems.length)) {
							state = 0;
						}
					} else if (state == NEW_GAME_SCREEN) {
						if (selectedItem != (menuCount)) {
							selectedItem++;
						}
						if (selectedItem == (menuCount)) {
							selectedItem = 0;
						}
					}
				}
				this.repaint();
			} else if ((k == KEY_NUM5) || (getGameAction(k) == FIRE)) {
				handleFire();
			} else if (k == SOFT_KEY_LEFT) {
				handleFire();
			} else if (k == SOFT_KEY_RIGHT) {
				handleBack();
			}

		}
	}

	/**
	 * Release and repeat events matter only in play and are forwarded to the game loop; menus
	 * ignore them.
	 */
	public final void keyReleased(int k) {
		if (inGame && gameScreen != null) {
			gameScreen.forwardKeyReleased(k);
			return;
		}
	}

	public final void keyRepeated(int k) {
		if (inGame && gameScreen != null) {
			gameScreen.forwardKeyRepeated(k);
			return;
		}
	}

	/**
	 * Acts on the current selection. Menu rows are identified by their state value (1 to 6), and
	 * each sub-screen decides where select leads.
	 */
	private void handleFire() {
		if (state == SCREEN_MAIN_MENU) {
			// With a paused game available, "continue" resumes the existing `gameScreen` directly;
			// otherwise the level images are loaded and the chooser opens.
			if (continueAvailable) {
				if (soundEnabled) {
					GMIDlet.playBackgroundMusic();
				}
				continueAvailable = false;
				inGame = true;
				state = SCREEN_GAME;
			} else {
				loadImages();
				state = NEW_GAME_SCREEN;
			}
			this.repaint();
		} else if (state == SCREEN_MENU_0) {
			state = SCREEN_Instruction;
			subMenu = new TextPager(this, whiteFont, Strings.instructionsText);
			this.repaint();
		} else if (state == SCREEN_MENU_1) {
			// Sound toggle: the flag and the background music are changed together, so the menu
			// label (row 2) reflects the new setting.
			if (soundEnabled) {
				soundEnabled = false;
				GMIDlet.stopBackgroundMusic();
			} else {
				soundEnabled = true;
				GMIDlet.playBackgroundMusic();
			}
			this.repaint();
		} else if (state == SCREEN_MENU_2) {
			state = SCREEN_SCORE;
			this.repaint();
		} else if (state == SCREEN_MENU_3) {
			state = SCREEN_SubMenu;
			subMenu = new TextPager(this, whiteFont, Strings.globalScoreNote);
			this.repaint();
		} else if (state == SCREEN_SubMenu) {
			// Resetting `frame` lets `drawLoading` see frame 1 and start the score loader thread.
			frame = 0;
			state = WAITING_LOAD_SCREEN;
			this.repaint();
		} else if (state == PLAY_PROMPT_SCREEN) {
			this.showResultForm();

			this.repaint();
		} else if (state == SCREEN_MENU_4) {
			// The same row leads to the quit prompt while a game is paused, and to the about text
			// otherwise.
			if (continueAvailable) {
				state = SCREEN_QUIT;
			} else {
				state = SCREEN_About;
				subMenu = new TextPager(this, whiteFont, Strings.aboutText);
			}
			this.repaint();

		} else if (state == SCREEN_MENU_5) {
			midlet.notifyDestroyed2();
		} else if (state == SCREEN_RESULT) {
			gameOverImage = null;
			this.submitScore();
			state = RANK_LIST_SCREEN;
			this.repaint();
		} else if (state == SCREEN_GAME) {
		} else if (state == LEVEL_PROMPT_SCREEN) {
			midlet.notifyDestroyed2();
		} else if (state == NEW_GAME_SCREEN) {
			state = RESUME_GAME_SCREEN;
			this.repaint();
		} else if (state == SCREEN_QUIT) {
			// The score must be read before `clearGameScreen` discards the game loop.
			score = gameScreen.getScore();
			this.clearGameScreen();
			subMenu = new TextPager(this, whiteFont, Strings.submitNote);
			state = PLAY_PROMPT_SCREEN;
			inGame = false;
			this.repaint();
		} else if (state == SCREEN_Instruction) {
			state = SCREEN_MENU_0;
			this.repaint();
		} else if (state == SCREEN_About) {
			state = SCREEN_MENU_4;
			this.repaint();
		} else if (state == SCREEN_GAME_OVER) {
			inGame = true;
			state = RESUME_GAME_SCREEN;
			this.repaint();
		} else if (state == RANK_LIST_SCREEN) {
			state = SCREEN_MAIN_MENU;
			this.repaint();
		} else if (state == PAUSE_GAME_SCREEN) {
			// Pause choices: 0 resumes the same game, 1 ends it and opens the level chooser, 2
			// ends it and returns to the menu, 3 ends it and exits.
			if (optionIndex == 0) {
				releaseImages();
				if (soundEnabled) {
					GMIDlet.playBackgroundMusic();
				}
				continueAvailable = false;
				inGame = true;
				state = SCREEN_GAME;
			} else if (optionIndex == 1) {
				resetGameState();
				if (soundEnabled) {
					GMIDlet.playBackgroundMusic();
				}
				state = NEW_GAME_SCREEN;
			} else if (optionIndex == 2) {
				resetGameState();
				if (soundEnabled) {
					GMIDlet.playBackgroundMusic();
				}
				state = SCREEN_MAIN_MENU;
			} else if (optionIndex == 3) {
				resetGameState();
				midlet.notifyDestroyed2();
			}
			// Resetting the cursor makes the next pause open on its first item.
			optionIndex = 0;
			this.repaint();
		}else if(state == SCREEN_SOUND_QUERY){
			frame = 0;
			// Choosing sound on starts the music at once and moves on to the splash screen, which
			// plays from frame 0.
			soundEnabled = true;
			GMIDlet.playBackgroundMusic();
			state = SCREEN_SPLASH;
			this.repaint();
		}
	}

	/**
	 * Back navigation. During play it opens the pause menu; on most sub-screens it returns to the
	 * main menu or to the matching menu row.
	 */
	private void handleBack() {
		if (state == SCREEN_GAME) {
			openOptions();
		} else if (state == SCREEN_QUIT) {
			// Both branches go to the main menu; the only difference is that the confirm flag is
			// cleared.
			if (confirming) {
				confirming = false;
				state = SCREEN_MAIN_MENU;
			} else {
				state = SCREEN_MAIN_MENU;
			}
			this.repaint();
		} else if (state == NEW_GAME_SCREEN) {
			state = SCREEN_MAIN_MENU;
			this.repaint();
		} else if (state == LEVEL_PROMPT_SCREEN) {
			state = SCREEN_MAIN_MENU;
			this.repaint();
		} else if (state == SCREEN_SubMenu) {
			state = SCREEN_MENU_3;
			this.repaint();
		} else if (state == PLAY_PROMPT_SCREEN) {
			state = SCREEN_MAIN_MENU;
			this.repaint();
		} else if (state == SCREEN_GAME_OVER) {
			state = SCREEN_GAME;
			inGame = true;
			this.repaint();
		} else if (state == TOGGLE_SCREEN) {
			state = SCREEN_MAIN_MENU;
			this.repaint();
		} else if (state == RANK_LIST_SCREEN) {
			state = PLAY_PROMPT_SCREEN;
			inGame = false;
			this.repaint();
		}else if(state == SCREEN_SOUND_QUERY){
			frame = 0;
			soundEnabled = false;
			state = SCREEN_SPLASH;
			this.repaint();
		} else if (state == SCREEN_SCORE) {
			state = SCREEN_MENU_2;
			this.repaint();
		}
	}

	/**
	 * When the canvas is hidden, music stops, and an interrupted game is marked so that
	 * `showNotify` offers it as "continue".
	 */
	public final void hideNotify() {
		if (soundEnabled) {
			GMIDlet.stopBackgroundMusic();
		}
		if (state == SCREEN_GAME) {
			resumeOnShow = true;
		}
	}

	/**
	 * The game loop is kept but not running; the main menu then shows the continue labels, and
	 * select resumes it.
	 */
	public final void showNotify() {
		if (resumeOnShow) {
			continueAvailable = true;
			resumeOnShow = false;
			inGame = false;
			state = SCREEN_MAIN_MENU;
		}
		this.repaint();
	}

	/**
	 * Stops and drops the game loop and resets the level choice. Any exception from `quit` is
	 * swallowed, and the flags are already cleared before it is called.
	 */
	private void clearGameScreen() {
		try {
			continueAvailable = false;
			inGame = false;
			if (gameScreen != null) {
				gameScreen.quit();
			}
			gameScreen = null;
			selectedItem = 0;
		} catch (Exception e) {
		}
	}

	/**
	 * Reuses the loop built at frame 6 of the resume screen when there is one. Music follows the
	 * current sound setting.
	 */
	private void startGame() {
		if (gameScreen == null) {
			gameScreen = new GameLoop2(midlet, this);
		}
		gameScreen.startApp();
		if (!soundEnabled) {
			GMIDlet.stopBackgroundMusic();
		} else {
			GMIDlet.playBackgroundMusic();
		}
	}

	/**
	 * Maps font constants to the three renderers: red to `redFont`, unselected to `blackFont`, and
	 * the other four to `whiteFont`. An unknown constant draws nothing.
	 */
	public final void drawText(int fontType, Graphics graphic, String message,
							   int x, int y) {
		switch (fontType) {
			case RED_ITEM_FONT:
				redFont.drawString(graphic, message, x, y);
				break;
			case SELECTED_ITEM_FONT:
				whiteFont.drawString(graphic, message, x, y);
				break;
			case PLAIN_ITEM_FONT:
				whiteFont.drawString(graphic, message, x, y);
				break;
			case YELLOW_ITEM_FONT:
				whiteFont.drawString(graphic, message, x, y);
				break;
			case WHITE_ITEM_FONT:
				whiteFont.drawString(graphic, message, x, y);
				break;
			case UNSELECTED_ITEM_FONT:
				blackFont.drawString(graphic, message, x, y);
				break;
		}
	}

	/**
	 * Schedules the splash callback for 2500 ms from now.
	 */
	private void scheduleSplash(int numberOfTimeToTimeOut, int splashState) {
		long time = System.currentTimeMillis();
		scheduleSplashAt((time + 2500), numberOfTimeToTimeOut, splashState);
	}

	/**
	 * Builds an absolute `Date` and runs one `TimerTask` on a new `Timer`. Each callback
	 * decrements its count and acts when the count reaches zero, then cancels its own timer
	 * thread. Callbacks run on that timer thread, not the UI thread, and change `state` before
	 * asking for a repaint.
	 */
	private void scheduleSplashAt(long time, final int numberOfTimeToTimeOut,
								  final int splashState) {
		//getting the Calender time:
		Calendar c = Calendar.getInstance();
		Date d = c.getTime();
		d.setTime(time);
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			private Timer splashTimer;
			private int splashType;
			public int count;

			{
				splashTimer = timer;
				splashType = splashState;
				count = numberOfTimeToTimeOut;
			}

			public final void run() {
				System.out.println("------SPLASH_HOME-11--" + this.splashType);
				// Load screen to logo: switches to the logo state and chains a second 2.5 s timer.
				if (splashType == SPLASHSTATE_SPLASH_ALL) {
					count--;
					if (count == 0) {
						splashTimer.cancel();
						MainCanvas.this.state = SPLASH_SCREEN_ONE;
						scheduleSplash(1, SPLASHSTATE_SPLASH_LOGO);
						repaint();
					}
				} else if (splashType == SPLASHSTATE_SPLASH_LOGO) {
					count--;
					if (count == 0) {
						splashTimer.cancel();
						frame = 0;
						MainCanvas.this.state = SCREEN_SOUND_QUERY;
						repaint();
					}
				} else if (splashType == SPLASHSTATE_SPLASH_HOME) {
					count--;
					System.out.println("------SPLASH_HOME---");
					if (count == 0) {
						repaint();
						splashTimer.cancel();
						frame = 0;
						MainCanvas.this.state = SCREEN_SPLASH;
					}
				} else if (splashType == SPLASHSTATE_HOME_MENU) {
					count--;
					System.out.println("------SPLASH_HOME---");
					if (count == 0) {
						splashTimer.cancel();
						splashing = false;
					}
				}
			}
		}, d);
	}

	/**
	 * Each fill first resets the clip to the whole real canvas, so the fill covers it fully
	 * whatever clip an earlier draw left behind.
	 */
	private void clearBlack(Graphics graphic) {
		graphic.setClip(0, 0, super.getWidth(), super.getHeight());
		graphic.setColor(0);
		graphic.fillRect(0, 0, super.getWidth(), super.getHeight());
	}

	private void clearWhite(Graphics graphic) {
		graphic.setClip(0, 0, super.getWidth(), super.getHeight());
		graphic.setColor(0xffffff);
		graphic.fillRect(0, 0, super.getWidth(), super.getHeight());
	}

	public final void fillBackground(Graphics graphic, int r, int g, int b) {
		graphic.setClip(0, 0, super.getWidth(), super.getHeight());
		graphic.setColor(r, g, b);
		graphic.fillRect(0, 0, super.getWidth(), super.getHeight());
	}

	/**
	 * Black strip along the true bottom edge, exactly one bar height (`whiteFont.getHeight()`)
	 * tall, behind the soft-key labels.
	 */
	private void drawBottomBar(Graphics graphic) {
		graphic.setClip(0, 0,
				super.getWidth(), super.getHeight());
		graphic.setColor(0, 0, 0);
		graphic.fillRect(0,
				getRealHeight() - whiteFont.getHeight(), super.getWidth(),
				whiteFont.getHeight());
	}

	/**
	 * Draws only a `w` by `h` window of `img`, starting at (`clipOffX`, `clipOffY`) in the image,
	 * with its top-left at (`x`, `y`). The image is shifted back by the offset and clipped to the
	 * window. Anchor 0 means top-left, and the clip is then reset to the full canvas.
	 */
	public final void drawImageClipped(Graphics g, Image img, int x, int y,
									   int w, int h, int clipOffX, int clipOffY) {
		g.setClip(x, y, w, h);
		g.drawImage(img, x - clipOffX, y - clipOffY, 0);
		g.setClip(0, 0, getRealWidth(), getRealHeight());
	}

	/**
	 * Pauses play. Scene images are loaded for the pause, new-game and level-chooser screens, and
	 * `continueAvailable` makes the main menu offer "continue".
	 */
	public final void openOptions() {
		loadImages();
		if (soundEnabled) {
			GMIDlet.stopBackgroundMusic();
		}
		state = PAUSE_GAME_SCREEN;
		inGame = false;
		continueAvailable = true;
		this.repaint();
	}

	/**
	 * Called when a race ends: stores the result texts and parses the score, keeping the previous
	 * `score` if the text is not a number. It then discards the game loop and shows the game-over
	 * picture.
	 */
	public final void setResult(String raceTime, String rank, String scoreText) {
		gameScreen.finished = true;
		this.raceTimeText = raceTime;
		this.rankText = rank;
		this.scoreText = scoreText;
		try {
			score = Integer.parseInt(scoreText);
		} catch (Exception e) {
		}
		this.resetGameState();
		subMenu = new TextPager(this, whiteFont, Strings.submitNote);
		this.loadImages();
		state = SCREEN_RESULT;
		frame = 0;
		inGame = false;
		this.repaint();
	}

	private void resetGameState() {
		try {
			continueAvailable = false;
			inGame = false;
			if (gameScreen != null) {
				gameScreen.quit();
			}
			gameScreen = null;
			selectedItem = 0;
		} catch (Exception e) {
		}
	}

	/**
	 * The overridden `getWidth` and `getHeight` report the menu background's size once it is
	 * loaded, so most layout is in background coordinates. The `Real` variants always give the
	 * true canvas size.
	 */
	public final int getWidth() {
		return getWidthFor(USE_SCREEN_WIDTH);
	}

	public final int getHeight() {
		return getHeightFor(USE_SCREEN_WIDTH);
	}

	public final int getRealWidth() {
		return getWidthFor(USE_SCREEN_WIDTH_REALLY);
	}

	public final int getRealHeight() {
		return getHeightFor(USE_SCREEN_WIDTH_REALLY);
	}

	public final int getImageWidth() {
		return getWidthFor(USE_SCREEN_WIDTH);
	}

	public final int getImageHeight() {
		return getHeightFor(USE_SCREEN_WIDTH);
	}

	/**
	 * `USE_SCREEN_WIDTH` prefers the background image size, `USE_SCREEN_WIDTH_REALLY` is the
	 * canvas itself, and `USE_IMAGE_WIDTH` gives a fixed 128.
	 */
	private int getWidthFor(int purpose) {
		switch (purpose) {
			case USE_SCREEN_WIDTH:
				return menuBackground != null ? menuBackground.getWidth() :
						super.getWidth();
			case USE_SCREEN_WIDTH_REALLY:
				return super.getWidth();
			case USE_IMAGE_WIDTH:
				return 128;
		}
		return super.getWidth();
	}

	private int getHeightFor(int purpose) {
		switch (purpose) {
			case USE_SCREEN_WIDTH:
				return menuBackground != null ? menuBackground.getHeight() :
						super.getHeight();
			case USE_SCREEN_WIDTH_REALLY:
				return super.getHeight();
			case USE_IMAGE_WIDTH:
				return 240;
		}
		return super.getWidth();
	}

	/**
	 * Vertical margin that centres the background-sized layout on the real screen. For example, a
	 * 320 px screen with a 300 px background gives (320 - 300) / 2 = 10.
	 */
	public final int getTopOffset() {
		return (getRealHeight() - getImageHeight()) / 2;
	}

	public final int getLeftOffset() {
		return (getRealWidth() - getImageWidth()) / 2;
	}

	/**
	 * Saves the current score while fewer than five are stored, or when the store is empty or
	 * null. With five or more, it saves only if the score beats the entry at index 0, passing that
	 * entry's value along. A non-numeric stored value is caught and printed.
	 */
	private void submitScore() {

		ScoreStore fs = new ScoreStore();
		String arr[][] = fs.loadScores();
		try {
			if (arr != null && arr.length != 0) {
				if (arr.length < 5) {
					new ScoreStore().saveScore(score + "", null,
							midlet.nameForm.name);
				} else if (score > Integer.parseInt(arr[0][1])) {
					new ScoreStore().saveScore(score + "", arr[0][1],
							midlet.nameForm.name);
				}
			} else {
				new ScoreStore().saveScore(score + "", null,
						midlet.nameForm.name);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops the scene images so they can be collected. `drawMenuScene` must not run again until
	 * `loadImages` has refilled them.
	 */
	private void releaseImages() {
		arrowImage = null;
		levelImages = null;
		pointer = null;
		hillImages = null;
		skyImages = null;
		System.gc();
		this.repaint();
	}

	/**
	 * Loads the pointer, five level strips, five skies, five hills, the arrow and the background,
	 * and returns true even when a load fails. An exception stops the remaining loads, so later
	 * entries can stay null.
	 */
	private boolean loadImages() {
		try {
			pointer = Image.createImage("/pointer.png");

			levelImages = new Image[5];
			for (int l = 0; l < 5; l++) {
				levelImages[l] = Image.createImage("/l" + (l + 1) + "bgl.png");
			}

			skyImages = new Image[5];
			hillImages = new Image[5];

			skyImages[0] = Image.createImage("/sky.png");
			skyImages[1] = Image.createImage("/bgsky.png");
			skyImages[2] = Image.createImage("/bgsy.png");
			skyImages[3] = Image.createImage("/l4bgsy.png");
			skyImages[4] = Image.createImage("/l5bgsky.png");

			hillImages[0] = Image.createImage("/bgh.png");
			hillImages[1] = Image.createImage("/bgcy.png");
			hillImages[2] = Image.createImage("/l3bgh.png");
			hillImages[3] = Image.createImage("/l4bgh.png");
			hillImages[4] = Image.createImage("/l5bgh.png");

			arrowImage = Image.createImage("/arr.png");
			menuBackground = Image.createImage("/menu.png");
		} catch (Exception ex) {
			System.out.println("--------createBGImage()-------" + ex);
		}
		return true;
	}

	/**
	 * Draws the level preview for `selectedItem` inside a 150 by 80 window whose top edge is at
	 * half height. `viewHeight` is that window's bottom edge, and images are bottom-aligned to it
	 * with anchor 20 (top-left).
	 */
	private void drawMenuScene(Graphics g, boolean complete) {
		int lineIndex;
		int viewHeight = getHeight() / 2 + 40;
		int viewY = getHeight() / 2;
		g.drawImage(menuBackground, halfWidth, halfHeight,
				Graphics.HCENTER | Graphics.VCENTER);

		g.setClip((this.getWidth() - 150) / 2, viewY, 150, 80);
		if (selectedItem == 0) {
			g.drawImage(skyImages[selectedItem], ((this.getWidth() -
					skyImages[selectedItem].getWidth()) / 2),
					viewHeight - skyImages[selectedItem].getHeight(), 20);
			g.drawImage(hillImages[selectedItem], ((screenWidth -
					hillImages[selectedItem].getWidth()) / 2),
					viewHeight - hillImages[selectedItem].getHeight(), 20);
			g.drawImage(levelImages[selectedItem], ((screenWidth - levelImages[selectedItem].getWidth()) / 2), viewHeight -
					4, 20);

		} else if (selectedItem == 1) {
			g.drawImage(skyImages[selectedItem], ((this.getWidth() -
					skyImages[selectedItem].getWidth()) / 2),
					viewHeight - skyImages[selectedItem].getHeight() + 20, 20);
			g.drawImage(levelImages[selectedItem], ((screenWidth - levelImages[selectedItem].getWidth()) / 2), viewHeight -
					4, 20);
			g.setClip((this.getWidth() - 150) / 2, this.getHeight() / 2, 150,
					viewHeight - this.getHeight() / 2);

			g.drawImage(hillImages[selectedItem], ((screenWidth -
					hillImages[selectedItem].getWidth()) / 2),
					viewHeight - hillImages[selectedItem].getHeight() + 8, 20);
		} else if (selectedItem == 2) {
			g.drawImage(skyImages[selectedItem], ((this.getWidth() -
					skyImages[selectedItem].getWidth()) / 2),
					viewHeight - skyImages[selectedItem].getHeight(), 20);
			// Level 2's hill sits 6 px higher than the others.
			g.drawImage(hillImages[selectedItem], ((screenWidth -
					hillImages[selectedItem].getWidth()) / 2),
					viewHeight - hillImages[selectedItem].getHeight() - 6, 20);
			g.drawImage(levelImages[selectedItem], ((screenWidth - levelImages[selectedItem].getWidth()) / 2), viewHeight -
					4, 20);
		} else if (selectedItem == 3) {
			g.drawImage(skyImages[selectedItem], ((this.getWidth() -
					skyImages[selectedItem].getWidth()) / 2),
					viewHeight - skyImages[selectedItem].getHeight(), 20);
			g.drawImage(hillImages[selectedItem], ((screenWidth -
					hillImages[selectedItem].getWidth()) / 2),
					viewHeight - hillImages[selectedItem].getHeight(), 20);
			g.drawImage(levelImages[selectedItem], ((screenWidth - levelImages[selectedItem].getWidth()) / 2), viewHeight -
					4, 20);
		} else if (selectedItem == 4) {
			g.drawImage(skyImages[selectedItem], ((this.getWidth() -
					skyImages[selectedItem].getWidth()) / 2),
					viewHeight - skyImages[selectedItem].getHeight(), 20);
			g.drawImage(hillImages[selectedItem], ((screenWidth -
					hillImages[selectedItem].getWidth()) / 2),
					viewHeight - hillImages[selectedItem].getHeight(), 20);
			g.drawImage(levelImages[selectedItem], ((screenWidth - levelImages[selectedItem].getWidth()) / 2), viewHeight -
					4, 20);
		}

		g.setClip(0, 0, this.getWidth(), this.getHeight());

		final int tempY = getHeight() - 50;
		// Pushes the prompt 20 px below the title row for this paint only; `paint` recomputes
		// `contentY` on its next call.
		contentY += 20;
		lines = new TextPager(this, whiteFont, Strings.racePrompt, this.getWidth() - 40).getLines();

		for (lineIndex = 0; lineIndex < lines.length; lineIndex++) {
			drawText(SELECTED_ITEM_FONT, g, lines[lineIndex], (screenWidth -
							FontRenderer
									.stringWidth(lines[lineIndex])) / 2,
					contentY + ((whiteFont.height + 4) * (lineIndex)));
		}

		// The arrow sprite is split into two halves drawn 4 px apart around the centre. For a 40
		// px sprite, the left half spans `halfWidth` - 22 to - 2 and the right half starts at
		// `halfWidth` + 2.
		if (complete) {
			drawImageClipped(g, this.arrowImage, halfWidth - (this.arrowImage.getWidth() / 2) - 2,
					tempY, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), 0, 0);
			drawImageClipped(g, this.arrowImage, halfWidth + 2,
					tempY, this.arrowImage.getWidth() / 2, this.arrowImage.getHeight(), (this.arrowImage.getWidth() / 2), 0);
		}
		// Leaves the clip on the centred background rectangle.
		g.setClip(this.getLeftOffset(), this.getTopOffset(), this.getImageWidth(),
				this.getImageHeight());
	}

	/**
	 * `x` is the centre of the text, not its left edge.
	 */
	private void drawCenteredText(Graphics g, String text, int x, int y) {
		drawText(SELECTED_ITEM_FONT, g, text, x - FontRenderer.stringWidth
				(text) / 2, y);
	}

	/**
	 * Pre-fills the name form with `gameMessage` and the MIDlet's `pendingTitle`, then makes it
	 * the current displayable, which takes the screen away from this canvas.
	 */
	private void showResultForm() {
		this.pendingTask = null;
		midlet.nameForm.nameField.setString(
				this.gameMessage);
		midlet.nameForm.countryField.setString(
				this.midlet.pendingTitle);
		GMIDlet.display.setCurrent(midlet.nameForm);
	}

	/**
	 * Animated "PLEASE WAIT": `frame` cycles 0 to 20, showing `frame / 4` dots 5 px apart. Frame
	 * 13, for example, shows 3 dots.
	 */
	private void drawLoading(Graphics g) {
		drawCenteredText(g, "PLEASE WAIT", this.getWidth() / 2, this
				.getHeight() / 2);
		frame++;

		if (frame > 20) {
			frame = 0;
		}

		for (int i = 0; i < frame / 4; i++) {
			drawCenteredText(g, ".", this.getWidth() / 2 - 10 + i * 5, this
					.getHeight() / 2 + 10
			);
		}

		// The score loader starts on its own thread so that paint is not blocked. `loadStarted`
		// stops later cycles of `frame` from starting it again.
		if (frame == 1 && !this.loadStarted) {
			Thread thread = new Thread() {
				public final void run() {
					loader = new ScoreCard(midlet, instance);
					loader.load();
					System.out.println("run ... ");
				}
			};
			thread.start();
			this.loadStarted = true;
		}
		System.out.println("run GG... ");
		// When the loader reports `done`, the next paint shows the details screen.
		if (this.loader != null) {
			if (this.loader.done) {
				this.state = DETAILS_SCREEN;
				this.frame = 0;
			}
		}

		this.repaint();
	}
	// Constants

	public static final int SCREEN_MAIN_MENU = 0;
	/**
	 * Values 1 to 6 are the main-menu rows that follow row 0. The key handlers test menu states as
	 * a range starting at 0, so the other screens use values from 10 up.
	 */
	public static final int SCREEN_MENU_0 = 1;
	public static final int SCREEN_MENU_1 = 2;
	public static final int SCREEN_MENU_2 = 3;
	public static final int SCREEN_MENU_3 = 4;
	public static final int SCREEN_MENU_4 = 5;
	public static final int SCREEN_MENU_5 = 6;

	public static final int SCREEN_GAME = 10;
	public static final int SCREEN_QUIT = 12;
	public static final int WAITING_SCREEN = 13;
	public static final int SCREEN_RESULT = 14;
	public static final int RANK_LIST_SCREEN = 15;
	public static final int SCREEN_GAME_OVER = 16;

	public static final int RESUME_GAME_SCREEN = 20;
	public static final int NEW_GAME_SCREEN = 21;

	//for score, instruction, about and submenu Screens
	public static final int SCREEN_SCORE = 22;
	public static final int SCREEN_Instruction = 23;
	public static final int SCREEN_About = 24;
	public static final int LEVEL_PROMPT_SCREEN = 25;
	public static final int SCREEN_SubMenu = 26;
	public static final int PLAY_PROMPT_SCREEN = 27;

	/**
	 * Values from 99 up are the launch, loading and prompt screens.
	 */
	public static final int SCREEN_SPLASH = 99;
	public static final int SCREEN_SOUND_QUERY = 101;
	public static final int DETAILS_SCREEN = 106;
	public static final int WAITING_LOAD_SCREEN = 107;
	public static final int DETAILS_SUBMITTING_SCREEN = 108;
	public static final int SCREEN_IMAGE_LOAD = 111;
	public static final int SPLASH_SCREEN_ONE = 112;
	public static final int TOGGLE_SCREEN = 113;
	public static final int PAUSE_GAME_SCREEN = 116;

	//Splash screen States
	public static final int SPLASHSTATE_SPLASH_ALL = 1;
	public static final int SPLASHSTATE_SPLASH_LOGO = 2;
	public static final int SPLASHSTATE_SPLASH_HOME = 3;
	public static final int SPLASHSTATE_HOME_MENU = 4;
	//---------
	private static final int RED_ITEM_FONT = 1;
	public static final int SELECTED_ITEM_FONT = 2;
	private static final int PLAIN_ITEM_FONT = 3;
	private static final int YELLOW_ITEM_FONT = 4;
	private static final int WHITE_ITEM_FONT = 5;
	private static final int UNSELECTED_ITEM_FONT = 6;
	private static final int USE_SCREEN_WIDTH = 1;
	private static final int USE_SCREEN_WIDTH_REALLY = 2;
	private static final int USE_IMAGE_WIDTH = 3;
	// soft key codes
	public static final int SOFT_KEY_LEFT = -6;
	public static final int SOFT_KEY_RIGHT = -7;

	// Attributes
	// font shapes for rendering
	public FontRenderer redFont;

	public FontRenderer whiteFont;
	public FontRenderer blackFont;
	public int score;
	private boolean confirming = false;
	/**
	 * Scrollable wrapped text for the help, about, submit and scorecard screens; rebuilt on entry
	 * to each of them.
	 */
	private TextPager subMenu;
	private String[] lines = null;
	// Entities
	public GameLoop2 gameScreen = null;
	public Image menuBackground;
	private Image gameOverImage;
	/**
	 * Shared between instances because it is static; it holds whichever full-screen picture the
	 * current launch screen loaded.
	 */
	private static Image screenImage; //To Show the Splash Image.
	private Image menuBar = null;

	public Image pointer = null;
	/**
	 * Overwritten by the constructor with `SCREEN_IMAGE_LOAD` before any paint.
	 */
	public int state = SCREEN_GAME;
	/**
	 * Per-screen step counter that drives animations and one-time loads at frame 0; reset on most
	 * transitions.
	 */
	public int frame = 0;
	public boolean inGame = false;
	/**
	 * True from construction, so keys are ignored until the home-menu timer clears it.
	 */
	private boolean splashing = true;
	private int halfHeight;
	private int halfWidth;
	public int screenHeight;
	public int screenWidth;
	public static MainCanvas instance = null;
	public GMIDlet midlet = null;

	private int lineHeight = 15;

	/**
	 * Level index 0 to 4 chosen in the level chooser.
	 */
	public int selectedItem = 0;
	private Image whiteTextImage = null;
	private Image redTextImage = null;
	private Image blackTextImage = null;

	private boolean optionFlag = false;
	public String gameMessage = "";

	private Image[] levelImages = null;
	private Image arrowImage = null;
	/**
	 * Highlighted pause-menu item, 0 to 3.
	 */
	public int optionIndex = 0;

	public EmptyMarker pendingTask = null;
	public ScoreCard loader = null;
	/**
	 * Number of selectable levels, matching the five-element image arrays.
	 */
	private int menuCount = 5;
	public int menuTop = 95, listY = 120,
			rowHeight = 20, rowY = 0;

	public boolean soundEnabled = true;
	public boolean continueAvailable = false;

}
