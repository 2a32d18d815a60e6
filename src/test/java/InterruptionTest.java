import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

public class InterruptionTest {
	private MainCanvas canvas;

	@Before
	public void toTheMainMenu() {
		canvas = Phone.mainMenu();
	}

	// a race under way: 2 held until it has scored
	private RoadRaceScreen race() {
		RoadRaceScreen race = Phone.startRace();
		// Pressed without a release, so 2 stays held for the race.
		canvas.keyPressed(Phone.UP);
		// scoreText must parse as an integer; scoring can take up to 30 s.
		Phone.waitFor("a score", 30000, () -> Integer.parseInt(race.scoreText) > 0);
		return race;
	}

	// the canvas hidden and shown again, as by a call
	private void interrupt() {
		// Hide before show, in the order the phone calls them.
		canvas.hideNotify();
		canvas.showNotify();
	}

	// MAIN MENU after an interruption, then YES: the submit prompt
	private void quitToTheSubmitPrompt() {
		interrupt();
		// After an interruption this entry reads MAIN MENU; in a fresh menu the same state opens
		// the about page.
		Phone.choose(MainCanvas.SCREEN_MENU_4);
		assertEquals(MainCanvas.SCREEN_QUIT, canvas.state);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(MainCanvas.PLAY_PROMPT_SCREEN, canvas.state);
	}

	// The right soft key freezes the race under "-PAUSE-" and lets it go on; the left one opens the options.
	// The key lands between two frames (the frame loop held still), so only the key's own repaint draws the label.
	@Test
	public void pauseFreezesTheRaceAndTheOptionsGoOn() {
		RoadRaceScreen race = race();
		// The frame loop is held still, so the key's own repaint is the only draw that follows.
		race.pause();
		Phone.sleep(300);
		// Before the key nothing has drawn the label's black box here; the alpha is masked off, so
		// black reads 0.
		assertTrue(Phone.pixel(120, 152) != 0);
		Phone.press(Phone.RIGHT_SOFT);
		race.resume();
		Phone.waitFor("the -PAUSE- label's box drawn", 5000, () -> Phone.pixel(120, 152) == 0);
		assertTrue(ScreenText.of(canvas).contains(Strings.pauseLabel));
		// An unchanged score over 500 ms shows the race is frozen.
		String frozen = race.scoreText;
		Phone.sleep(500);
		assertEquals(frozen, race.scoreText);
		// The second right soft key lets the race go on.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor("the race to go on", 5000, () -> !frozen.equals(race.scoreText));
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(MainCanvas.PAUSE_GAME_SCREEN, canvas.state);
		assertEquals(Arrays.asList("CONTINUE", "NEW GAME", "MAIN MENU", "EXIT"), ScreenText.of(canvas));
		String options = race.scoreText;
		// Fire takes the first option, CONTINUE.
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_GAME, canvas.state);
		Phone.waitFor("the race to go on", 5000, () -> !options.equals(race.scoreText));
		// Two downs reach MAIN MENU, the third option; from here it goes straight to the menu,
		// without the quit prompt.
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
	}

	// After an interruption RESUME goes on with the race; MAIN MENU, YES offers the race's score
	@Test
	public void interruptedRaceResumesOrQuitsWithItsScore() {
		RoadRaceScreen race = race();
		interrupt();
		// Hiding the canvas mid-race lands on the main menu, with RESUME as its first entry.
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		assertEquals(Arrays.asList("RESUME", "INSTRUCTIONS", "SOUND OFF", "TOP SCORE", "GLOBAL SCORECARD", "MAIN MENU",
				"EXIT"), ScreenText.of(canvas));
		String frozen = race.scoreText;
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_GAME, canvas.state);
		Phone.waitFor("the race to go on", 5000, () -> !frozen.equals(race.scoreText));
		quitToTheSubmitPrompt();
		// The prompt's first line carries the race's score.
		assertEquals("TOP SCORE: " + race.scoreText, ScreenText.of(canvas).get(0));
		// The right soft key answers NO.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
	}

	// Submitting without the server: "Connection Failed", and Try Again sends once it is back
	@Test
	public void submitWithoutTheServerOffersTryAgain() throws Exception {
		Phone.noScoreServer();
		race();
		quitToTheSubmitPrompt();
		Phone.press(Phone.LEFT_SOFT);
		NameEntryForm form = GMIDlet.instance.nameForm;
		Phone.waitForScreen(form);
		// Both fields are filled; an empty one brings the fill-fields alert instead.
		form.nameField.setString("Rider");
		form.emailField.setString("rider@example.com");
		form.commandAction(form.okCommand, form);
		ScoreboardForm confirm = GMIDlet.instance.scoreboardForm;
		Phone.waitForScreen(confirm);
		confirm.commandAction(confirm.okCommand, confirm);
		// The confirmation shrinks to the single failure item.
		Phone.waitFor("the failure", 20000, () -> confirm.size() == 1
				&& "Connection Failed\n".equals(((StringItem) confirm.get(0)).getText()));
		// Picks a new free port and points the proxy there before Try Again.
		Process server = Phone.scoreServer();
		try {
			confirm.commandAction(confirm.retryCommand, confirm);
			Phone.waitForScreen(canvas);
			assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		} finally {
			// In finally, so a failed assertion still stops the server process.
			server.destroy();
		}
	}
}
