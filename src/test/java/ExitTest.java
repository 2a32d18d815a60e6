/*
 * Checks that choosing the menu's exit entry ends the running MIDlet, by polling MicroEmulator's
 * current-MIDlet handle until it is no longer GMIDlet's instance.
 */
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class ExitTest {

	// EXIT in the main menu ends the MIDlet
	@Test
	public void exitEndsTheMidlet() {
		Phone.mainMenu();
		assertSame(GMIDlet.instance, MIDletBridge.getCurrentMIDlet());
		Phone.choose(MainCanvas.SCREEN_MENU_5);
		Phone.waitFor("the MIDlet to end", 10000, () -> MIDletBridge.getCurrentMIDlet() != GMIDlet.instance);
		assertNotSame(GMIDlet.instance, MIDletBridge.getCurrentMIDlet());
	}
}
