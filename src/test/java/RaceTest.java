import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class RaceTest {

	// job 3: a whole race on the first track, to the scorecard, and the score saved on the phone
	@Test
	public void raceEndsOnTheScorecardAndSavesTheScore() throws Exception {
		MainCanvas canvas = Phone.mainMenu();
		RoadRaceScreen race = Phone.startRace(0);
		Phone.driveToTheEnd(race);
		assertEquals(3, race.roadCycle / 2);
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.RANK_LIST_SCREEN, canvas.state);
		assertTrue(canvas.titleText, canvas.titleText.matches("\\d\\d:\\d\\d"));
		int rank = Integer.parseInt(canvas.subtitleText);
		assertTrue(rank >= 1 && rank <= 9);
		assertTrue(Integer.parseInt(canvas.scoreText) > 0);
		RecordStore store = RecordStore.openRecordStore("savehiFuelRacing", false);
		assertEquals(1, store.getNumRecords());
		DataInputStream record = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
		assertEquals(canvas.scoreText, record.readUTF());
		store.closeRecordStore();
	}
}
