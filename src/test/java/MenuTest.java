import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class MenuTest {
	private MainCanvas canvas;

	@Before
	public void toTheMainMenu() {
		canvas = Phone.mainMenu();
	}

	// job 2: seven entries, moved through with up/down/left/right, wrapping
	@Test
	public void menuMovesWrapAround() {
		Phone.choose(MainCanvas.SCREEN_MAIN_MENU);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		Phone.press(Phone.UP);
		assertEquals(MainCanvas.SCREEN_MENU_5, canvas.state);
		Phone.press(Phone.DOWN);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		Phone.press(Phone.LEFT);
		assertEquals(MainCanvas.SCREEN_MENU_5, canvas.state);
		Phone.press(Phone.RIGHT);
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		for (int i = 0; i < 7; i++) {
			Phone.press(Phone.DOWN);
		}
		assertEquals(MainCanvas.SCREEN_MAIN_MENU, canvas.state);
		assertEquals(7, Strings.mainMenuItems.length);
	}

	// job 6: the instructions page; 2/8 keep its one page in place, fire returns to the menu
	@Test
	public void instructionsOpenAndReturnWithFire() {
		Phone.choose(MainCanvas.SCREEN_MENU_0);
		assertEquals(MainCanvas.SCREEN_Instruction, canvas.state);
		int[] page = Phone.screen();
		Phone.press(Phone.DOWN);
		Phone.press(Phone.UP);
		assertEquals(MainCanvas.SCREEN_Instruction, canvas.state);
		assertEquals(true, Arrays.equals(page, Phone.screen()));
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_MENU_0, canvas.state);
	}

	// job 10: the about page scrolls with 8 and back with 2
	@Test
	public void aboutScrolls() {
		Phone.choose(MainCanvas.SCREEN_MENU_4);
		assertEquals(MainCanvas.SCREEN_About, canvas.state);
		int[] top = Phone.screen();
		Phone.press(Phone.DOWN);
		assertFalse(Arrays.equals(top, Phone.screen()));
		Phone.press(Phone.UP);
		assertEquals(true, Arrays.equals(top, Phone.screen()));
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_MENU_4, canvas.state);
	}
}
