/*
 * Fetches a global high-score list over HTTP and paints it as a five-row table under a title and a
 * rank label. When nothing was fetched it paints an error message instead. load must run before
 * paint: it blocks while reading the whole response, then splits it on "~~" into up to 2000 lines.
 * scrollDown and scrollUp move a five-line window whose offset stays between 0 and 5.
 */
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;


public final class ScoreCard
{

    
    /**
     * Layout from the top: title at y 35, rank label at 65, and the list from 90 in 25-pixel rows.
     */
    public ScoreCard(GMIDlet gmidlet, MainCanvas maincanvas)
    {
        scrollOffset = 0;
        done = false;
        titleY = 35;
        offsetX = 0;
        footerY = titleY + 30;
        listY = footerY + 25;
        rowHeight = 25;
        midlet = gmidlet;
        screen = maincanvas;
        width = screen.getWidth();
    }

    public final void load()
    {
        lines = fetchGlobalScores();
    }

    public final void paint(Graphics graphics)
    {
        if(lines != null)
        {
            screen.fillBackground(graphics, 102, 102, 102);
            // Rows alternate between dark and mid grey. With scrollOffset at most 5, the highest
            // line index read is 9.
            for(int i = 0; i < 5; i++)
            {
                if(i % 2 == 0)
                    graphics.setColor(57, 57, 57);
                else
                    graphics.setColor(102, 102, 102);
                graphics.fillRect(0, listY + rowHeight * i, screen.getWidth(), rowHeight);
                // The text y centres the font in its row; for a font 9 pixels high the offset is
                // (25-9)/2 = 8.
                if(lines[scrollOffset + i] != null)
                    drawCentered(graphics, lines[scrollOffset + i], offsetX + (width >> 1), listY + (rowHeight - screen.redFont.height) / 2 + rowHeight * i);
            }

            drawCentered(graphics, "GLOBAL SCORECARD", screen.getWidth() / 2, titleY);
            drawCentered(graphics, Strings.yourRankIsLabel, screen.getWidth() / 2, footerY);
        } else
        {
            drawCentered(graphics, "COULDN'T RETRIVE", screen.getWidth() / 2, titleY + 40);
            drawCentered(graphics, "DATA FROM THE SERVER.", screen.getWidth() / 2, titleY + 55);
        }
    }

    /**
     * Centres by subtracting half of FontRenderer.stringWidth from x, whatever font is used for
     * drawing.
     */
    private void drawCentered(Graphics graphics, String text, int x, int y)
    {
        screen.drawText(MainCanvas.SELECTED_ITEM_FONT, graphics, text, x - FontRenderer.stringWidth(text) / 2, y);
    }

    public final void scrollDown()
    {
        if(scrollOffset < 5)
            scrollOffset++;
    }

    public final void scrollUp()
    {
        if(scrollOffset > 0)
            scrollOffset--;
    }

    private String[] fetchGlobalScores()
    {
        HttpConnection httpconnection = null;
        String entries[] = null;
        try
        {
            String response = "";
            // The game name and the midlet's two pending fields are appended to the query as they
            // stand.
            String url = "http://www.games.example/backend/globalhighscore1.asp?game=" + midlet.gameName + "&name=" + midlet.pendingNote + "&email=" + midlet.pendingText;
            System.out.println(url);
            httpconnection = (HttpConnection)Connector.open(url);
            InputStream inputstream = httpconnection.openInputStream();
            int i = 0;
            // Reads one byte at a time and appends each byte as one char.
            while((i = inputstream.read()) != -1) 
            {
                char c = (char)i;
                response = response + c;
            }
            inputstream.close();
            System.out.println(response);
            // The array is created only after the whole body has arrived. A failure while
            // connecting or reading therefore returns null, and paint shows the error text.
            entries = new String[2000];
            int j = 0;
            // Entries in the response are separated by "~~"
            for(int k = 0; k < response.length(); k++)
            {
                // A lone '~', or one in the last position, stays in the text; a "~~" pair skips
                // both characters and starts the next entry. "A~~B~C" gives "A" and "B~C". Text
                // past entry 1999 throws, which is caught, and the entries filled so far are
                // returned.
                if(response.charAt(k) != '~' || k + 1 == response.length() || response.charAt(k + 1) != '~')
                    if(entries[j] == null)
                        entries[j] = "" + response.charAt(k);
                    else
                        entries[j] = entries[j] + response.charAt(k);
                else
                {
                    k++;
                    j++;
                }
            }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        finally
        {
            try
            {
                // If open failed, httpconnection is null and close throws, which is caught. done
                // is set again below in either case.
                httpconnection.close();
                System.gc();
                done = true;
            }
            catch(Exception closeException)
            {
                closeException.printStackTrace();
            }
        }
        System.out.println("run .CCCCCCCCC.. ");
        done = true;
        return entries;
    }

    public MainCanvas screen;
    public GMIDlet midlet;
    public String lines[];
    public int titleY;
    public int rowHeight;
    public int scrollOffset;
    public int width;
    public boolean done;
    public int offsetX;
    public int listY;
    public int footerY;
}
