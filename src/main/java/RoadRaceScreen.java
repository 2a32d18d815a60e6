/*
 * Runs one pseudo-3D road race on a MIDP canvas. prepareRace and loadTrack load the images, track
 * data and perspective tables for the track chosen by canvas.selectedItem, and start resets every
 * race field. The game loop then calls update for each step and render to show the result. update
 * throttles itself to one step per inputDelay, advances a gameState machine (setup, rank snapshot,
 * countdown, driving, coasting, scoring, finished), applies speed and steering physics, and
 * redraws the whole frame into the off-screen roadBuffer. render only copies roadBuffer to the
 * screen, so all shared state lives in fields that update and its drawing helpers write.
 */
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class RoadRaceScreen extends RaceGameLoop {

	private Image smokeImage = null;
	private Image[] sideImagesA = null;
	private Image[] sideImagesB = null;
	private Image[] sideImagesC = null;
	private Image[] sideImagesD = null;

	private Image[] poleImages = null;
	private Image[] treeImages = null;
	private Image[] fenceImages = null;
	private Image[] bushImages = null;
	private Image[] sparkImages = null;
	private Image positionMarker = null;
	/**
	 * Copied into difficulty when state 1 runs; 0 and 1 pick their own rival layouts and timers,
	 * and any other value gets the third layout.
	 */
	public int selectedMode = 0;
	private Image skyImage = null;
	private Image panelBackground = null;
	private Image[] digitImages = null;
	private Image[] flashImages = null;
	private Image speedDigitBase = null;
	private Image speedDigitFill = null;
	private Image[] signImages = null;
	/**
	 * Base for the race clock in drawTimer; drawRoad resets it on every countdown frame, so the
	 * clock counts from the end of the countdown.
	 */
	private long startTime = 0;
	/**
	 * Frozen once finished is set; showRank reports its last five characters.
	 */
	private String elapsedText = "00:00:00";

	public String scoreText = "00";

	/**
	 * Set by showRank; once true, key presses are ignored, the time and score texts stop changing
	 * and the speedometer is no longer drawn.
	 */
	private boolean finished = false;

	private Image scoreFont = null;
	private Image[] endImages = null;
	private Image[] carImages = null;
	private Image[][] rivalCarImages = null;
	private Image shadowImage = null;

	/**
	 * Flat triplets of [row threshold, object type, object offset], consumed in order by drawRoad
	 * through segmentCursor.
	 */
	private int[] roadData;

	/**
	 * Counts showRank calls; the result is only reported after it passes 50.
	 */
	public byte rankFrame = 0;
	/**
	 * Gates the roadside pole group drawn by drawSideSigns; nothing in this class sets it back to
	 * true after drawRoad clears it.
	 */
	public boolean showRoadMarker = true;

	public Image[] roadImages = null;
	public int roadCycle = 0;
	/**
	 * Toggled on every drawClippedImage call.
	 */
	public int flipFlag = 0;
	/**
	 * Used only by type 14 objects on track 1; -1111 in signX marks that no position has been
	 * computed yet.
	 */
	public int lastLeftX = -1;
	public int signX = -1111;
	/**
	 * Horizontal middle of the last road strip drawn; the end banner is centred on it.
	 */
	public int roadCenterX = 0;

	/**
	 * Drives the player car's bob: steps 0-4 draw at the base y, steps 5-10 one pixel lower once
	 * racing has begun.
	 */
	private int animationTick = 0;

	private Random random = new Random();

	/**
	 * Seconds-style credit added to timer at each checkpoint; overwritten per difficulty in
	 * update.
	 */
	private int timerStep = 230;

	/**
	 * Pairs of (track position, curvature) every 200 units from 0 to 10000. drawRoad interpolates
	 * curvature linearly inside each span; the final pair only closes the last span before
	 * wrapping to index 0.
	 */
	private int[] segmentTable = new int[] {
		      0, 0, 200, 0, 400, 0, 600, 0, 800, 0, 1000, 0,
		      1200, 60, 1400, -60, 1600, 0, 1800, 0, 2000, 70, 2200, 70,
		      2400, 0, 2600, 0, 2800, 0, 3000, 90, 3200, 90, 3400, 40,
		      3600, 0, 3800, 0, 4000, 110, 4200, 110, 4400, 0, 4600, 0,
		      4800, 70, 5000, 70, 5200, 0, 5400, 0, 5600, -40, 5800, -40,
		      6000, 0, 6200, 0, 6400, 0, 6600, 0, 6800, 0, 7000, 0,
		      7200, -60, 7400, 60, 7600, 0, 7800, 0, 8000, 0, 8200, 0,
		      8400, 0, 8600, 0, 8800, 0, 9000, 90, 9200, 80, 9400, 70,
		      9600, 60, 9800, 0, 10000, 0
		    };

	/**
	 * Steering strength by speed, 36 entries for speeds 0..35, so update must keep speed inside
	 * that range before indexing it.
	 */
	private int[] accelTable = new int[] {
      0, 4, 8, 12, 16, 20, 24, 28, 32, 32, 34, 36, 38, 38, 
      40, 40, 42, 42, 44, 44, 46, 46, 44, 44, 42, 40, 40, 40, 
      38, 36, 34, 32, 30, 28, 26, 24
    };

	/**
	 * Needle-tip offsets from the dial centre; drawSpeedNeedle only reads indices 27..39.
	 */
	public int[] curveX = new int[] {
	      0,4,8,12,16,20,24,27,28,30,31,32,33,34,35,35,35,34,
	      33,32,30,28,27,24,20,16,12,8,4,0,0,-4,-8,-12,-16,-20,
	      -24,-27,-28,-30,-31,-32,-33,-34,-35,-35,-34,-33,-32,-31,-30,-28,
	      -27,-24,-20,-16,-12,-8,-4,0
	    }; 
	public int[] curveY = new int[] {
	      -35,-34,-33,-32,-31,-30,-28,-27,-24,-20,-16,-12,-8,-4,0,
	      0,4,8,12,16,20,24,27,28,30,31,32,33,34,35,35,
	      35,34,33,32,30,28,27,24,20,16,12,8,4,0,0,
	      -4,-8,-12,-16,-20,-24,-27,-28,-30,-31,-32,-33,-34,-35
	      };

	/**
	 * Depth range of the perspective tables: the nearest row has depth 1000, the farthest
	 * approaches 15000.
	 */
	private int roadMinHeight = 1000;

	private int roadMaxHeight = 15000;

	/**
	 * Depth per texture level in horizonTable; roadStepB and roadStepC are the depth per sprite
	 * size level in horizonTable and roadBendTable.
	 */
	private int roadStepA = 600;

	private int roadStepB = 2000;
	private int roadStepC = 2000;
	/**
	 * Defaults only; loadTrack replaces visibleSegments and patternLength, and their product is
	 * the row count of both perspective tables.
	 */
	private int visibleSegments = 20;

	private int patternLength = 10;

	/**
	 * Checkpoints fall on segment starts divisible by 10000 / 5 = 2000.
	 */
	private int spawnDivisor = 5;

	/**
	 * Half the road width in world units; drawRoad divides it by row depth to get screen edges,
	 * e.g. at depth 1000 it is 1300 * 256 / 1000 = 332 pixels.
	 */
	private int roadHalfWidth = 1300;

	/**
	 * Lateral limit for rivals; drawCars reflects a rival's lateral velocity at plus or minus this
	 * value.
	 */
	private int maxSteer = 900;

	/**
	 * 500 << 8 = 128000, since the static fixedPointShift is initialised before instance fields. A
	 * row at depth d is drawn at y = 128000 / d + horizonOffset, e.g. 128 pixels below
	 * horizonOffset at depth 1000.
	 */
	private int horizonScale = 500 << fixedPointShift;

	/**
	 * Divisor of the bend factor depthOffset^2 / 10000 in both perspective tables.
	 */
	private int projectionScale = 10000;
	private static int fixedPointShift = 8;

	/**
	 * Minimum gap in elapsed time between two processed update steps.
	 */
	private int inputDelay = 40;

	/**
	 * resetDelay clears passingCar and nearMiss after a checkpoint; rankDelay is the wait in state
	 * 6 before the bonus; finishDelay holds state 7 after a win.
	 */
	private int resetDelay = 2000;
	private int rankDelay = 2000;
	private int finishDelay = 5000;

	/**
	 * Countdown thresholds: past stageTime1..stageTime5 the flash stage becomes 1..5, and past
	 * stageTime6 driving begins.
	 */
	private int stageTime1 = 500;

	private int stageTime2 = 1000;
	private int stageTime3 = 1500;
	private int stageTime4 = 2000;
	private int stageTime5 = 2500;
	private int stageTime6 = 3500;

	// four entries per road row: object type, object offset, curve flag, curvature
	private int[] roadRows = new int[1000];

	private int difficulty;
	private int originX;
	private int originY;
	private int screenWidth;
	private int screenHeight;
	private int horizonY;
	private int scoreX;
	private int scoreY;
	private int footerY;
	private int centerX;
	private int horizonOffset;
	private int tiltFrame;
	private int roadOffsetX;

	/**
	 * Player's sideways position in world units, clamped in update; roadOffsetX is its negation so
	 * the world moves opposite the car.
	 */
	private int lateralOffset;

	/**
	 * Ranges -6..6 and eases back to 0 when no steering key is held.
	 */
	private int steer;
	/**
	 * Even index into segmentTable; segmentProgress is distance into the current span, four units
	 * per table unit.
	 */
	private int segmentIndex;
	private int segmentProgress;
	private int lastInputTime;
	private int eventTime;
	private int lastStateTime;
	/**
	 * True only after a full update step, so render skips the blit after throttled or early
	 * returns.
	 */
	private boolean frameReady;
	private boolean keyOne;
	private boolean keyTwo;
	private boolean keyThree;
	private boolean keyFour;
	private boolean keySix;
	private boolean keySeven;
	private boolean keyEight;
	private boolean keyNine;
	/**
	 * Cleared when gameState reaches 8.
	 */
	public boolean raceRunning;
	/**
	 * Set at a checkpoint and at a lap crossing respectively, cleared resetDelay later.
	 */
	private boolean passingCar;
	private boolean nearMiss;
	/**
	 * 1 picks the difficulty setup, 0 snapshots rank, 2 counts down, 3 drives, 4 and 5 share the
	 * coast-to-stop branch, 6 waits to score, 7 holds after a win, 8 is finished.
	 */
	public int gameState;
	/**
	 * Sum of speed over steps; distance >> 2 is the race progress compared against rivalPos.
	 */
	private int distance;
	private int speed;
	/**
	 * Interpolated from segmentTable by drawRoad each frame and read by update's drift, the
	 * backdrop scroll and car sprites.
	 */
	private int curvature;
	private int score;
	private int bgScroll;
	/**
	 * 1 while the curve's pull beats the steering input, which makes drawCars draw sparks.
	 */
	private int crashState;
	/**
	 * 0 none, 1-5 countdown images, 6 set once driving has lasted stageTime1; 6 also enables the
	 * car bob.
	 */
	private int flashStage;
	/**
	 * Last row index written into the roadRows ring, so each new row is generated once.
	 */
	private int lastRoadRow;
	private int timer;
	/**
	 * Grows to 8 during driving; drawCars uses it as the default per-call advance of every rival.
	 */
	private int carFrame;
	private int smokeFrame;
	private int accelCounter;
	private int decelCounter;
	private int animCounter;
	/**
	 * Laps completed; reaching 3 ends the race.
	 */
	private int finishCount;
	/**
	 * 1..9: starts at 9 and drops by one per rival whose position is not ahead of the player.
	 */
	private int rank;
	private int startPhase;
	private int phaseStartTime;
	/**
	 * Index of the next unread triplet in roadData.
	 */
	private int segmentCursor;
	/**
	 * Four ints per row from farthest to nearest: depth, bend factor, texture index, size level.
	 */
	private int[] horizonTable;
	/**
	 * Three ints per row from nearest to farthest: depth, bend factor, size level; indexed by a
	 * rival's distance ahead.
	 */
	private int[] roadBendTable;

	private int[] noiseTable;
	/**
	 * Per rival: race progress, lateral velocity, lateral position and row of rivalCarImages.
	 */
	private int[] rivalPos;
	private int[] rivalVel;
	private int[] rivalX;
	private int[] rivalImageIndex;
	/**
	 * Added to tiltFrame to select the player car image.
	 */
	private int carBaseFrame;
	private int rivalFrameA;
	private int rivalFrameB;
	private int rivalFrameC;
	/**
	 * Slots of backgroundImages used for the horizon backdrop and the ground tile.
	 */
	private int backgroundIndex;
	private int groundTileIndex;

	public static Image[] backgroundImages;

	/**
	 * Off-screen frame that drawScene paints and render copies to the screen.
	 */
	private Image roadBuffer;

	/**
	 * Ground tile repeated across the screen width, drawn just below the horizon.
	 */
	private Image groundStrip;

	private GameLayout layout;

	/**
	 * Sets up arrays for eight rivals; rivalFrameA..C are the three rows of rivalCarImages handed
	 * out by start.
	 */
	public RoadRaceScreen() {
		rivalPos = new int[8];
		rivalVel = new int[8];
		rivalX = new int[8];
		rivalImageIndex = new int[8];
		carBaseFrame = 0;
		rivalFrameA = 0;
		rivalFrameB = 1;
		rivalFrameC = 2;
		backgroundIndex = 2;
		groundTileIndex = 3;
	}

	/**
	 * loadImages depends on canvas.selectedItem, so the track must already be chosen; start clears
	 * keyEight again.
	 */
	public final void prepareRace() {
		this.keyEight = true;
		loadImages();
	}

	/**
	 * Copies screen metrics from GameLayout, builds the perspective tables and picks the road
	 * object data for the chosen track; must run before the first drawing update.
	 */
	public final void loadTrack(final GameLayout trackLayout) throws Exception {
		layout = trackLayout;
		originX = GameLayout.getHudHeight();
		originY = GameLayout.getPlayerSpeed();
		screenWidth = GameLayout.getScreenWidth();
		screenHeight = GameLayout.getScreenHeight();
		scoreX = GameLayout.getStartLives();
		scoreY = GameLayout.getSpriteSize();
		GameLayout.getCanvasHeight();
		centerX = GameLayout.getCenterX();
		horizonOffset = GameLayout.getBottomRowY();
		horizonY = GameLayout.getHorizonY();
		footerY = GameLayout.getFooterY();
		// These two must be set before initTables, because they size both tables and the table row
		// stride drawRoad uses.
		visibleSegments = GameLayout.getRowSpacing();
		patternLength = GameLayout.getColumnSpacing();
		initTables();
		// A selectedItem outside 0..4 leaves roadData as it was.
		if (canvas.selectedItem == 0) {
			this.roadData = layout.tileDataA;
		} else if (canvas.selectedItem == 1) {
			this.roadData = layout.tileDataB;
		} else if (canvas.selectedItem == 2) {
			this.roadData = layout.tileDataC;
		} else if (canvas.selectedItem == 3) {
			this.roadData = layout.tileDataD;
		} else if (canvas.selectedItem == 4) {
			this.roadData = layout.tileDataE;
		}
	}

	/**
	 * Fills a strip as high as the ground tile by drawing the tile left to right every tile width;
	 * the last copy is cut off by the strip's own bounds. Needs backgroundImages and roadBuffer to
	 * exist.
	 */
	private void buildGroundStrip(final int stripWidth) {
		groundStrip = Image.createImage(stripWidth, backgroundImages[groundTileIndex].getHeight());
		final Graphics gfx = groundStrip.getGraphics();
		for (int xpos = 0; xpos < stripWidth; xpos += backgroundImages[groundTileIndex].getWidth()) {
			gfx.drawImage(backgroundImages[groundTileIndex], xpos, 0, 20);
		}
		roadBuffer.getGraphics();
	}

	private void initTables() {
		// Fresh generator each call, so each track load gets new noise.
		random = new Random();
		noiseTable = new int[128];
		// Each value is (random & 63) + 20, so 20..83; the upper 64 entries repeat the lower 64.
		for (int n = 0; n < noiseTable.length / 2; n++) {
			noiseTable[n] = (random.nextInt() & 0x3f) + 20;
			noiseTable[n + 64] = noiseTable[n];
		}

		// With the defaults (20 segments, pattern 10) the table has 200 rows; row 0 gets
		// depthOffset 199 * 14000 / 200 = 13930, depth 14930, bend 13930^2 / 10000 = 19404,
		// texture 12 - 12 = 0 and size 4 - 4 = 0.
		final int depthRange = roadMaxHeight - roadMinHeight;
		final int rowCount = patternLength * visibleSegments;
		horizonTable = new int[rowCount * 4];
		int pos = 0;
		for (int row = 0; row < rowCount; row++) {
			final int reverseRow = rowCount - 1 - row;
			final int depthOffset = reverseRow * depthRange / rowCount;
			final int depth = depthOffset + roadMinHeight;
			// Texture level changes every 600 depth units; drawRoad uses its parity to alternate
			// road images, giving stripes that move as the rows slide.
			int textureLevel = depthOffset / roadStepA;
			int sizeLevel = depthOffset / roadStepB;
			if (textureLevel < 0) {
				textureLevel = 0;
			}
			if (textureLevel > 12) {
				textureLevel = 12;
			}
			if (sizeLevel < 0) {
				sizeLevel = 0;
			}
			if (sizeLevel > 4) {
				sizeLevel = 4;
			}
			horizonTable[pos++] = depth;
			horizonTable[pos++] = (depthOffset * depthOffset) / projectionScale;
			horizonTable[pos++] = 12 - textureLevel;
			horizonTable[pos++] = 4 - sizeLevel;
		}

		// Unlike horizonTable, row 0 here is the nearest: depthOffset 0, depth 1000, bend 0, size
		// 4.
		roadBendTable = new int[rowCount * 3];
		int bendPos = 0;
		for (int row = 0; row < rowCount; row++) {
			final int depthOffset = row * depthRange / rowCount;
			final int depth = depthOffset + roadMinHeight;
			int sizeLevel = depthOffset / roadStepC;
			if (sizeLevel < 0) {
				sizeLevel = 0;
			}
			if (sizeLevel > 4) {
				sizeLevel = 4;
			}
			roadBendTable[bendPos++] = depth;
			roadBendTable[bendPos++] = (depthOffset * depthOffset) / projectionScale;
			roadBendTable[bendPos++] = 4 - sizeLevel;
		}
	}

	/**
	 * Ignored once finished. Each event sets at most one flag, the first match; update reads 1-3
	 * as accelerate, 7-9 as brake, 1/4/7 as left and 3/6/9 as right, so corner keys combine two
	 * actions.
	 */
	public final void onKeyPressed(final int keyCode, final int gameAction) {
		if (finished) {
			return;
		}
		System.out.println("====keyPressedAction=====" + keyCode + "==" + gameAction);
		if ((keyCode == Canvas.KEY_NUM2) || (gameAction == Canvas.UP)) {
			keyTwo = true;
			return;
		}
		if ((keyCode == Canvas.KEY_NUM8) || (gameAction == Canvas.DOWN)) {
			keyEight = true;
			return;
		}
		if ((keyCode == Canvas.KEY_NUM4) || (gameAction == Canvas.LEFT)) {
			keyFour = true;
			return;
		}
		if ((keyCode == Canvas.KEY_NUM6) || (gameAction == Canvas.RIGHT)) {
			keySix = true;
			return;
		}
		if (keyCode == Canvas.KEY_NUM1) {
			keyOne = true;
			return;
		}
		if (keyCode == Canvas.KEY_NUM3) {
			keyThree = true;
			return;
		}
		if (keyCode == Canvas.KEY_NUM7) {
			keySeven = true;
			return;
		}
		if (keyCode == Canvas.KEY_NUM9) {
			keyNine = true;
			return;
		}
	}

	/**
	 * Not gated by finished, so releases still clear flags after the race ends.
	 */
	public final void onKeyReleased(final int keyCode, final int gameAction) {
		if ((keyCode == Canvas.KEY_NUM2) || (gameAction == Canvas.UP)) {
			keyTwo = false;
			return;
		}
		if ((keyCode == Canvas.KEY_NUM8) || (gameAction == Canvas.DOWN)) {
			keyEight = false;
			return;
		}
		if ((keyCode == Canvas.KEY_NUM4) || (gameAction == Canvas.LEFT)) {
			keyFour = false;
			return;
		}
		if ((keyCode == Canvas.KEY_NUM6) || (gameAction == Canvas.RIGHT)) {
			keySix = false;
			return;
		}
		if (keyCode == Canvas.KEY_NUM1) {
			keyOne = false;
			return;
		}
		if (keyCode == Canvas.KEY_NUM3) {
			keyThree = false;
			return;
		}
		if (keyCode == Canvas.KEY_NUM7) {
			keySeven = false;
			return;
		}
		if (keyCode == Canvas.KEY_NUM9) {
			keyNine = false;
			return;
		}
	}

	/**
	 * Resets every per-race field before the loop resumes; rival positions are set later in state
	 * 1, once selectedMode is known.
	 */
	public final void start() {

		startPhase = 0;
		// Provisional; drawRoad resets it during the countdown.
		startTime = System.currentTimeMillis();

		crashState = 0;
		distance = 0;
		segmentProgress = 0;
		segmentIndex = 0;
		speed = 0;
		difficulty = 0;
		keyOne = false;
		keyTwo = false;
		keyThree = false;
		keyFour = false;
		keySix = false;
		keySeven = false;
		keyEight = false;
		keyNine = false;
		carFrame = 0;
		lastRoadRow = 0;
		animCounter = 0;
		segmentCursor = 0;
		smokeFrame = 0;
		decelCounter = 0;
		score = 0;
		// 5 is the upright car image, matching steer 0.
		tiltFrame = 5;
		steer = 0;

		// Starting lateral positions and velocities of the eight rivals; drawCars bounces them
		// between plus and minus maxSteer.
		rivalX[0] = -700;
		rivalX[1] = 500;
		rivalX[2] = 300;
		rivalX[3] = -200;
		rivalX[4] = -900;
		rivalX[5] = -700;
		rivalX[6] = 500;
		rivalX[7] = 300;

		rivalVel[0] = -20;
		rivalVel[1] = -24;
		rivalVel[2] = 25;
		rivalVel[3] = -23;
		rivalVel[4] = -26;
		rivalVel[5] = 24;
		rivalVel[6] = -20;
		rivalVel[7] = 25;

		rivalImageIndex[0] = rivalFrameA;
		rivalImageIndex[1] = rivalFrameC;
		rivalImageIndex[2] = rivalFrameB;
		rivalImageIndex[3] = rivalFrameB;
		rivalImageIndex[4] = rivalFrameC;
		rivalImageIndex[5] = rivalFrameB;
		rivalImageIndex[6] = rivalFrameA;
		rivalImageIndex[7] = rivalFrameB;

		// Makes the next full update run the difficulty setup.
		gameState = 1;
		lastInputTime = 0;
		lastStateTime = 0;
		eventTime = 0;
		passingCar = false;
		nearMiss = false;
		finishCount = 0;
		lateralOffset = 0;
		roadOffsetX = 0;
		accelCounter = 0;

		// Empties the row ring; drawRoad only addresses the first 128 entries (32 rows of four).
		for (int i = 0; i < roadRows.length; i++) {
			this.roadRows[i] = 0;
		}
		// Seeds ring slot 14 with object type 5 and the layout's time limit as its offset.
		this.roadRows[56] = 5;
		this.roadRows[57] = GameLayout.getTimeLimit();

		raceRunning = true;
		// Called last, after every field has been reset.
		super.start();
	}

	/**
	 * Loads every image for the track chosen by canvas.selectedItem. The outer catch abandons all
	 * later loads on the first failure, while the car block and the HUD block have their own
	 * catches so a failure there only stops that block.
	 */
	private void loadImages() {
		try {
			String poleName = "bxrz";
			String treeName = "sq";
			String fenceName = "lp";
			String bushName = "bsq";
			String signName = "xrz";
			String sideNameA = "sq";
			String sideNameB = "lp";
			String sideNameC = "bsq";
			String sideNameD = "xrz";

			// The initial names are used as they stand when selectedItem is outside 0..4.
			if (canvas.selectedItem == 0) {
				poleName = "xrz";
				treeName = "sq";
				fenceName = "lp";
				bushName = "bsq";
				signName = "bxrz";
				sideNameA = "cq";
			} else if (canvas.selectedItem == 1) {
				poleName = "bgs";
				treeName = "rld";
				fenceName = "ld";
				bushName = "s";
				signName = "lb";
				sideNameA = "lbp";
			} else if (canvas.selectedItem == 2) {
				poleName = "c";
				treeName = "mt";
				fenceName = "r";
				bushName = "lp";
				signName = "ys";
			} else if (canvas.selectedItem == 3) {
				poleName = "bgs";
				treeName = "l4mt";
				fenceName = "htl";
				bushName = "yhd";
				signName = "l4sp";

				sideNameA = "ld";
				sideNameB = "rld";
				sideNameC = "cd";
				sideNameD = "cdr";
			} else if (canvas.selectedItem == 4) {
				poleName = "shu";
				treeName = "l5lp";
				fenceName = "xiaoshan";
				bushName = "caodi";
				signName = "caodir";
			}

			// Each roadside set holds five sizes; index k loads suffix k + 1, and size 0 is used
			// for the farthest rows, 4 for the nearest.
			poleImages = new Image[5];
			treeImages = new Image[5];
			fenceImages = new Image[5];
			bushImages = new Image[5];
			signImages = new Image[5];

			for (int k = 0; k < 5; k++) {
				poleImages[k] = Image.createImage("/" + poleName + (k + 1) + ".png");
			}
			for (int k = 0; k < 5; k++) {
				treeImages[k] = Image.createImage("/" + treeName + (k + 1) + ".png");
			}
			for (int k = 0; k < 5; k++) {
				fenceImages[k] = Image.createImage("/" + fenceName + (k + 1) + ".png");
			}
			for (int k = 0; k < 5; k++) {
				bushImages[k] = Image.createImage("/" + bushName + (k + 1) + ".png");
			}
			for (int k = 0; k < 5; k++) {
				signImages[k] = Image.createImage("/" + signName + (k + 1) + ".png");
			}
			// Extra side sets exist only for tracks 0, 1 and 3; track 0 also gets the smoke image
			// drawn by type 13 objects.
			if (canvas.selectedItem == 0) {
				smokeImage = Image.createImage("/smk.png");
				sideImagesA = new Image[5];
				for (int k = 0; k < 5; k++) {
					sideImagesA[k] = Image.createImage("/" + sideNameA + (k + 1) + ".png");
				}

			} else if (canvas.selectedItem == 1) {
				sideImagesA = new Image[5];
				for (int k = 0; k < 5; k++) {
					sideImagesA[k] = Image.createImage("/" + sideNameA + (k + 1) + ".png");
				}
			} else if (canvas.selectedItem == 3) {
				sideImagesA = new Image[5];
				sideImagesB = new Image[5];
				sideImagesC = new Image[5];
				sideImagesD = new Image[5];
				for (int k = 0; k < 5; k++) {
					sideImagesA[k] = Image.createImage("/" + sideNameA + (k + 1) + ".png");
				}
				for (int k = 0; k < 5; k++) {
					sideImagesB[k] = Image.createImage("/" + sideNameB + (k + 1) + ".png");
				}
				for (int k = 0; k < 5; k++) {
					sideImagesC[k] = Image.createImage("/" + sideNameC + (k + 1) + ".png");
				}
				for (int k = 0; k < 5; k++) {
					sideImagesD[k] = Image.createImage("/" + sideNameD + (k + 1) + ".png");
				}
			}

			final Random terrainRand = new Random();
			// Created before buildGroundStrip, which calls roadBuffer.getGraphics().
			roadBuffer = Image.createImage(GameLayout.getScreenWidth(), GameLayout.getScreenHeight());

			try {
				carImages = new Image[11];

				for (int k = 0; k < 11; k++) {
					carImages[k] = Image.createImage("/car" + k + ".png");
				}

				// rivalCarImages[type][size] loads suffix 4 - size, so the nearest size 4 uses
				// suffix 0; types 1 and 2 share one prefix.
				rivalCarImages = new Image[3][5];
				String carType = "";
				for (int type = 0; type < 3; type++) {
					if (type == 0) {
						carType = "black";
					} else if (type == 1) {
						carType = "red";
					} else if (type == 2) {
						carType = "red";
					}
					for (int size = 0; size < 5; size++) {
						rivalCarImages[type][size] = Image.createImage("/" + carType + (4 - size) + ".png");
					}

				}
			} catch (Exception err2) {

			}
			flashImages = new Image[4];
			for (int k = 0; k < 4; k++) {
				flashImages[k] = Image.createImage("/s0" + k + ".png");
			}
			sparkImages = new Image[2];
			sparkImages[0] = Image.createImage("/fft38.png");
			sparkImages[1] = Image.createImage("/fft39.png");
			shadowImage = Image.createImage("/sd.png");

			// Slot 1 stays null; drawing reads slots 2 and 3. For a selectedItem outside 0..4 the
			// static array keeps its old value, and if that is null the ground strip throws into
			// the outer catch.
			if (canvas.selectedItem == 0) {
				backgroundImages = new Image[4];
				backgroundImages[0] = Image.createImage("/ff0.png");

				backgroundImages[2] = Image.createImage("/bgh.png");
				backgroundImages[3] = Image.createImage("/ff3.png");

				skyImage = Image.createImage("/sky.png");
			} else if (canvas.selectedItem == 1) {
				backgroundImages = new Image[4];
				backgroundImages[0] = Image.createImage("/ff0.png");

				backgroundImages[2] = Image.createImage("/bgcy.png");
				backgroundImages[3] = Image.createImage("/ff3.png");

				skyImage = Image.createImage("/bgsky.png");
			} else if (canvas.selectedItem == 2) {

				backgroundImages = new Image[4];
				backgroundImages[0] = Image.createImage("/ff0.png");

				backgroundImages[2] = Image.createImage("/l3bgh.png");
				backgroundImages[3] = Image.createImage("/ff3.png");

				skyImage = Image.createImage("/bgsy.png");
			} else if (canvas.selectedItem == 3) {
				backgroundImages = new Image[4];
				backgroundImages[0] = Image.createImage("/ff0.png");

				backgroundImages[2] = Image.createImage("/l4bgh.png");
				backgroundImages[3] = Image.createImage("/ff3.png");

				skyImage = Image.createImage("/l4bgsy.png");
			} else if (canvas.selectedItem == 4) {
				backgroundImages = new Image[4];
				backgroundImages[0] = Image.createImage("/ff0.png");
				backgroundImages[2] = Image.createImage("/l5bgh.png");
				backgroundImages[3] = Image.createImage("/ff3.png");

				skyImage = Image.createImage("/l5bgsky.png");
			}
			this.buildGroundStrip(GameLayout.getScreenWidth());
			try {
				// Both slots get the same track image; drawRoad alternates between them by texture
				// parity.
				roadImages = new Image[2];
				loadRoadBackground1();
				loadRoadBackground0();

				panelBackground = Image.createImage("/panelbg.png");
				digitImages = new Image[10];
				for (int k = 0; k < 10; k++) {
					digitImages[k] = Image.createImage("/" + k + ".png");
				}
				positionMarker = Image.createImage("/smallpos.png");
				speedDigitBase = Image.createImage("/speed0.png");
				speedDigitFill = Image.createImage("/speed1.png");
				scoreFont = Image.createImage("/scorefont.png");

				endImages = new Image[5];
				for (int k = 0; k < endImages.length; k++) {
					endImages[k] = Image.createImage("/end" + k + ".png");
				}
			} catch (final Exception ex) {
				System.out.println("IO Eroor==" + ex);
			}
		} catch (final Exception err) {
			err.printStackTrace();
		}
	}

	public final void pause() {
		super.pause();
	}

	public final void resume() {
		super.resume();
	}

	public final void stop() {
		super.stop();
	}

	/**
	 * One game step. Returns early, leaving frameReady false, when less than inputDelay has passed
	 * since the last processed step, and during the three start phases. Otherwise it runs the
	 * state machine, integrates distance and redraws roadBuffer.
	 */
	public final void update(final int elapsed) {

		if (finished) {
			System.out.println("=====gameOperation==XX====" + gameState);
		}
		frameReady = false;

		final int sinceLastInput = elapsed - lastInputTime;
		if (sinceLastInput < inputDelay) {
			return;
		}

		lastInputTime = elapsed;

		// The first three processed steps only advance startPhase; the third fixes phaseStartTime,
		// the zero of gameClock.
		if (startPhase == 0) {
			startPhase = 1;
			return;
		} else if (startPhase == 1) {
			startPhase = 2;
			return;
		} else if (startPhase == 2) {
			phaseStartTime = elapsed;
			startPhase = 3;
			return;
		}
		final int gameClock = elapsed - phaseStartTime;

		// Picks rival positions and timer for the difficulty, then falls through to the rank
		// snapshot on the same step.
		if ( gameState == 1 ) {

			difficulty = selectedMode;
			gameState = 0;
			if (difficulty == 0) {

				// Only rivalPos[7] = 0 is at or behind the initial progress 20, so the first rank
				// is 8.
				rivalPos[0] = 2800;
				rivalPos[1] = 2300;
				rivalPos[2] = 2250;
				rivalPos[3] = 1760;
				rivalPos[4] = 1650;
				rivalPos[5] = 850;
				rivalPos[6] = 750;
				rivalPos[7] = 0;

				timerStep = 235;
				// Easy mode starts with 130 + 235 = 365.
				timer = 130 + timerStep;
			} else if (difficulty == 1) {

				rivalPos[0] = 2100;
				rivalPos[1] = 1900;
				rivalPos[2] = 1550;
				rivalPos[3] = 1200;
				rivalPos[4] = 1150;
				rivalPos[5] = 750;
				rivalPos[6] = 550;
				rivalPos[7] = 0;

				timerStep = 233;
				timer = 125 + timerStep;
			} else {

				rivalPos[0] = 1900;
				rivalPos[1] = 1700;
				rivalPos[2] = 1350;
				rivalPos[3] = 900;
				rivalPos[4] = 750;
				rivalPos[5] = 550;
				rivalPos[6] = 350;
				rivalPos[7] = 0;

				timerStep = 230;
				timer = 120 + timerStep;
			}

			GMIDlet.gameCanvas.inGame = true;
		}

		// Takes the rank snapshot and starts the countdown on the same step.
		if (gameState == 0) {

			int position = 9;
			// Progress is distance / 4 plus a 20-unit lead; each rival at or behind it takes one
			// place off 9.
			final int progress = (distance >> 2) + 20;
			final int rivalCount = rivalPos.length;

			for (int r = 0; r < rivalCount; r++) {

				if (progress >= rivalPos[r]) {

					position--;
				}
			}

			rank = position;

			flashStage = 0;

			gameState = 2;

			lastStateTime = gameClock;
		}

		// Flash stage from time in the countdown: at 1200 it is past 1000 but not 1500, so stage
		// 2.
		if (gameState == 2) {

			if (gameClock - lastStateTime > stageTime6) {

				flashStage = 0;

				gameState = 3;

				lastStateTime = gameClock;
			} else if (gameClock - lastStateTime > stageTime5) {

				flashStage = 5;
			} else if (gameClock - lastStateTime > stageTime4) {

				flashStage = 4;
			} else if (gameClock - lastStateTime > stageTime3) {

				flashStage = 3;
			} else if (gameClock - lastStateTime > stageTime2) {

				flashStage = 2;
			} else if (gameClock - lastStateTime > stageTime1) {

				flashStage = 1;
			}
		} else if (gameState == 3 || gameState == 4 || gameState == 5) {

			// Score grows by speed / 5 each step in the driving and coasting states, e.g. 7 per
			// step at speed 35.
			score += speed / 5;

			if (gameState == 3) {

				if (gameClock - lastStateTime > stageTime1) {

					flashStage = 6;
				}

				// Post-decrement: the value is tested before decreasing, then clamped to 0 once it
				// goes negative.
				if (timer-- < 0) {

					timer = 0;
				}

				int position = 9;
				final int progress = (distance >> 2) + 20;
				final int rivalCount = rivalPos.length;

				for (int r = 0; r < rivalCount; r++) {

					if (progress >= rivalPos[r]) {

						position--;
					}
				}

				rank = position;

				if (speed > 35) {

					speed--;
				}

				boolean accelerating = keyOne | keyTwo | keyThree;

				boolean braking = keySeven | keyEight | keyNine;

				// Accelerating adds 1 per step below 10, then 1 every fourth step up to 35;
				// braking removes 1 per step; with neither, speed drops by 1 every eighth step.
				// Speed stays within 0..35 here, which keeps accelTable in range.
				if (accelerating) {
					if (speed < 10) {
						speed++;
					} else if (speed < 35) {
						if (accelCounter++ > 2) {
							accelCounter = 0;
							speed++;
						}
					}
				}
				else {
					if (braking) {
						if (speed > 0) {

							speed--;
						}
					} else if (decelCounter++ > 6) {

						decelCounter = 0;
						if (speed > 0) {

							speed--;
						}
					}
				}
			} else {

				// States 4 and 5 ignore input and coast down by 1 per step; at zero they record
				// the time and move to state 6.
				if (speed > 0) {
					speed--;
				} else {

					lastStateTime = gameClock;

					gameState = 6;
				}
			}
			// Left wins when both directions are held, because it is tested first.
			boolean steeringLeft = keyOne | keyFour | keySeven;
			boolean steeringRight = keyThree | keySix | keyNine;

			if (steeringLeft) {

				if (steer > -6) {

					steer--;
				}
			} else if (steeringRight) {

				if (steer < 6) {

					steer++;
				}
			} else if (steer > 0) {

				steer--;
			} else if (steer < 0) {

				steer++;
			}

			if (gameClock - eventTime > resetDelay) {

				passingCar = false;
				nearMiss = false;
			}

			// Steer -6..6 maps to car images 2..8.
			tiltFrame = 5 + steer / 2;
			// At curvature 90 and speed 35 the curve pulls 90 * 35 / 60 = 52, full right steer
			// adds accelTable[35] * 6 / 4 = 36, so lateralOffset moves by -16 this step.
			int curveDrift = curvature * speed / 60;
			int steerDrift = accelTable[speed] * steer / 4;
			lateralOffset += steerDrift - curveDrift;

			// Sparks appear when the curve's pull exceeds 40 and steering does not match it, as in
			// the 52 versus 36 example.
			if (curveDrift < -40 && steerDrift > curveDrift) {
				crashState = 1;
			} else if (curveDrift > 40 && steerDrift < curveDrift) {
				crashState = 1;
			} else {
				crashState = 0;
			}

			int marginAdjust = 0;
			if (canvas.selectedItem == 1) {
				marginAdjust = 16;
			}
			// On a 240-pixel screen the limit is (240 - 110) * 8 = 1040, or (240 - 94) * 8 = 1168
			// on track 1; hitting it costs 2 speed above 5.
			int maxOffset = (screenWidth - (110 - marginAdjust)) << 3;

			if (lateralOffset < -maxOffset) {
				if (speed > 5) {
					speed -= 2;
				}
				lateralOffset = -maxOffset;
			} else if (lateralOffset > maxOffset) {
				if (speed > 5) {
					speed -= 2;
				}
				lateralOffset = maxOffset;
			}
			roadOffsetX = -lateralOffset;
		} else if (gameState == 6) {

			// Adds (9 - rank) * 100, e.g. 800 for first place; only a win passes through state 7
			// before finishing.
			if (gameClock - lastStateTime > rankDelay) {

				lastStateTime = gameClock;
				score += (9 - rank) * 100;
				if (rank == 1) {
					showRank();
					gameState = 7;
				} else {
					gameState = 8;
					raceRunning = false;
				}
			}
		} else if (gameState == 7 && gameClock - lastStateTime > finishDelay) {

			gameState = 8;
			raceRunning = false;
		}

		// Runs in every state past the start phases; speed is zero during the countdown, so
		// nothing moves.
		distance += speed;
		segmentProgress += speed;

		// Backdrop scroll follows curve and speed, e.g. 60 * 35 / 25 = 84 per step.
		bgScroll += curvature * speed / 25;
		// States 2..6 redraw the scene; state 7 draws nothing new; states above 7 keep calling
		// showRank.
		if (gameState > 1) {
			if (gameState < 7) {
				this.drawScene(
						roadBuffer.getGraphics(),
						gameClock);
			} else if (gameState > 7) {
				showRank();
			}
		}

		frameReady = true;
	}

	/**
	 * Marks the race finished and reports time, rank and score to the canvas. The first 50 calls
	 * only sleep 2 ms; the 51st sleeps 500 ms, reports and sets the counter to 101, so each later
	 * call sleeps 500 ms and reports again.
	 */
	private void showRank() {
		System.out.println(
				"==========draw rank======" + rankFrame);

		rankFrame++;
		finished = true;
		if (rankFrame <= 50) {
			try {
				Thread.sleep(2);
			} catch (Exception err) {

			}
			return;
		} else {
			try {
				Thread.sleep(500);
			} catch (Exception err) {
			}
		}
		final String rankText = "" + rank;
		// Keeps minutes and seconds, e.g. "00:02:05" becomes "02:05".
		final String raceTime = elapsedText.substring(elapsedText.length() - 5, elapsedText.length());
		canvas.setResult(raceTime, rankText, scoreText);
		rankFrame = 101;
		System.out.println(
				"==========draw rank======" + gameState);
	}

	/**
	 * Paints one full frame into the given graphics in back-to-front order: sky, backdrop, ground
	 * strip, road and roadside objects, cars, then the HUD panel and its readouts. Any exception
	 * is printed and the rest of the frame is skipped.
	 */
	private void drawScene(final Graphics gfx, final int gameClock) {
		try {

			gfx.setClip(0, 0, screenWidth, screenHeight);
			// Sky colour first, so areas the images leave uncovered are not stale.
			gfx.setColor(50, 150, 255);
			gfx.fillRect(0, 0, canvasWidth(), canvasHeight());
			int skyY = horizonY - skyImage.getHeight();
			if (canvas.selectedItem == 1) {
				skyY = skyY + 20;
			}
			gfx.drawImage(skyImage, 0, skyY, 20);

			if (canvas.selectedItem == 0) {
				// Two copies 256 pixels apart tile a scrolling backdrop: bgScroll 9000 gives 300 &
				// 255 = 44, so copies at -44 and 212; the mask keeps the shift in 0..255 for
				// negative scroll too.
				final int dx = -((bgScroll / 30) & 255);
				gfx.drawImage(
						backgroundImages[backgroundIndex],
						dx,
						horizonY - backgroundImages[backgroundIndex].getHeight() + 0,
						20);
				gfx.drawImage(
						backgroundImages[backgroundIndex],
						dx + 256,
						horizonY - backgroundImages[backgroundIndex].getHeight() + 0,
						20);
			} else if (canvas.selectedItem == 1) {
				gfx.drawImage(
						backgroundImages[backgroundIndex],
						centerX - (backgroundImages[backgroundIndex].getWidth() / 2),
						horizonY - backgroundImages[backgroundIndex].getHeight() + 5 + 0,
						20);

			} else if (canvas.selectedItem == 2) {

				gfx.drawImage(
						backgroundImages[backgroundIndex],
						0,
						horizonY - backgroundImages[backgroundIndex].getHeight() - 5 + 0,
						20);

			} else if (canvas.selectedItem == 3) {
				final int dx = -((bgScroll / 30) & 255);
				gfx.drawImage(
						backgroundImages[backgroundIndex],
						dx,
						horizonY - backgroundImages[backgroundIndex].getHeight() + 0,
						20);
				gfx.drawImage(
						backgroundImages[backgroundIndex],
						dx + 256,
						horizonY - backgroundImages[backgroundIndex].getHeight() + 0,
						20);
			} else if (canvas.selectedItem == 4) {
				final int dx = -((bgScroll / 30) & 255);
				gfx.drawImage(
						backgroundImages[backgroundIndex],
						dx,
						horizonY - backgroundImages[backgroundIndex].getHeight() + 0,
						20);
				gfx.drawImage(
						backgroundImages[backgroundIndex],
						dx + 256,
						horizonY - backgroundImages[backgroundIndex].getHeight() + 0,
						20);
			}
			gfx.drawImage(groundStrip, 0, horizonY, 20);

			// Road before cars so rival and player sprites cover the road.
			this.drawRoad(gfx, gameClock);
			drawCars(gfx);

			gfx.drawImage(panelBackground, 0, 0, 20);
			drawRankPanel(gfx, scoreX, score);

			drawTimer(gfx);

			drawLapCounter(gfx, finishCount);

			// States 5 and 6 run the rank counter while the car coasts.
			if (gameState == 6) {
				showRank();
			} else if (gameState == 5) {
				showRank();
			} else {
				if (passingCar) {
					if (nearMiss) {
						drawLapCounter(gfx, finishCount);
					}
				}
			}

			drawSpeedometer(gfx);
		} catch (final Exception ex) {
			System.out.println(
					"=============Exception ==========" + ex + "==" + groundStrip);
		}
	}

	/**
	 * Draws the lap as three glyph cells from scoreFont: lap number 1..3 (a finishCount of 3 still
	 * shows 3), cell 11, then digit 3. e.g. finishCount 0 draws cell 1, cell 11, cell 3. Each cell
	 * is 1/12 of the strip width.
	 */
	private void drawLapCounter(final Graphics dst, int lapCount) {
		int lapX = 0;
		if (lapCount == 3) {
			lapCount = 2;
		}
		lapCount++;
		final int fontWidth = this.scoreFont.getWidth();
		final int iconWidth = fontWidth / 12;
		final int iconHeight = this.scoreFont.getHeight();
		lapX = 40 + iconHeight;
		this.canvas.drawImageClipped(
				dst,
				this.scoreFont,
				lapX,
				8,
				iconWidth,
				iconHeight,
				lapCount * fontWidth / 12,
				0);
		lapX += iconHeight;
		this.canvas.drawImageClipped(dst, this.scoreFont, lapX, 8, iconWidth, iconHeight, 11 * fontWidth / 12, 0);
		lapX += this.scoreFont.getWidth() / 12;
		this.canvas.drawImageClipped(dst, this.scoreFont, lapX, 8, iconWidth, iconHeight, 3 * fontWidth / 12, 0);
	}

	/**
	 * Formats milliseconds since startTime as two-digit hours:minutes:seconds, e.g. 125000 gives
	 * "00:02:05", and draws it from scoreFont with digits in cells 0-9 and ':' in cell 10. The
	 * text stops updating once finished.
	 */
	private void drawTimer(final Graphics dst) {
		String s = "";
		int j = 0;

		j = (int) (System.currentTimeMillis() - startTime);
		int t = j / (1000 * 60 * 60);
		int t2 = j % (1000 * 60 * 60);
		if (t < 10) {
			s = s + 0 + t;
		} else {
			s = s + t;
		}
		s = s + (":");
		t = t2 / (1000 * 60);
		t2 = t2 % (1000 * 60);

		if (t < 10) {
			s = s + 0 + t;
		} else {
			s = s + t;
		}
		s = s + (":");

		t = t2 / (1000);
		if (t < 10) {
			s = s + 0 + t;
		} else {
			s = s + t;
		}

		if (!finished) {
			elapsedText = s;
		}

		int iconIndex = 0;
		int posX = 45;
		int posY = 28;
		int width = this.scoreFont.getWidth();
		int height = this.scoreFont.getHeight();
		// x advances before each glyph: width/11 - 3 for ':', width/11 - 4 before the first digit
		// of each pair, width/11 - 1 before the second.
		for (int i = 0; i < elapsedText.length(); i++) {
			if (elapsedText.charAt(i) == ':') {
				iconIndex = 10;
				posX += width / 11 - 3;
			} else {
				try {
					iconIndex = Integer.parseInt(elapsedText.charAt(i) + "");
					if (i % 3 == 0) {
						posX += (width / 11 - 4);
					} else {
						posX += (width / 11 - 1);
					}
				} catch (Exception ex) {

				}
			}
			this.canvas.drawImageClipped(dst, this.scoreFont, posX, posY, width / 12, height, iconIndex * width / 12,
					0);
		}
	}

	/**
	 * Draws the rank digit image with its bottom at y 80, then both halves of the position marker
	 * beside it, left half first, and refreshes scoreText unless finished.
	 */
	private void drawRankPanel(final Graphics dst, final int scoreX, int score) {
		dst.drawImage(this.digitImages[rank], 160,
				80 - this.digitImages[rank].getHeight(), 20);

		int x = 160 + this.digitImages[rank].getWidth();

		this.canvas.drawImageClipped(
				dst,
				this.positionMarker,
				x,
				80 - this.positionMarker.getHeight(),
				this.positionMarker.getWidth() / 2,
				this.positionMarker.getHeight(),
				0 * this.positionMarker.getWidth() / 2,
				0);
		x += this.positionMarker.getWidth() / 2;

		this.canvas
				.drawImageClipped(
						dst,
						this.positionMarker,
						x,
						80 - this.positionMarker.getHeight(),
						this.positionMarker.getWidth() / 2,
						this.positionMarker.getHeight(),
						1
								* this.positionMarker.getWidth() / 2, 0);
		if (!finished) {
			scoreText = score + "";
		}
	}

	/**
	 * Fills the speed bar and needle and prints a three-digit reading. Speed 35 gives level 31 and
	 * width 310: 11 lit segments, needle step 14, digits 3, 1, 0. Nothing is drawn once finished.
	 */
	private void drawSpeedometer(final Graphics dst) {
		int speedLevel = (speed * 31) / 35;
		if (finished) {
			return;
		}
		int bgX = 1;
		int bgY = 43;

		int width;
		if (speedLevel * 10 < 1000) {
			width = (speedLevel * 10);
		} else {
			width = 999;
		}
		final int litSegments = width / 28;

		dst.drawImage(speedDigitBase, bgX, bgY, 20);

		final int startY = bgY + (speedDigitBase.getHeight() - speedDigitFill.getHeight()) / 2;
		// The fill image is revealed only over the lit segments, then the clip is restored for
		// later drawing.
		dst.setClip(bgX, startY, litSegments * (speedDigitBase.getWidth() / 11), speedDigitFill.getHeight());
		dst.drawImage(speedDigitFill, bgX, startY, 20);
		dst.setClip(0, 0, canvas.getWidth(), canvas.getRealHeight());

		int degree = width / 22;

		drawSpeedNeedle(dst, degree);

		int hundreds = width / 100;
		int remainder = width % 100;
		int capX = 139;
		int capY = 16;
		int fontWidth = scoreFont.getWidth();
		int height = scoreFont.getHeight();

		canvas.drawImageClipped(dst, scoreFont, capX, capY, fontWidth / 12, height,
				hundreds * fontWidth / 12, 0);
		capX += height;

		int tens = remainder / 10;
		int ones = remainder % 10;
		canvas.drawImageClipped(dst, scoreFont, capX, capY, fontWidth / 12, height,
				tens * fontWidth / 12, 0);

		canvas.drawImageClipped(dst, scoreFont, capX + height, capY, fontWidth / 12, height,
				ones * fontWidth / 12, 0);

	}

	/**
	 * During states 3 and 4 advances all eight rivals, applies their interaction with the player
	 * and draws those within range; then draws the player car, its shadow and any sparks. With the
	 * defaults the visible range is 200 progress units, the near band under 20 and the far band
	 * 20..29.
	 */
	private void drawCars(final Graphics gfx) {
		int carY = footerY;
		int carX = centerX;

		int rivalCount = rivalPos.length;
		int basePos = distance >> 2;
		int totalRange = visibleSegments * patternLength;
		int nearRange = patternLength << 1;
		int farRange = patternLength * 3;

		// Floor of 1 so a rival held near the player still creeps forward when the player is
		// stopped.
		int speedStep = speed / 6;
		if (speedStep == 0) {
			speedStep++;
		}
		if (gameState == 3 || gameState == 4) {
			if (animCounter++ > 2) {
				animCounter = 0;

				if (carFrame < 8) {
					carFrame++;
				}
			}
			int spriteIndex = carFrame;
			// Sharp bends slow every rival: over 50 their advance becomes 7, over 90 it becomes 6.
			if (curvature <= 90 && curvature >= -90) {
				if (curvature > 50 || curvature < -50) {
					spriteIndex = 7;
				}
			} else {
				spriteIndex = 6;

			}

			for (int r = 0; r < rivalCount; r++) {
				int dy = rivalPos[r] - basePos;
				int posShift = spriteIndex;

				if (dy >= 0 && dy < totalRange) {
					int rivalLane = rivalX[r];
					int laneDelta = rivalLane - lateralOffset;

					// In the near band a rival level with the player drops to speedStep, and one
					// 200-400 units to either side also steps 70 further away.
					if (dy < nearRange) {
						if (laneDelta > -200 && laneDelta < 200) {

							posShift = speedStep;
						} else if (laneDelta > -400 && laneDelta <= -200) {

							rivalLane = rivalLane - 70;
							posShift = speedStep;
						} else if (laneDelta >= 200 && laneDelta < 400) {

							rivalLane = rivalLane + 70;
							posShift = speedStep;
						}
					} else if (dy >= nearRange && dy < farRange) {

						// In the band just beyond, the player is slowed by 4 above speed 32 or 2
						// above 24, and pushed 70 away from a rival 200-400 units to the side.
						if (laneDelta > -200 && laneDelta < 200) {

							if (speed > 32) {

								speed -= 4;
							} else if (speed > 24) {

								speed -= 2;
							}
						} else if (laneDelta > -400 && laneDelta <= -200) {

							lateralOffset = lateralOffset + 70;
							if (speed > 32) {

								speed -= 4;
							} else if (speed > 24) {

								speed -= 2;
							}
						} else if (laneDelta >= 200 && laneDelta < 400) {

							lateralOffset = lateralOffset - 70;
							if (speed > 32) {

								speed -= 4;
							} else if (speed > 24) {

								speed -= 2;
							}
						}
					}
					int rivalSpeed = rivalVel[r];

					// Reflects velocity inward at the limit: lane 910 with velocity 25 becomes
					// 900, then 875.
					if (rivalLane < -maxSteer) {

						rivalLane = -maxSteer;

						if (rivalSpeed < 0) {
							rivalSpeed = -rivalSpeed;
						}

						rivalVel[r] = rivalSpeed;
					}
					if (rivalLane > maxSteer) {

						rivalLane = maxSteer;

						if (rivalSpeed > 0) {
							rivalSpeed = -rivalSpeed;
						}
						rivalVel[r] = rivalSpeed;
					}

					rivalLane = rivalLane + rivalSpeed;
					rivalX[r] = rivalLane;

					// Projects through roadBendTable row dy using the current curvature; at dy 0,
					// depth 1000, lane 500 and roadOffsetX 0 the car lands at x = centerX + 128
					// and y = horizonOffset + 128.
					int bendPos = dy * 3;
					int baseScale = roadBendTable[bendPos++];

					int x2 = (((roadBendTable[bendPos++] * curvature) >> 8) + roadOffsetX + rivalLane);

					int sizeLevel = roadBendTable[bendPos];
					carY = horizonScale / baseScale + horizonOffset;
					carX = ((x2 << fixedPointShift) / baseScale) + centerX;

					int carTypeId = rivalImageIndex[r];
					// One size larger than the table row, capped at 4; shadows are only drawn from
					// size 2 up.
					if (sizeLevel < 4) {
						sizeLevel += 1;
					}
					if (sizeLevel >= 2) {

						gfx.drawImage(shadowImage,
								carX,
								carY + rivalCarImages[carTypeId][sizeLevel].getHeight() / 2,
								3);
					}

					gfx.drawImage(rivalCarImages[carTypeId][sizeLevel], carX, carY, 3);
				}

				// Runs for every rival, visible or not, so off-screen rivals keep advancing.
				rivalPos[r] += posShift;
			}
		}

		carBaseFrame = 0;

		carX = centerX;
		carY = footerY;

		try {
			gfx.drawImage(shadowImage,
					carX,
					carY + carImages[carBaseFrame +
										tiltFrame].getHeight() / 6,
					33);

			// Once flashStage reaches 6 the tick cycles 0..10, drawing one pixel lower at 5-10;
			// before that it stops at 5.
			if (animationTick >= 5 && animationTick <= 10 && flashStage >= 6) {
				if (animationTick == 10) {
					animationTick = 0;
				} else {
					animationTick++;
				}
				gfx.drawImage(carImages[carBaseFrame +
										tiltFrame],
						carX,
						carY + 1,
						33);
			} else if (animationTick >= 0 && animationTick <= 5) {
				if (animationTick == 5) {
					animationTick = 5;
				} else {
					animationTick++;
				}
				gfx.drawImage(carImages[carBaseFrame +
										tiltFrame],
						carX,
						carY,
						33);
			} else {
				animationTick++;
				gfx.drawImage(carImages[carBaseFrame +
										tiltFrame],
						carX,
						carY,
						33);
			}
		} catch (final Exception ex) {

		}

		if (crashState == 1) {
			// Spark image alternates every two frames and rises 0..7 pixels from the screen
			// bottom.
			int sparkIndex = (smokeFrame >> 1) & 1;
			int frame = smokeFrame++ & 7;
			if (tiltFrame == 1) {

				gfx.drawImage(sparkImages[sparkIndex], carX - 6, screenHeight - frame, 3);
			} else {

				gfx.drawImage(sparkImages[sparkIndex], carX + 6, screenHeight - frame, 3);
			}
		} else if (crashState == 2) {
			int sparkIndex = (smokeFrame >> 1) & 1;
			int frame = screenHeight - (smokeFrame++ & 7);
			if (tiltFrame == 0) {

				gfx.drawImage(sparkImages[sparkIndex], carX, frame, 3);
				gfx.drawImage(sparkImages[1 - sparkIndex],
						carX - 28,
						frame, 3);
			} else {

				gfx.drawImage(sparkImages[sparkIndex], carX, frame, 3);
				gfx.drawImage(sparkImages[1 - sparkIndex],
						carX + 28,
						frame, 3);
			}
		}
	}

	/**
	 * Copies roadBuffer horizontally centred and bottom-aligned, e.g. a 240x300 buffer on a
	 * 240x320 canvas lands at (0, 20), then adds the pause overlay when the canvas flags it.
	 */
	public final void render(final Graphics gr) {

		if (startPhase >= 3 && frameReady) {
			gr.setColor(
					50, 150, 255);
			gr.fillRect(0, 0, canvasWidth(), canvasHeight());

			int xx = (canvasWidth() - roadBuffer.getWidth()) / 2;
			int yy = canvasHeight() - roadBuffer.getHeight();
			gr.drawImage(roadBuffer, xx, yy, 20);
		}

		if (canvas.continueAvailable) {
			drawOverlay(gr);
		}

	}

	/**
	 * Black box with 10 pixels of padding around the pause label, centred at half the screen
	 * height.
	 */
	private void drawOverlay(final Graphics dst) {
		dst.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
		dst.setColor(0, 0, 0);
		dst.fillRect((canvas.screenWidth - FontRenderer
				.stringWidth(Strings.pauseLabel)) / 2 - 10, (canvas.screenHeight >> 1) - 10,
				FontRenderer.stringWidth(Strings.pauseLabel) + 20, canvas.redFont.height + 20);
		canvas.drawText(MainCanvas.SELECTED_ITEM_FONT, dst, Strings.pauseLabel, (canvas.screenWidth - FontRenderer
				.stringWidth(Strings.pauseLabel)) / 2, (canvas.screenHeight >> 1));
	}

	/**
	 * True only in state 8.
	 */
	public final boolean isFinished() {
		if (gameState == 8) {

			return true;
		}

		return false;
	}

	/**
	 * Clamps the needle index to 27..39 and draws three lines from around (220, 2) to the tip.
	 * Index 27 gives the tip (228, 35) and index 39 gives (190, 22).
	 */
	private void drawSpeedNeedle(Graphics g, int degree) {

		int i = 27 + degree;
		if (i > 39) {
			i = 39;
		} else if (i < 27) {
			i = 27;
		}
		int x = 0;
		int y = 0;

		if (i < 60) {
			x = curveX[i];
			y = curveY[i];
		} else {
			x = curveX[40];
			y = curveY[40];
		}
		g.drawLine(219, 1, 220 + x, 2 + y);
		g.drawLine(220, 2, 220 + x, 2 + y);
		g.drawLine(221, 3, 220 + x, 2 + y);
	}

	/**
	 * Draws four pole sprites near the left and right road edges of one row, bottoms aligned just
	 * above baseY - 10, each through drawImageSafely.
	 */
	private void drawSideSigns(final Graphics dst, int leftX, int rightX, int baseY) {
		baseY = baseY - 30;

		dst.setClip(0, 0, canvas.getWidth(), canvas.getRealHeight());

		final int y2 = baseY + 20;
		leftX = leftX + 15;
		rightX = rightX - 30;

		drawImageSafely(
				dst,
				poleImages[1],
				leftX + 10,
				y2 - 12 - poleImages[1].getHeight(),
				20);

		drawImageSafely(
				dst,
				poleImages[3],
				leftX - poleImages[3].getWidth() / 2 - 3,
				y2 - poleImages[3].getHeight(),
				20);

		drawImageSafely(
				dst,
				poleImages[0],
				rightX - 10,
				y2 - 13 - poleImages[0].getHeight(),
				20);

		drawImageSafely(
				dst,
				poleImages[1],
				rightX + 15,
				y2 - 5 - poleImages[1].getHeight(),
				20);
	}

	/**
	 * Swallows any exception from the draw, so a missing image skips only that sprite.
	 */
	private static void drawImageSafely(Graphics g,
			Image img, int x, int y, int anchor) {
		try {
			g.drawImage(img, x, y, anchor);
		} catch (Exception ex) {

		}
	}

	private void loadRoadBackground1() {
		loadRoadBackground(1);
	}

	private void loadRoadBackground0() {
		loadRoadBackground(0);
	}

	/**
	 * Clears the slot first, so a failed load leaves it null instead of the old image.
	 */
	private void loadRoadBackground(int index) {
		try {
			roadImages[index] = null;
			if (canvas.selectedItem == 0) {
				roadImages[index] = Image.createImage("/l1bgl.png");
			} else if (canvas.selectedItem == 1) {
				roadImages[index] = Image.createImage("/l2bgl.png");
			} else if (canvas.selectedItem == 2) {
				roadImages[index] = Image.createImage("/l3bgl.png");
			} else if (canvas.selectedItem == 3) {
				roadImages[index] = Image.createImage("/l4bgl.png");
			} else if (canvas.selectedItem == 4) {
				roadImages[index] = Image.createImage("/l5bgl.png");
			}
		} catch (final Exception e) {

			System.out.println("start Road exception." + e);
		}
	}

	/**
	 * Interpolates curvature from segmentTable, detects checkpoints and laps, writes a new far row
	 * into the 32-row roadRows ring when the row index changes, then walks visibleSegments rows
	 * from far to near drawing road strips and the objects each row carries. Objects are written
	 * at the far end and drawn nearer as the row index grows.
	 */
	private void drawRoad(final Graphics dst, final int gameClock) {
		try {
			// Sub-row offset selects which table rows are sampled, so strips slide smoothly:
			// distance 436 gives 109, offset 9 and row 10 with pattern 10.
			int rowOffset = (distance >> 2) % patternLength;
			int rowIndex = (distance >> 2) / patternLength;
			int position = segmentIndex;

			int x1 = segmentTable[position++];
			int y1 = segmentTable[position++];
			int x2 = segmentTable[position++];
			int y2 = segmentTable[position];
			int dx = x2 - x1;
			int dy = y2 - y1;
			int x = segmentProgress >> 2;
			// In span (1200, 60) to (1400, -60) with segmentProgress 400, x is 100 and curvature
			// 60 - 120 * 100 / 200 = 0; at x 200 the next span begins and 800 progress is removed.
			curvature = y1 + (dy * x) / dx;
			if (x >= dx) {
				segmentIndex += 2;

				segmentProgress -= dx << 2;
				// Wraps before the final pair is used as a start, so a lap is 10000 table units.
				if (segmentIndex == segmentTable.length - 2) {

					segmentIndex = 0;
				}

				final int segmentStart = segmentTable[segmentIndex];
				// At a checkpoint during driving, time is added and state 4 returns to 3; the
				// start at 0 also counts a lap, and the third ends the race through state 5.
				if ((segmentStart % (10000 / spawnDivisor)) == 0) {
					if (gameState == 3 || gameState == 4) {

						timer += timerStep;
						eventTime = gameClock;

						passingCar = true;

						gameState = 3;

						if (segmentStart == 0) {

							nearMiss = true;

							finishCount++;
							if (finishCount == 3) {

								gameState = 5;

								timer = 0;
							}
						}
					}
				}
			}

			int prevY = 0;
			int prevX1 = 0;
			int prevX2 = 0;
			// With pattern 10 and divisor 5 the modulus is 200, so the pole group shows at rows
			// where (rowIndex + 17) % 200 is below visibleSegments, moving one row nearer per row
			// index.
			int markerRow = rowIndex + 17;
			markerRow %= (10000 / (patternLength
					* spawnDivisor));

			// After reading four values the step skips to the same field patternLength rows later
			// in horizonTable.
			int tableSkip = (patternLength << 2) - 3;

			int tablePos = rowOffset << 2;
			int newRowType = 0;
			int row = rowIndex;
			if (row != lastRoadRow) {
				int ringRow = row + 1 & 0x1f;

				int rowBase = ringRow << 2;
				// When every triplet has been used, roadCycle counts a pass and reading restarts
				// from the first.
				if (segmentCursor > 0 && (segmentCursor % roadData.length) == 0) {
					roadCycle++;
					segmentCursor = 0;
				}

				// Each pass raises thresholds by 500 rows; at most one triplet is used per new
				// row, so a triplet [120, 2, -1500] places type 2 at offset -1500 in the first row
				// past 120 on the first pass.
				if (row > roadData[segmentCursor] + roadCycle * 500) {
					roadRows[rowBase + 1] = roadData[segmentCursor + 2];
					newRowType = roadData[segmentCursor + 1];
					segmentCursor += 3;
				}

				roadRows[rowBase] = newRowType;
				if (curvature > 20 || curvature < -20) {
					roadRows[rowBase + 2] = 666;
				} else {
					roadRows[rowBase + 2] = 0;
				}

				roadRows[rowBase + 3] = curvature;
				lastRoadRow = row;
			}

			for (int seg = 0; seg < visibleSegments; seg++) {
				row = row - 1;

				// Row r reads ring slot (r + 1) & 31, matching how rows were written.
				int rowPos = (row + 1 & 0x1f) << 2;

				int objectType = roadRows[rowPos++];

				int objectOffset = roadRows[rowPos++];

				rowPos++;
				int rowCurvature = roadRows[rowPos];

				int perspWH = horizonTable[tablePos++];

				int laneX = (roadOffsetX + ((horizonTable[tablePos++] * rowCurvature) >> 8));

				int textureIndex = horizonTable[tablePos++];
				int sizeLevel = horizonTable[tablePos];

				// Track 0 enlarges all but type 13 by one size; tracks 2 and up enlarge when the
				// previous row lies below y 290. Sizes stay within 0..4.
				if (canvas.selectedItem == 0) {

					if (objectType != 13) {
						if (sizeLevel <= 3) {

							sizeLevel++;
						}
					}

				} else if (canvas.selectedItem >= 2) {

					if (sizeLevel <= 3) {

						if (prevY > 290) {

							sizeLevel++;
						}
					}
				}
				tablePos += tableSkip;
				int rowY = horizonScale / perspWH + horizonOffset;
				// A strip is drawn between the previous and this row only when this row is lower
				// on screen; the first row only sets prevY.
				if (seg > 0 && rowY > prevY) {

					dst.setColor(
							50, 50, 50);

					// Clips the band to what is left of the road image below prevY: image height
					// 200, road top 100, prevY 280 leaves 20, less than a 30-pixel band.
					if ((roadImages[textureIndex % 2]
							.getHeight()
							- (prevY - GameLayout.getRoadTopY())) < rowY
							- prevY) {
						drawClippedImage(dst, roadImages[textureIndex % 2],
								prevX1 + (prevX2 - prevX1) / 2, prevY,
								roadImages[0].getWidth(),
								roadImages[textureIndex % 2]
										.getHeight()
										- (prevY - GameLayout.getRoadTopY()),
								0, prevY - GameLayout.getRoadTopY(),
								17);
					} else {
						drawClippedImage(dst, roadImages[textureIndex % 2],
								prevX1 + (prevX2 - prevX1) / 2,
								prevY,
								roadImages[0].getWidth(),
								rowY - prevY,
								0,
								prevY - GameLayout.getRoadTopY(),
								17);
					}
					roadCenterX = prevX1 + (prevX2 - prevX1) / 2;
					dst.setClip(
							0,
							0,
							canvas.getWidth(),
							canvas.getRealHeight());
					if (seg == markerRow) {
						if (showRoadMarker || lastRoadRow < 10) {

							drawSideSigns(dst, prevX1, prevX2, prevY);
						}

						if (!showRoadMarker || prevX2 >= 270) {

							showRoadMarker = false;
						}
					}
				}

				prevY = rowY;
				// Road edges of this row become the previous edges for the next strip and the
				// sprites below.
				prevX1 = ((centerX + (((laneX - roadHalfWidth) << fixedPointShift) / perspWH)));
				prevX2 = ((centerX + (((laneX + roadHalfWidth) << fixedPointShift) / perspWH)));
				int spriteX;

				if (objectType == 1) {
					laneX += objectOffset;
					int center = ((laneX << fixedPointShift) / perspWH);
					spriteX = center + centerX;
					dst.drawImage(
							this.treeImages[sizeLevel],
							spriteX,
							prevY,
							33);
				}
				if (objectType == 2) {
					laneX += objectOffset;
					int center = ((laneX << fixedPointShift) / perspWH);
					spriteX = center + centerX;
					dst.drawImage(
							this.poleImages[sizeLevel],
							spriteX,
							prevY,
							33);
				}
				if (objectType == 3) {
					laneX += objectOffset;
					int center = ((laneX << fixedPointShift) / perspWH);
					spriteX = center + centerX;
					dst.drawImage(
							this.fenceImages[sizeLevel],
							spriteX,
							prevY,
							33);
				}
				if (objectType == 4) {
					laneX += objectOffset;
					int center = ((laneX << fixedPointShift) / perspWH);
					spriteX = center + centerX;
					dst.drawImage(
							this.bushImages[sizeLevel],
							spriteX,
							prevY,
							33);
				}

				if (objectType == 6) {
					laneX += objectOffset;
					int center = ((laneX << fixedPointShift) / perspWH);
					spriteX = center + centerX;
					dst.drawImage(
							this.signImages[sizeLevel],
							spriteX,
							prevY,
							33);
				}

				if (canvas.selectedItem == 0) {
					if (objectType == 13) {
						laneX += objectOffset;
						int center = ((laneX << fixedPointShift) / perspWH);
						spriteX = center + centerX;
						dst.drawImage(
								sideImagesA[sizeLevel],
								spriteX,
								prevY,
								33);

						// mirrored on the opposite side of the road
						int center2 = ((((-laneX) << fixedPointShift) / perspWH));
						spriteX = center2 + (centerX * 2);

						dst.drawImage(smokeImage,
								spriteX,
								prevY,
								33);
					}
				}

				if (canvas.selectedItem == 1) {
					if (objectType == 14) {

						laneX += objectOffset;
						if (objectOffset < 0) {
							// A negative offset centres the sign between this point and lastLeftX;
							// a non-negative one records lastLeftX and sets a default position on
							// first use.
							int otherX = ((lastLeftX << fixedPointShift) / perspWH);
							otherX += centerX;
							int thisX = ((laneX << fixedPointShift) / perspWH);

							thisX += centerX;
							signX = thisX + ((otherX - thisX) / 2);
						} else {
							if (signX == -1111) {
								signX = centerX;
							}
							lastLeftX = laneX;
						}
						if (signX < -1) {
							signX = centerX >> 1;
						}
						int limitY = canvas.getRealHeight() - 15;
						if (limitY > prevY) {

							dst.drawImage(
									sideImagesA[sizeLevel],
									signX,
									prevY,
									33);
						}
					}
				}

				if (canvas.selectedItem == 3) {
					if (objectType == 7) {
						laneX += objectOffset;
						int center = ((laneX << fixedPointShift) / perspWH);
						spriteX = center + centerX;
						dst.drawImage(
								sideImagesA[sizeLevel],
								spriteX,
								prevY,
								33);
					}
					if (objectType == 8) {
						laneX += objectOffset;
						int center = ((laneX << fixedPointShift) / perspWH);
						spriteX = center + centerX;
						dst.drawImage(
								sideImagesB[sizeLevel],
								spriteX,
								prevY,
								33);
					}
					if (objectType == 9) {
						laneX += objectOffset;
						int center = ((laneX << fixedPointShift) / perspWH);
						spriteX = center + centerX;
						dst.drawImage(
								sideImagesC[sizeLevel],
								spriteX,
								prevY,
								33);
					}
					if (objectType == 10) {
						laneX += objectOffset;
						int center = ((laneX << fixedPointShift) / perspWH);
						spriteX = center + centerX;
						dst.drawImage(
								sideImagesD[sizeLevel],
								spriteX,
								prevY,
								33);
					}
				}

				if (objectType == 11) {
					int center = (((laneX + objectOffset) << fixedPointShift) / perspWH);
					spriteX = center + centerX;
					// From the third lap and fifth roadData pass the finish sign is raised 2
					// pixels and the end banner drawn, with a 40 ms pause per such row.
					if (finishCount >= 2) {
						if (roadCycle > 4) {
							dst.drawImage(
									signImages[sizeLevel],
									spriteX,
									prevY - 2,
									33);

							prevX1 = prevX1 - 5;
							prevX2 = prevX2 + 5;
							endImages[sizeLevel].getWidth();
							if ((canvas.getHeight() - 10) > prevY) {

								dst.drawImage(endImages[sizeLevel],
										roadCenterX, prevY, 33);
							}
							try {
								Thread.sleep(40);
							} catch (Exception e2) {
							}
						} else {

							dst.drawImage(
									signImages[sizeLevel],
									spriteX,
									prevY,
									33);
						}
					} else {

						dst.drawImage(
								signImages[sizeLevel],
								spriteX,
								prevY,
								33);
					}
				}
			}

			// Countdown images 1-4, stage 5 reusing the fourth; startTime is pushed forward each
			// frame until driving begins.
			if (flashStage > 0 && flashStage < 6) {
				int flashX = screenWidth / 2 - flashImages[0].getWidth() / 2;
				int flashY = screenHeight / 2 - 7;
				dst.drawImage(flashImages[flashStage > 4 ? 3 : flashStage - 1],
						flashX, flashY, 20);
				startTime = System.currentTimeMillis();
			}
		} catch (final Exception gexp) {
			System.out.println("!!!!!makeRoadSide Exception !!!!!!" + gexp);
		}
	}

	/**
	 * Clips to a horizontal band from x 0 and draws the image with its top at y - row, so with
	 * anchor 17 each band shows the matching rows of one full road picture centred on x.
	 */
	private void drawClippedImage(final Graphics dst, final Image img, final int x, final int y, final int width,
			final int height, final int col, final int row, final int anchor) {

		dst.setClip(0, y, width, height);
		if (flipFlag == 0) {
			flipFlag = 1;
		} else {
			flipFlag = 0;
		}

		dst.drawImage(img, (x - col), (y - row), anchor);
	}
}
