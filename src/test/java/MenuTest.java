/*
 * Tests the main menu on the shared emulated phone: @Before reaches the menu through
 * Phone.mainMenu, Phone presses the keys, canvas.state names the highlighted entry or open screen,
 * and ScreenText reads back the drawn text. The seven entries run from SCREEN_MAIN_MENU through
 * SCREEN_MENU_0 to SCREEN_MENU_5. The score tests point the JVM-wide http.proxyHost and
 * http.proxyPort properties at local ports, so those settings stay in force for later tests.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	private MainCanvas canvas;

	@Before
	public void toTheMainMenu() {
		canvas = Phone.mainMenu();
	}

	// Seven entries, moved through with up/down/left/right, wrapping
	@Test
	public void menuMovesWrapAround() {
		Phone.choose(MainCanvas.SCREEN_MAIN_MENU);
		// choose pressed fire on the first entry, and the right soft key backs out with the
		// highlight on SCREEN_MAIN_MENU again.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		// Up from the first entry wraps round to the last one; left and right mirror up and down.
		Phone.press(Phone.UP);
		assertEquals(MainCanvas.SCREEN_MENU_5, canvas.state);
		Phone.press(Phone.DOWN);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		Phone.press(Phone.LEFT);
		assertEquals(MainCanvas.SCREEN_MENU_5, canvas.state);
		Phone.press(Phone.RIGHT);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		// Seven downs land back on the start only if there are exactly seven entries, which the
		// drawn line count below confirms.
		for (int i = 0; i < 7; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		assertEquals(7, ScreenText.of(canvas).size());
	}

	// The instructions page; 2/8 keep its one page in place, fire returns to the menu
	@Test
	public void instructionsOpenAndReturnWithFire() {
		Phone.choose(MainCanvas.SCREEN_MENU_0);
		assertEquals(MainCanvas.SCREEN_Instruction, canvas.state);
		List<String> page = ScreenText.of(canvas);
		assertEquals(Strings.instructionsLabel, page.get(0));
		assertEquals("best time.", page.get(page.size() - 1));
		// The page fits on one screen, so down then up must leave its text unchanged.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.UP);
		assertEquals(MainCanvas.SCREEN_Instruction, canvas.state);
		assertEquals(page, ScreenText.of(canvas));
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_MENU_0, canvas.state);
	}

	// The about page scrolls with 8 and back with 2
	@Test
	public void aboutScrolls() {
		Phone.choose(MainCanvas.SCREEN_MENU_4);
		assertEquals(MainCanvas.SCREEN_About, canvas.state);
		List<String> top = ScreenText.of(canvas);
		assertEquals("Did you know that Acme is a", top.get(1));
		Phone.press(Phone.DOWN);
		List<String> down = ScreenText.of(canvas);
		assertEquals(top.subList(2, top.size()), down.subList(1, top.size() - 1));
		assertEquals("Development House: Sample", down.get(down.size() - 1));
		Phone.press(Phone.UP);
		assertEquals(top, ScreenText.of(canvas));
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_MENU_4, canvas.state);
	}

	// SOUND switches the music on and off, and its label with it
	@Test
	public void soundEntrySwitchesTheMusicAndItsLabel() {
		Phone.choose(MainCanvas.SCREEN_MENU_1);
		// The label is the third drawn line, index 2; fire flips both the flag and the label.
		assertEquals("SOUND ON", ScreenText.of(canvas).get(2));
		assertTrue(canvas.soundEnabled);
		Phone.press(Phone.FIRE);
		assertEquals("SOUND OFF", ScreenText.of(canvas).get(2));
		assertFalse(canvas.soundEnabled);
	}

	// The saved scores, up to five, best first
	@Test
	public void topScoreListsTheFiveBestSavedScoresBestFirst() {
		// The store lives in the emulator's in-memory RMS for the whole JVM, so the first expected
		// list assumes no score was saved before it.
		new ScoreStore().saveScore("120", null, "-");
		Phone.choose(MainCanvas.SCREEN_MENU_2);
		assertEquals(Arrays.asList("TOP SCORE", "RANK", "SCORE", "1.", "120", "BACK"), ScreenText.of(canvas));
		Phone.press(Phone.RIGHT_SOFT);
		// This makes six saved scores in all. Sorted, they are 2500, 900, 700, 300, 120, 50, and
		// only the best five are listed, so 50 drops out.
		String[] more = {"900", "50", "700", "300", "2500"};
		for (int i = 0; i < more.length; i++) {
			new ScoreStore().saveScore(more[i], null, "-");
		}
		Phone.choose(MainCanvas.SCREEN_MENU_2);
		assertEquals(Arrays.asList("TOP SCORE", "RANK", "SCORE", "1.", "2500", "2.", "900", "3.", "700", "4.", "300",
				"5.", "120", "BACK"), ScreenText.of(canvas));
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(MainCanvas.SCREEN_MENU_2, canvas.state);
	}

	// Without the server the global scorecard says it couldn't retrieve the list
	@Test
	public void globalScorecardWithoutTheServerSaysSo() throws Exception {
		// Points the proxy at a port where nothing listens, so the fetch fails.
		Phone.noScoreServer();
		Phone.choose(MainCanvas.SCREEN_MENU_3);
		Phone.press(Phone.LEFT_SOFT);
		// The fetch runs apart from the key press, so the test polls for the details state instead
		// of asserting at once.
		Phone.waitForState(MainCanvas.DETAILS_SCREEN);
		assertNull(canvas.loader.lines);
		assertEquals(Arrays.asList("COULDN'T RETRIVE", "DATA FROM THE SERVER."), ScreenText.of(canvas));
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
	}

	// The global scorecard's list form: a short list that arrives in two pieces fills all ten ranks
	@Test
	public void globalScoreFormReadsAShortListSentInTwoPieces() throws Exception {
		// Port 0 takes any free port, and the proxy properties send the game's HTTP request to
		// this socket.
		try (ServerSocket server = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", "" + server.getLocalPort());
			new Thread(() -> {
				try (Socket phone = server.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(phone.getInputStream()));
					while (request.readLine().length() > 0) {
					}
					OutputStream answer = phone.getOutputStream();
					// Content-Length 13 covers "Rider~~" (7 bytes) plus "1234~~" (6 bytes). The
					// flush and the half-second pause make the body arrive in two reads.
					answer.write("HTTP/1.1 200 OK\r\nContent-Length: 13\r\n\r\nRider~~".getBytes());
					answer.flush();
					Thread.sleep(500);
					answer.write("1234~~".getBytes());
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			}).start();
			ScoreForm form = GMIDlet.instance.mainMenu;
			// run is called on the test thread, so the request and the parsing finish before the
			// assertions.
			form.run();
			// Eleven items: one ahead of the ten ranks. Rank 1 comes from the reply, and ranks 2
			// to 10 are filled with "No player played".
			assertEquals(11, form.size());
			// The name and score arrive as consecutive "~~"-ended fields and are shown as "name -
			// score".
			assertEquals("1. Rider - 1234\n", ((StringItem) form.get(1)).getText());
			assertEquals("No player played", ((StringItem) form.get(10)).getText());
		}
	}
}
