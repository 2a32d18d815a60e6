import static org.junit.Assert.assertEquals;

import java.util.List;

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
		assertEquals(7, ScreenText.of(canvas).size());
	}

	// job 6: the instructions page; 2/8 keep its one page in place, fire returns to the menu
	@Test
	public void instructionsOpenAndReturnWithFire() {
		Phone.choose(MainCanvas.SCREEN_MENU_0);
		assertEquals(MainCanvas.SCREEN_Instruction, canvas.state);
		List<String> page = ScreenText.of(canvas);
		assertEquals(Strings.instructionsLabel, page.get(0));
		assertEquals("best time.", page.get(page.size() - 1));
		Phone.press(Phone.DOWN);
		Phone.press(Phone.UP);
		assertEquals(MainCanvas.SCREEN_Instruction, canvas.state);
		assertEquals(page, ScreenText.of(canvas));
		Phone.press(Phone.FIRE);
		assertEquals(MainCanvas.SCREEN_MENU_0, canvas.state);
	}

	// job 10: the about page scrolls with 8 and back with 2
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
}
