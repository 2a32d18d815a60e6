/*
 * Watches start-up from boot, polling canvas.state every 5 ms and recording each state in the
 * order it first appears, until the sound question shows. It then answers YES, leaves the splash
 * with fire presses and checks that the menu stays put for three seconds.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class StartUpTest {

	// Loading bar, logo, sound question (YES), splash, main menu
	@Test
	public void startUpGoesFromTheLoadingBarToTheMainMenu() {
		MainCanvas canvas = Phone.boot();
		List<Integer> seen = new ArrayList<Integer>();
		long end = System.currentTimeMillis() + 30000;
		while (canvas.state != MainCanvas.SCREEN_SOUND_QUERY && System.currentTimeMillis() < end) {
			if (!seen.contains(canvas.state)) {
				seen.add(canvas.state);
			}
			Phone.sleep(5);
		}
		// Only states 111 and 112 appear before the question, in that order.
		assertEquals("[111, 112]", seen.toString());
		Phone.waitFor("the sound question drawn", 5000, () -> canvas.frame > 0);
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(MainCanvas.SCREEN_SPLASH, canvas.state);
		assertTrue(canvas.soundEnabled);
		Phone.waitFor("the main menu", 30000, () -> {
			Phone.press(Phone.FIRE);
			return canvas.state == MainCanvas.SCREEN_MAIN_MENU;
		});
		Phone.sleep(3000);
		assertEquals("no stale timer brings the question back", MainCanvas.SCREEN_MAIN_MENU, canvas.state);
	}
}
