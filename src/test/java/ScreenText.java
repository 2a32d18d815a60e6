import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// A Graphics that reads back the text FontRenderer draws: each glyph is its font sheet (156x42)
// drawn under a clip, shifted by the glyph's place in the sheet.
public final class ScreenText extends Graphics {
	/**
	 * The sheet's third row, in this order, six pixels a glyph.
	 */
	private static final String SIGNS = ".,?!@'-_():;/%*#+<=>|$&^";

	public final List<String> lines = new ArrayList<String>();
	private int clipX, clipY, lastX, lastY, lastEnd;
	private StringBuilder line;

	// paints the canvas on the phone's event thread, between its own paints, and reads it back
	public static List<String> of(MainCanvas canvas) {
		// callSerially runs the paint on the event thread, so it doesn't run alongside the
		// canvas's own paints.
		ScreenText text = new ScreenText();
		boolean[] painted = new boolean[1];
		GMIDlet.display.callSerially(() -> {
			canvas.paint(text);
			painted[0] = true;
		});
		Phone.waitFor("a paint", 5000, () -> painted[0]);
		return text.lines;
	}

	public void setClip(int x, int y, int width, int height) {
		// Kept in untranslated coordinates, to compare with drawImage's.
		clipX = x + getTranslateX();
		clipY = y + getTranslateY();
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		// Only the 156x42 font sheet counts; every other image is ignored.
		if (image == null || image.getWidth() != 156 || image.getHeight() != 42) {
			return;
		}
		// How far the sheet is shifted left under the clip: with the clip at 100 and the sheet
		// drawn at 88, shift 12 / 6 = 2 gives 'C'.
		int shift = clipX - x - getTranslateX();
		char c;
		int advance = 6;
		// The vertical offset picks the sheet row: 0 capitals, 10 digits, 20 signs, anything else
		// lower case.
		switch (clipY - y - getTranslateY()) {
			case 0:
				c = (char) ('A' + shift / 6);
				break;
			case 10:
				c = (char) ('0' + shift / 6);
				break;
			case 20:
				c = SIGNS.charAt(shift / 6);
				advance = c == '.' ? 2 : c == '\'' ? 4 : 6;
				break;
			default:
				int letter = 0;
				while (FontRenderer.glyphX[letter] != shift) {
					letter++;
				}
				c = (char) ('a' + letter);
				advance = FontRenderer.glyphWidths[letter] + FontRenderer.spacing;
		}
		// A new line starts when y changes, x moves back, or the gap exceeds 12 px.
		if (line == null || clipY != lastY || clipX < lastX || clipX > lastEnd + 12) {
			line = new StringBuilder();
			lines.add("");
		} else if (clipX >= lastEnd + 5) {
			line.append(' ');
		}
		line.append(c);
		lines.set(lines.size() - 1, line.toString());
		lastX = clipX;
		lastY = clipY;
		lastEnd = clipX + advance;
	}

	/**
	 * Shapes and colours are ignored, so only glyphs reach lines.
	 */
	public void fillRect(int x, int y, int width, int height) {
	}

	public void drawRect(int x, int y, int width, int height) {
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
	}

	public void setColor(int rgb) {
	}

	public void setColor(int red, int green, int blue) {
	}
}
