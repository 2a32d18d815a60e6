/*
 * Draws text from one bitmap font sheet and measures it with matching widths. Each glyph is drawn
 * by clipping to one cell at the pen position and drawing the whole sheet shifted so that cell
 * lands under the clip. Digits, capitals and punctuation use fixed cells on separate rows of the
 * sheet. Lowercase letters use per-letter x positions and widths from glyphX and glyphWidths. The
 * gap between characters comes from the static spacing, which the constructor sets, so stringWidth
 * adds no gaps until an instance exists; drawText leaves the clip reset to a 240x320 area.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;


public final class FontRenderer
{

    
    /**
     * Stores the sheet and the cell size, and sets the static spacing that both drawing and
     * stringWidth read for every instance.
     */
    public FontRenderer(int width, int height, int offsets[], Image image)
    {
        this.width = width;
        this.height = height;
        fontImage = image;
        initSpacing();
    }

    
    /**
     * Passes anchor 0, so text drawn this way is never centred and starts at x.
     */
    public final void drawString(Graphics graphics, String text, int x, int y)
    {
        drawText(graphics, text, x, y, 0, fontImage);
    }

    
    /**
     * Static, so it needs no instance, but its result includes spacing only after some constructor
     * has set it.
     */
    public static int stringWidth(String s)
    {
        return measureText(s);
    }

    
    public final int getHeight()
    {
        return height;
    }

    
    private static void initSpacing()
    {
        spacing = 1;
    }

    /**
     * Sums each character's advance and then adds the gaps. Lowercase letters use glyphWidths,
     * space counts 4 and every other character counts 5. For "ab c": 6+6+4+6 = 22, plus 3 gaps of
     * 1 gives 25. An empty string yields -spacing.
     */
    private static int measureText(String s)
    {
        int i = 0;
        for(int j = 0; j < s.length(); j++)
        {
            char c;
            if((c = s.charAt(j)) >= 'a' && c <= 'z')
            {
                // Subtracting 97 ('a') gives an index from 0 to 25 into glyphWidths.
                int k = s.charAt(j) - 97;
                i += glyphWidths[k];
            } else
            if(c == ' ')
                i += 4;
            else
                i += 5;
        }

        // Gaps are counted only between characters, so there is one fewer gap than characters.
        i += (s.length() - 1) * spacing;
        return i;
    }

    /**
     * i and j are the pen x and y, and k is an anchor value. 20 centres the line on i using
     * measureText, and k is also the anchor passed when drawing lowercase glyphs.
     */
    private static void drawText(Graphics graphics, String s, int i, int j, int k, Image image)
    {
        if(k == 20)
            i -= measureText(s) / 2;
        for(int l = 0; l < s.length(); l++)
        {
            char c;
            // Digits sit on the sheet row 10 pixels down, 6 pixels apart. For '3' the sheet is
            // drawn at i-18, j-10, so only that digit shows inside the 5x9 clip at (i, j). Each
            // digit advances 6.
            if((c = s.charAt(l)) < ':' && c > '/')
            {
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - (c - 48) * 6, j - 10, 0);
                i += 6;
                continue;
            }
            // Capitals use the top row of the sheet, with an offset of 6 pixels per letter from
            // 'A'.
            if(c > '@' && c < '[')
            {
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - (c - 65) * 6, j, 0);
                i += 6;
                continue;
            }
            // For 'f' the index is 5, the width 4 and the x position 30. The clip is 4x12, the
            // sheet is drawn at i-30, j-30, and the pen moves 4 plus spacing.
            if(c > '`' && c < '{')
            {
                int i1 = c - 97;
                graphics.setClip(i, j, glyphWidths[i1], 12);
                graphics.drawImage(image, i - glyphX[i1], j - 30, k);
                i = i + glyphWidths[i1] + spacing;
                continue;
            }
            // The remaining symbols sit on the row 20 pixels down, each at its own x offset. Most
            // advance 6, but the apostrophe advances 4, the period 2 and the space 5.
            switch(c)
            {
            case 32: // ' '
                i += 5;
                break;

            case 33: // '!'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 18, j - 20, 0);
                i += 6;
                break;

            case 39: // '\''
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 30, j - 20, 0);
                i += 4;
                break;

            case 40: // '('
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 48, j - 20, 0);
                i += 6;
                break;

            case 41: // ')'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 54, j - 20, 0);
                i += 6;
                break;

            case 43: // '+'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 96, j - 20, 0);
                i += 6;
                break;

            case 44: // ','
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 6, j - 20, 0);
                i += 6;
                break;

            case 45: // '-'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 36, j - 20, 0);
                i += 6;
                break;

            case 46: // '.'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i, j - 20, 0);
                i += 2;
                break;

            case 63: // '?'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 12, j - 20, 0);
                i += 6;
                break;

            case 35: // '#'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 90, j - 20, 0);
                i += 6;
                break;

            case 36: // '$'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 126, j - 20, 0);
                i += 6;
                break;

            case 37: // '%'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 78, j - 20, 0);
                i += 6;
                break;

            case 38: // '&'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 132, j - 20, 0);
                i += 6;
                break;

            case 42: // '*'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 84, j - 20, 0);
                i += 6;
                break;

            case 58: // ':'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 60, j - 20, 0);
                i += 6;
                break;

            case 59: // ';'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 66, j - 20, 0);
                i += 6;
                break;

            case 60: // '<'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 102, j - 20, 0);
                i += 6;
                break;

            case 61: // '='
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 108, j - 20, 0);
                i += 6;
                break;

            case 62: // '>'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 114, j - 20, 0);
                i += 6;
                break;

            case 64: // '@'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 24, j - 20, 0);
                i += 6;
                break;

            case 47: // '/'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 72, j - 20, 0);
                i += 6;
                break;

            case 94: // '^'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 138, j - 20, 0);
                i += 6;
                break;

            case 95: // '_'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 42, j - 20, 0);
                i += 6;
                break;

            case 124: // '|'
                graphics.setClip(i, j, 5, 9);
                graphics.drawImage(image, i - 120, j - 20, 0);
                i += 6;
                break;

            // Both braces use an 8x4 clip at the same x offset and differ only in row, 25 against
            // 20.
            case 123: // '{'
                graphics.setClip(i, j, 8, 4);
                graphics.drawImage(image, i - 143, j - 25, 0);
                i += 6;
                break;

            case 125: // '}'
                graphics.setClip(i, j, 8, 4);
                graphics.drawImage(image, i - 143, j - 20, 0);
                i += 6;
                break;

            case 91: // '['
            case 92: // '\\'
            case 93: // ']'
            case 96: // '`'
            // Brackets, backslash, backquote and any character not listed draw nothing and only
            // move the pen 5.
            default:
                i += 5;
                break;
            }
        }

        // Restores a full 240x320 clip so that the caller's later drawing is not cut to the last
        // glyph cell.
        graphics.setClip(0, 0, 240, 320);
    }

    public int width;
    public int height;
    /**
     * Shared by all instances and 0 until a constructor runs.
     */
    public static int spacing;
    private Image fontImage;
    /**
     * X positions of 'a' to 'z' on the lowercase row, indexed by c - 'a'. Each entry must stay in
     * step with the same index in glyphWidths.
     */
    public static final int glyphX[] = {
        0, 6, 12, 18, 24, 30, 34, 40, 46, 49, 
        52, 58, 62, 69, 74, 80, 86, 92, 96, 101, 
        105, 110, 116, 123, 129, 135
    };
    /**
     * Pixel widths of 'a' to 'z', used both for the draw clip and for measureText.
     */
    public static final int glyphWidths[] = {
        6, 6, 6, 6, 6, 4, 6, 6, 3, 3, 
        6, 4, 7, 5, 6, 6, 6, 4, 5, 4, 
        5, 6, 7, 6, 6, 6
    };
    
    static 
    {
        // Alternative glyph tables, built but never referenced
        int widths[] = {
            6, 6, 6, 6, 6, 6, 6, 6, 5, 3, 
            5, 5, 7, 5, 6, 6, 6, 6, 6, 5, 
            6, 6, 7, 7, 7, 7, 5, 1, 5, 5, 
            5, 5, 5, 5, 5, 5, 5, 4, 5, 5, 
            5, 5
        };
        int offsets[] = {
            0, 6, 12, 18, 24, 30, 36, 42, 48, 53, 
            56, 61, 66, 73, 78, 84, 90, 96, 102, 108, 
            113, 119, 125, 132, 139, 146, 0, 5, 6, 11, 
            16, 21, 26, 31, 36, 41, 46, 51, 56, 61, 
            66
        };
    }
}
