import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;

import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;

public class InterruptionTest {
	private MainCanvas canvas;

	@Before
	public void toTheMainMenu() {
		canvas = Phone.mainMenu();
	}

	// a race hidden and shown again, then MAIN MENU and YES: the submit prompt
	private void quitAnInterruptedRace() {
		Phone.startRace(0);
		canvas.hideNotify();
		canvas.showNotify();
		Phone.choose(MainCanvas.SCREEN_MENU_4);
		assertEquals(MainCanvas.SCREEN_QUIT, canvas.state);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(MainCanvas.PLAY_PROMPT_SCREEN, canvas.state);
	}

	// job 12 without the server: "Connection Failed", and Try Again sends once it is back
	@Test
	public void submitWithoutTheServerOffersTryAgain() throws Exception {
		try (ServerSocket nothing = new ServerSocket(0)) {
			System.setProperty("http.proxyHost", "localhost");
			System.setProperty("http.proxyPort", "" + nothing.getLocalPort());
		}
		quitAnInterruptedRace();
		Phone.press(Phone.LEFT_SOFT);
		NameEntryForm form = GMIDlet.instance.nameForm;
		Phone.waitForScreen(form);
		form.nameField.setString("Rider");
		form.emailField.setString("rider@example.com");
		form.commandAction(form.okCommand, form);
		ScoreboardForm confirm = GMIDlet.instance.scoreboardForm;
		Phone.waitForScreen(confirm);
		confirm.commandAction(confirm.okCommand, confirm);
		Phone.waitFor("the failure", 20000, () -> confirm.size() == 1
				&& "Connection Failed\n".equals(((StringItem) confirm.get(0)).getText()));
		Process server = Phone.scoreServer();
		try {
			confirm.commandAction(confirm.retryCommand, confirm);
			Phone.waitForScreen(canvas);
			assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		} finally {
			server.destroy();
		}
	}
}
