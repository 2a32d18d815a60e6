/*
 * Breaks a string into word-wrapped lines and draws one page of them centered on the canvas, with
 * scroll arrows. Each constructor sets the page height in lines and a margin, then wraps: the
 * first to the canvas image width minus a margin on each side, the second to a caller-given width
 * minus a fixed margin. paint draws from lines[scrollOffset] up to, but not including,
 * visibleLines; scrollDown and scrollUp move both bounds together by one line. Arrows are cut from
 * the canvas pointer image as 7 by 8 cells.
 */
import javax.microedition.lcdui.Graphics;

public final class TextPager {

   private MainCanvas gameCanvas;
    private int lineHeight;
    private int margin;
    private String[] lines;
    private int lineCount;
    private int linesPerPage;
    /**
     * Exclusive end index of the shown window into lines, not a count; it starts at the smaller of
     * lineCount and linesPerPage.
     */
    private int visibleLines;
    private String text;
    /**
     * Index of the first line drawn; whenever the text is longer than a page, visibleLines minus
     * scrollOffset stays equal to linesPerPage.
     */
    private int scrollOffset;
    private int textLength;
    private int lastLineIndex = -1;
    private String currentLine;
    private FontRenderer font;
    private int lastLineY;
    private int arrowY;

    /**
     * Returns the first visibleLines entries, trimmed, counting from index 0 rather than from
     * scrollOffset.
     */
    public final String[] getLines() {
        String[] l = new String[this.visibleLines];
        for (int i = 0; i < this.visibleLines; i++) {
            l[i] = this.lines[i].trim();
        }
        return l;
    }


	public TextPager(MainCanvas canvas,FontRenderer font,String text){
        this.gameCanvas = canvas;
        this.text = text; 
        this.lineHeight = font.height;
        this.font = font;
        this.scrollOffset=0;
        this.linesPerPage =0;
        this.visibleLines =0;
        this.lineCount =0;
        
        // Half the image height divided by the line pitch used in paint; e.g. a 320-pixel image
        // and a 12-pixel font give 160 / 14 = 11 lines.
        this.linesPerPage = (this.gameCanvas.getImageHeight() - (this.gameCanvas.getImageHeight() / 2)) / (this.lineHeight + 2);
        this.margin = font.width * 5;
        wrapText();
    }

    /**
     * A word ends at a space, comma, period, newline or question mark, or when the pending word
     * alone exceeds the usable width; the delimiter stays attached to the word. Width is estimated
     * as character count times font.width, a fixed-width assumption.
     */
    private void wrapText() {
    	int wn = this.gameCanvas.getImageWidth();
        int i = 0;
        int j = -1;
        lines = new String[500];
        // The trailing space makes the last word end at a delimiter so it reaches currentLine.
        text = text + " ";
        textLength = text.length();
        int wordStartIndex = 0;
        lastLineIndex = -1;
        currentLine = text;
        textLength = currentLine.length();
        currentLine = "";
        lastLineIndex++;
        lines[lastLineIndex] = "";
        for (i = 0; i < textLength; i++) {
            // j is incremented in step with i, so it equals i at every check.
            j++;
            if (((text.charAt(i) == ' ') || (text.charAt(i) == ',') || (text.charAt(i) == '.') || (text.charAt(i) == '\n') || (text.charAt(i) == '?') || ((text.substring(wordStartIndex, j + 1).length() * font.width) > ((wn - (this.margin * 2)) ))) ) {
               // A word that would push a non-empty line past the width starts the next line.
               // Example: image width 200 and font.width 10 give a margin of 50, so 100 usable
               // pixels; an 8-character line plus a 4-character word is 120 > 100, so the line is
               // stored and the word begins the next.
               if (currentLine.length() > 0 && ((currentLine + text.substring(wordStartIndex, j + 1)).length() * font.width) > ((wn - (this.margin * 2)) )){
                    lines[lastLineIndex] = currentLine;
                    currentLine = text.substring(wordStartIndex, j + 1);
                    lastLineIndex++;
                } else if (text.charAt(i) == '\n') {
                    // A newline ends the current line including the word before it; the newline
                    // character stays at the end of the stored line.
                    lines[lastLineIndex] = currentLine + text.substring(wordStartIndex, j + 1);
                    currentLine = "";
                    lastLineIndex++;
                } else {
                    currentLine = currentLine + text.substring(wordStartIndex, j + 1);
                }
                wordStartIndex = j + 1;
               
            }
        }
        // The final partial line is stored, and lineCount includes it even when it is empty.
        lines[lastLineIndex] = currentLine;       
        lineCount = lastLineIndex+1;
        
        if (lineCount <= linesPerPage) {
            visibleLines = lineCount;
        } else {
            visibleLines = linesPerPage;
        }
    }


  /**
   * Measures with FontRenderer.stringWidth rather than the per-character estimate used in
   * wrapping, and centers on the full canvas width.
   */
  private int getCenteredX(String text) {
        int x = 0;
        int lineWidth = FontRenderer.stringWidth(text);
        x = (gameCanvas.getWidth() - lineWidth) / 2;
        return x;
    }

  public final void paint(Graphics g){
      
       
     int topY = (this.gameCanvas.getImageHeight() / 3) + 20;
   
       int yPos = topY+this.gameCanvas.getTopOffset();
       this.arrowY = yPos - 8;
        for (int i = scrollOffset; i < visibleLines; i++) {          
            this.gameCanvas.drawText(MainCanvas.SELECTED_ITEM_FONT,g,lines[i],getCenteredX(lines[i].trim()) + 2, yPos);
            // Same pitch, font height plus 2, that linesPerPage was computed with.
            yPos += font.height + 2;
        }
       
        // lastLineY sits just below the last drawn line and arrowY just above the first,
        // bracketing the block for the arrows.
        this.lastLineY = yPos - 4;

        // With nothing scrolled, only the left pointer cell is drawn below the block; at the end,
        // only the right cell above it; in between, both.
        if (lineCount > linesPerPage) {
             if(  visibleLines == linesPerPage){
                this.gameCanvas.drawImageClipped(g,this.gameCanvas.pointer, this.gameCanvas.getLeftOffset()+ (this.gameCanvas.getImageWidth() - this.gameCanvas.pointer.getWidth()) - 15, lastLineY, 7, 8, 0, 0);
             }else if( visibleLines == lineCount ){
                this.gameCanvas.drawImageClipped(g,this.gameCanvas.pointer, this.gameCanvas.getLeftOffset()+ (this.gameCanvas.getImageWidth() - this.gameCanvas.pointer.getWidth()) - 15, arrowY, 7, 8, 7, 0);
            }else{            
                this.gameCanvas.drawImageClipped(g,this.gameCanvas.pointer, this.gameCanvas.getLeftOffset()+ (this.gameCanvas.getImageWidth() - this.gameCanvas.pointer.getWidth()) - 15, arrowY, 7, 8, 7, 0);
                this.gameCanvas.drawImageClipped(g,this.gameCanvas.pointer, this.gameCanvas.getLeftOffset()+ (this.gameCanvas.getImageWidth() - this.gameCanvas.pointer.getWidth()) - 15, lastLineY, 7, 8, 0, 0);
            }
        }
    }
   
    /**
     * Stops once visibleLines reaches lineCount, meaning the last line is on screen; it repaints
     * only when it moved, while scrollUp repaints whenever the text is longer than a page.
     */
    public final void scrollDown() {
        if (lineCount > linesPerPage) {
            if (visibleLines != lineCount) {
                scrollOffset++;
                visibleLines++;
                this.gameCanvas.repaint();
            }
        }

    }

    public final void scrollUp() {
        if (lineCount > linesPerPage) {
            if (scrollOffset > 0) {
                scrollOffset--;
                visibleLines--;
            }
            this.gameCanvas.repaint();
        }
    }


    /**
     * Wraps to a caller-chosen width; unlike the first constructor it trims the text and sizes the
     * page from the canvas height rather than the image height.
     */
    public TextPager(MainCanvas canvas,FontRenderer font,String text,int wtext){
        this.gameCanvas = canvas;
        this.text = text.trim(); 
        this.lineHeight = font.height;
        this.font = font;
        this.scrollOffset=0;
        this.linesPerPage =0;
        this.visibleLines =0;
        this.lineCount =0;
        
        this.linesPerPage = (this.gameCanvas.getHeight() - (this.gameCanvas.getHeight() / 2)) / (this.lineHeight + 2);
        this.margin = font.width * 2;
        // The margin ends up a fixed 10 pixels, subtracted once from the given width rather than
        // from each side.
        this.margin = 10;
        
        wrapTextToWidth(wtext);
    }

    private void wrapTextToWidth(int wtext) {
    	int wn = wtext;
        int i = 0;
        int j = -1;
        lines = new String[500];
        text = text + " ";
        textLength = text.length();
        int wordStartIndex = 0;
        lastLineIndex = -1;
        currentLine = text;
        textLength = currentLine.length();
        currentLine = "";
        lastLineIndex++;
        lines[lastLineIndex] = "";
        for (i = 0; i < textLength; i++) {
            j++;
            if (((text.charAt(i) == ' ') || (text.charAt(i) == ',') || (text.charAt(i) == '.') || (text.charAt(i) == '\n') || (text.charAt(i) == '?') || ((text.substring(wordStartIndex, j + 1).length() * font.width) > (wn - this.margin)  ) ))
				{
					
                // Unlike wrapText, a word too wide for an empty line is stored as a line of its
                // own instead of being kept in currentLine. Example: width 110 less margin 10
                // leaves 100 pixels, so with font.width 10 a 12-character word fills one line by
                // itself.
                if (((currentLine + text.substring(wordStartIndex, j + 1)).length() * font.width) > (wn  - this.margin  )){
                	if (currentLine.equals("")) {
                		lines[lastLineIndex] = currentLine + text.substring(wordStartIndex, j + 1);
                		currentLine = "";
                	} else {
                		lines[lastLineIndex] = currentLine;
                		currentLine = text.substring(wordStartIndex, j + 1);
                	}
                    lastLineIndex++;
                } else if (text.charAt(i) == '\n') {
                    lines[lastLineIndex] = currentLine + text.substring(wordStartIndex, j + 1);
                    currentLine = "";
                    lastLineIndex++;
                } else {
                    	currentLine = currentLine + text.substring(wordStartIndex, j + 1);
                }
                wordStartIndex = j + 1;
               
            }
        }
        lines[lastLineIndex] = currentLine;       
        lineCount = lastLineIndex+1;
        
        if (lineCount <= linesPerPage) {
            visibleLines = lineCount;
        } else {
            visibleLines = linesPerPage;
        }
    }

}
