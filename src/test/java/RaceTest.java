import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

// One race, then what a player does with its score: the methods run in the order of their names.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class RaceTest {
	private static Process server;
	private static MainCanvas canvas;

	@BeforeClass
	public static void startTheScoreServer() throws Exception {
		// scoreServer also sets the proxy properties, so the game's requests reach this server; it
		// must be running before the race.
		server = Phone.scoreServer();
		canvas = Phone.mainMenu();
	}

	@AfterClass
	public static void stopTheScoreServer() {
		server.destroy();
	}

	// A whole race on the first track, to the scorecard, and the score saved on the phone
	@Test
	public void race1EndsOnTheScorecardAndSavesTheScore() throws Exception {
		RoadRaceScreen race = Phone.startRace();
		Phone.driveToTheEnd(race);
		// Integer division: a roadCycle of 6 or 7 both pass.
		assertEquals(3, race.roadCycle / 2);
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.RANK_LIST_SCREEN, canvas.state);
		assertTrue(canvas.raceTimeText, canvas.raceTimeText.matches("\\d\\d:\\d\\d"));
		int rank = Integer.parseInt(canvas.rankText);
		assertTrue(rank >= 1 && rank <= 9);
		assertTrue(Integer.parseInt(canvas.scoreText) > 0);
		// false means the store is not created, so opening fails if the race saved nothing. Its
		// single record begins with the score written as UTF.
		RecordStore store = RecordStore.openRecordStore("savehiFuelRacing", false);
		assertEquals(1, store.getNumRecords());
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		assertEquals(canvas.scoreText, record.readUTF());
		store.closeRecordStore();
	}

	// SUBMIT, YES, name and email (both needed), confirmation, Ok sends it to the server
	@Test
	public void race2SubmitsTheScoreFromTheScorecard() {
		// The right soft key on the scorecard opens the prompt, and the left soft key answers YES.
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(MainCanvas.PLAY_PROMPT_SCREEN, canvas.state);
		Phone.press(Phone.LEFT_SOFT);
		NameEntryForm form = GMIDlet.instance.nameForm;
		Phone.waitForScreen(form);
		form.nameField.setString("Rider");
		// OK with the email still empty brings up an alert, so the form is set current again
		// before the email is filled in.
		form.commandAction(form.okCommand, form);
		Phone.waitFor("the alert", 10000, () -> GMIDlet.display.getCurrent() instanceof Alert);
		assertEquals(Strings.fillFieldsError, ((Alert) GMIDlet.display.getCurrent()).getString());
		GMIDlet.display.setCurrent(form);
		Phone.waitForScreen(form);
		form.emailField.setString("rider@example.com");
		form.commandAction(form.okCommand, form);
		ScoreboardForm confirm = GMIDlet.instance.scoreboardForm;
		Phone.waitForScreen(confirm);
		assertEquals("Name: Rider\nEmail: rider@example.com\nScore: " + canvas.scoreText + "\n",
				((StringItem) confirm.get(0)).getText());
		confirm.commandAction(confirm.okCommand, confirm);
		Phone.waitForScreen(canvas);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
	}

	// The global scorecard lists the submitted name and score, scrolls, and fire leaves it
	@Test
	public void race3GlobalScorecardListsTheSubmittedScore() {
		Phone.choose(MainCanvas.SCREEN_MENU_3);
		assertEquals(MainCanvas.SCREEN_SubMenu, canvas.state);
		Phone.press(Phone.LEFT_SOFT);
		Phone.waitForState(MainCanvas.DETAILS_SCREEN);
		// Only the one submitted score exists, in the server's "rank. name score" form, so the
		// next line is null.
		assertEquals("1. Rider " + canvas.scoreText, canvas.loader.lines[0]);
		assertNull(canvas.loader.lines[1]);
		// The offset steps by one even with a single line listed.
		Phone.press(Phone.DOWN);
		assertEquals(1, canvas.loader.scrollOffset);
		Phone.press(Phone.UP);
		assertEquals(0, canvas.loader.scrollOffset);
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
	}
}
