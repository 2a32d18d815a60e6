import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Displayable;

import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;

// Boots the real MIDlet in MicroEmulator's headless phone, once a JVM, and presses its keys.
public final class Phone {
	/**
	 * The soft keys are -6 and -7; the others are the codes of '5', '2', '8', '4' and '6'.
	 */
	public static final int LEFT_SOFT = -6, RIGHT_SOFT = -7, FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54;

	public static MainCanvas canvas;

	public static MainCanvas boot() {
		// Boots once per JVM; later calls return the same canvas.
		if (canvas == null) {
			// Shares the test's class loader, so GMIDlet's statics are the ones the tests read;
			// 240x320 matches GameLayout, and the memory RMS lasts only as long as the JVM.
			Thread phone = new Thread(() -> org.microemu.app.Headless.main(new String[] {"--usesystemclassloader",
					"--resizableDevice", "240", "320", "--rms", "memory", "GMIDlet"}));
			// A daemon, so the emulator thread doesn't keep the JVM alive after the tests.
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
			// Done is checked before the deadline, so it is always tried at least once.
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

	public static void waitForScreen(Displayable screen) {
		waitFor(screen + " shown", 10000, () -> GMIDlet.display.getCurrent() == screen);
	}

	public static void press(int key) {
		// A press is always followed at once by its release.
		canvas.keyPressed(key);
		canvas.keyReleased(key);
	}

	// start-up as a player goes through it: answers the sound question, then leaves the splash
	public static MainCanvas mainMenu() {
		boot();
		// Only a fresh boot goes through start-up; otherwise the canvas is returned in whatever
		// state it is in.
		if (canvas.state == MainCanvas.SCREEN_IMAGE_LOAD || canvas.state == MainCanvas.SPLASH_SCREEN_ONE) {
			waitForState(MainCanvas.SCREEN_SOUND_QUERY);
			// Waits for a drawn frame, so the key reaches a question on screen.
			waitFor("the sound question drawn", 5000, () -> canvas.frame > 0);
			press(RIGHT_SOFT);
			waitForState(MainCanvas.SCREEN_SPLASH);
			waitFor("the main menu", 30000, () -> {
				// Fire is pressed on every 20 ms poll until the menu shows.
				press(FIRE);
				return canvas.state == MainCanvas.SCREEN_MAIN_MENU;
			});
		}
		return canvas;
	}

	// moves through the main menu to an entry
	public static void choose(int entry) {
		// At most seven downs, one full round of the menu.
		for (int i = 0; i < 7 && canvas.state != entry; i++) {
			press(DOWN);
		}
		assertEquals(entry, canvas.state);
		press(FIRE);
	}

	// START GAME on the first track, until the race is on
	public static RoadRaceScreen startRace() {
		choose(MainCanvas.SCREEN_MAIN_MENU);
		waitForState(MainCanvas.NEW_GAME_SCREEN);
		press(FIRE);
		waitFor("the race", 30000, () -> canvas.inGame && canvas.gameScreen != null);
		return canvas.gameScreen.game;
	}

	// holds 2 and steers towards the middle of the road until the game-over picture
	public static void driveToTheEnd(RoadRaceScreen race) {
		canvas.keyPressed(UP);
		int held = 0;
		// Gives up after 400 s even if the race hasn't ended.
		long end = System.currentTimeMillis() + 400000;
		while (canvas.state == MainCanvas.SCREEN_GAME && System.currentTimeMillis() < end) {
			// Steers to keep the road centre between 110 and 130, around the screen centre of 120.
			int want = race.roadCenterX < 110 ? LEFT : race.roadCenterX > 130 ? RIGHT : 0;
			// Keys change only when the wanted direction does, releasing the old one first.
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

	// the JVM's proxy setting pointed at a free port of this machine, where no server listens
	public static int noScoreServer() throws Exception {
		// The socket closes on return, so nothing listens on that port.
		try (ServerSocket free = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", "" + free.getLocalPort());
			return free.getLocalPort();
		}
	}

	// the score server stand-in, as the README starts it, on the port the proxy setting names
	public static Process scoreServer() throws Exception {
		int port = noScoreServer();
		// Runs the server as a single-file source program with this JVM's java.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ScoreServer.java",
				"" + port).inheritIO().start();
		waitFor("the score server", 30000, () -> {
			// Connecting succeeds once the server listens.
			try (Socket socket = new Socket("localhost", port)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		return server;
	}

	// a pixel of what the phone's display shows, as the device last painted it
	public static int pixel(int x, int y) {
		int[] rgb = new int[1];
		((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).getDisplayImage().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xffffff;
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
}
