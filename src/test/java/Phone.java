import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;

// Boots the real MIDlet in MicroEmulator's headless phone, once a JVM, and presses its keys.
public final class Phone {
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54;

	public static MainCanvas canvas;

	public static MainCanvas boot() {
		if (canvas == null) {
			Thread phone = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader",
					"--resizableDevice", "240", "320", "--rms", "memory", "GMIDlet"}));
			phone.setDaemon(true);
			phone.start();
			waitFor("the canvas", 30000, () -> GMIDlet.gameCanvas != null);
			canvas = GMIDlet.gameCanvas;
		}
		return canvas;
	}

	public static void waitFor(String what, long millis, BooleanSupplier done) {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static void waitForState(int state) {
		waitFor("state " + state + " (now " + canvas.state + ")", 30000, () -> canvas.state == state);
	}

	public static void press(int key) {
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	// start-up as a player goes through it: answers the sound question, then leaves the splash
	public static MainCanvas mainMenu() {
		boot();
		if (canvas.state == MainCanvas.SCREEN_IMAGE_LOAD || canvas.state == MainCanvas.SPLASH_SCREEN_ONE) {
			waitForState(MainCanvas.SCREEN_SOUND_QUERY);
			waitFor("the sound question drawn", 5000, () -> canvas.frame > 0);
			press(RIGHT_SOFT);
			waitForState(MainCanvas.SCREEN_SPLASH);
			waitFor("the main menu", 30000, () -> {
				press(FIRE);
				return canvas.state == MainCanvas.SCREEN_MAIN_MENU;
			});
		}
		return canvas;
	}

	// moves through the main menu to an entry
	public static void choose(int entry) {
		while (canvas.state != entry) {
			press(DOWN);
		}
		press(FIRE);
	}

	// START GAME on a track, counted from the first with right presses, until the race is on
	public static RoadRaceScreen startRace(int track) {
		choose(MainCanvas.SCREEN_MAIN_MENU);
		waitForState(MainCanvas.NEW_GAME_SCREEN);
		for (int i = 0; i < track; i++) {
			press(RIGHT);
		}
		press(FIRE);
		waitFor("the race", 30000, () -> canvas.inGame && canvas.gameScreen != null);
		return canvas.gameScreen.game;
	}

	// holds 2 and steers towards the middle of the road until the game-over picture
	public static void driveToTheEnd(RoadRaceScreen race) {
		canvas.keyPressed(UP);
		int held = 0;
		long end = System.currentTimeMillis() + 400000;
		while (canvas.state == MainCanvas.SCREEN_GAME && System.currentTimeMillis() < end) {
			int want = race.roadCenterX < 110 ? LEFT : race.roadCenterX > 130 ? RIGHT : 0;
			if (want != held) {
				if (held != 0) {
					canvas.keyReleased(held);
				}
				if (want != 0) {
					canvas.keyPressed(want);
				}
				held = want;
			}
			sleep(30);
		}
		waitForState(MainCanvas.SCREEN_RESULT);
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	// what the screen shows now, as ARGB pixels
	public static int[] screen() {
		Image image = Image.createImage(240, 320);
		canvas.paint(image.getGraphics());
		int[] pixels = new int[240 * 320];
		image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
		return pixels;
	}
}
