// The race view's geometry (a 240x320 road buffer) and the five tracks' roadside layouts.
public final class GameLayout {

	// triples {row, object type, lateral offset}, rows ascending within half a lap (500 rows);
	// types: 1 tree, 2 pole, 3 fence, 4 bush, 6 sign, 11 finish gantry, 7 to 14 the track's own
	public int[] tileDataA = new int[] {
		10, 1, -1600, 25, 2, 1800, 40, 3, -2000, 55, 4, 1700,
		70, 6, -1900, 85, 13, 1600, 100, 1, -1800, 115, 2, 2000,
		130, 3, -1700, 145, 4, 1900, 160, 6, -1600, 175, 13, 1800,
		190, 1, -2000, 205, 2, 1700, 220, 3, -1900, 235, 4, 1600,
		250, 6, -1800, 265, 13, 2000, 280, 1, -1700, 295, 2, 1900,
		310, 3, -1600, 325, 4, 1800, 340, 6, -2000, 355, 13, 1700,
		370, 1, -1900, 385, 2, 1600, 400, 3, -1800, 415, 4, 2000,
		430, 6, -1700, 445, 13, 1900, 460, 1, -1600, 490, 11, 0,
	};

	/**
	 * Like tileDataA, but the track's own type 14 comes in pairs on facing sides, such as rows 85
	 * and 86 at -1600 and 1600. Each pair pushes every later row one step further than in A: 101
	 * against 100, then 192 against 190. The shared gantry stays at 490.
	 */
	public int[] tileDataB = new int[] {
		10, 1, -1600, 25, 2, 1800, 40, 3, -2000, 55, 4, 1700,
		70, 6, -1900, 85, 14, -1600, 86, 14, 1600, 101, 1, -1800,
		116, 2, 2000, 131, 3, -1700, 146, 4, 1900, 161, 6, -1600,
		176, 14, -1600, 177, 14, 1600, 192, 1, -2000, 207, 2, 1700,
		222, 3, -1900, 237, 4, 1600, 252, 6, -1800, 267, 14, -1600,
		268, 14, 1600, 283, 1, -1700, 298, 2, 1900, 313, 3, -1600,
		328, 4, 1800, 343, 6, -2000, 358, 14, -1600, 359, 14, 1600,
		374, 1, -1900, 389, 2, 1600, 404, 3, -1800, 419, 4, 2000,
		434, 6, -1700, 449, 14, -1600, 450, 14, 1600, 465, 1, -1600,
		490, 11, 0,
	};

	/**
	 * Only the shared types, cycling 1, 2, 3, 4, 6 every 15 rows from 10 to 460. Sides alternate
	 * at -1600, 1800, -2000, 1700, -1900 and so on, and the gantry is centred at 490.
	 */
	public int[] tileDataC = new int[] {
		10, 1, -1600, 25, 2, 1800, 40, 3, -2000, 55, 4, 1700,
		70, 6, -1900, 85, 1, 1600, 100, 2, -1800, 115, 3, 2000,
		130, 4, -1700, 145, 6, 1900, 160, 1, -1600, 175, 2, 1800,
		190, 3, -2000, 205, 4, 1700, 220, 6, -1900, 235, 1, 1600,
		250, 2, -1800, 265, 3, 2000, 280, 4, -1700, 295, 6, 1900,
		310, 1, -1600, 325, 2, 1800, 340, 3, -2000, 355, 4, 1700,
		370, 6, -1900, 385, 1, 1600, 400, 2, -1800, 415, 3, 2000,
		430, 4, -1700, 445, 6, 1900, 460, 1, -1600, 490, 11, 0,
	};

	/**
	 * The shared types and the track's own 7 to 10 run in one nine-type cycle (1, 2, 3, 4, 6, 7,
	 * 8, 9, 10), every 15 rows from row 10 to 460, with the gantry last at 490.
	 */
	public int[] tileDataD = new int[] {
		10, 1, -1600, 25, 2, 1800, 40, 3, -2000, 55, 4, 1700,
		70, 6, -1900, 85, 7, 1600, 100, 8, -1800, 115, 9, 2000,
		130, 10, -1700, 145, 1, 1900, 160, 2, -1600, 175, 3, 1800,
		190, 4, -2000, 205, 6, 1700, 220, 7, -1900, 235, 8, 1600,
		250, 9, -1800, 265, 10, 2000, 280, 1, -1700, 295, 2, 1900,
		310, 3, -1600, 325, 4, 1800, 340, 6, -2000, 355, 7, 1700,
		370, 8, -1900, 385, 9, 1600, 400, 10, -1800, 415, 1, 2000,
		430, 2, -1700, 445, 3, 1900, 460, 4, -1600, 490, 11, 0,
	};

	/**
	 * The same cycle of shared types and the same alternating offsets as tileDataC.
	 */
	public int[] tileDataE = new int[] {
		10, 1, -1600, 25, 2, 1800, 40, 3, -2000, 55, 4, 1700,
		70, 6, -1900, 85, 1, 1600, 100, 2, -1800, 115, 3, 2000,
		130, 4, -1700, 145, 6, 1900, 160, 1, -1600, 175, 2, 1800,
		190, 3, -2000, 205, 4, 1700, 220, 6, -1900, 235, 1, 1600,
		250, 2, -1800, 265, 3, 2000, 280, 4, -1700, 295, 6, 1900,
		310, 1, -1600, 325, 2, 1800, 340, 3, -2000, 355, 4, 1700,
		370, 6, -1900, 385, 1, 1600, 400, 2, -1800, 415, 3, 2000,
		430, 4, -1700, 445, 6, 1900, 460, 1, -1600, 490, 11, 0,
	};

	/**
	 * Every getter here is static and returns a constant, while the five layouts above are
	 * instance fields, so each GameLayout holds its own arrays.
	 */
	public static int getScreenWidth() {
		return 240;
	}

	public static int getScreenHeight() {
		return 320;
	}

	public static int getCenterX() {
		// Half the 240 width, giving 120; it follows getScreenWidth if that value changes.
		return getScreenWidth() / 2;
	}

	// road rows lie between getBottomRowY() + 8 (far) and getBottomRowY() + 128 (near)
	public static int getBottomRowY() {
		// With the comment above, road rows span 200 to 320, the last equal to getScreenHeight.
		return 192;
	}

	// the horizon: the sky ends and the ground strip starts here
	public static int getHorizonY() {
		// Four pixels above getBottomRowY: 188 against 192.
		return 188;
	}

	// the road texture's top
	public static int getRoadTopY() {
		// The same 188 as getHorizonY, but kept as its own constant, so changing one leaves the
		// other as it is.
		return 188;
	}

	// the bottom of the player's bike
	public static int getFooterY() {
		// Ten pixels above the 320 screen bottom.
		return 310;
	}

	public static int getRowSpacing() {
		return 20;
	}

	public static int getColumnSpacing() {
		return 10;
	}

	public static int getHudHeight() {
		return 60;
	}

	public static int getPlayerSpeed() {
		return 0;
	}

	public static int getStartLives() {
		return 1;
	}

	public static int getSpriteSize() {
		return 40;
	}

	public static int getCanvasHeight() {
		// Equal to getScreenHeight but not derived from it, unlike getCenterX, so editing only one
		// lets the two differ.
		return 320;
	}

	public static int getTimeLimit() {
		return 120;
	}
}
