/*
 * Shows the global top 10 in a form that run fills. It appends a waiting message, downloads the
 * list over HTTP, parses "~~"-separated name/score pairs into scores, and replaces the form's
 * items with one line per rank. On failure it returns the canvas to the main menu behind an error
 * alert. The back command, added after parsing, closes the main menu's connection, returns to the
 * canvas and empties the form.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;


public final class ScoreForm extends Form
    implements CommandListener, Runnable
{

    
    public ScoreForm(GMIDlet gmidlet)
    {
        super(Strings.globalScorecardTitle);
        midlet = gmidlet;
        // Created here but added only at the end of parseShowData.
        backCommand = new Command(Strings.backTitle, Command.BACK, 1);
        errorAlert = new Alert("Connection Error");
        errorAlert.setString("Couldn't retrieve data from the server.");
        errorAlert.setType(AlertType.ERROR);
        // The alert stays up for 3000 ms before the canvas returns.
        errorAlert.setTimeout(3000);
        setCommandListener(this);
    }

    
    public final void run()
    {
        append(Strings.retrievingScoresMessage);
        fetchScores();
    }

    private void fetchScores()
    {
        try
        {
            try
            {
                // Eleven rows let the parser open one more row after the tenth pair's trailing
                // separator.
                scores = new String[11][2];
                showScore = "";
                String s = "http://www.games.example/backend/globalhighscore.asp?game=" + midlet.gameName + "&series=" + midlet.seriesName + "&top=" + 10;
                System.out.println("showScore=" + s);
                connection = (HttpConnection)Connector.open(s);
                InputStream inputstream = connection.openInputStream();
                // A positive length is read exactly with readFully. An unknown length (-1) or zero
                // falls back to reading until the end of the stream.
                int j = (int)connection.getLength();
                connection.getResponseCode();
                int l;
                if(j > 0)
                {
                    byte buffer[] = new byte[j];
                    new DataInputStream(inputstream).readFully(buffer);
                    for(int j1 = 0; j1 < buffer.length; j1++)
                        showScore = showScore + (char)buffer[j1];

                } else
                {
                    while((l = inputstream.read()) != -1) 
                        showScore = showScore + (char)l;
                }
                inputstream.close();
                parseShowData();
            }
            catch(Exception exception)
            {
                // Any failure sends the canvas to the main menu with the alert over it and empties
                // the form.
                GMIDlet.gameCanvas.state = MainCanvas.SCREEN_MAIN_MENU;
                GMIDlet.display.setCurrent(errorAlert, GMIDlet.gameCanvas);
                for(; size() > 0; delete(size() - 1));
                exception.printStackTrace();
            }
        }
        finally
        {
            try
            {
                // If open failed, connection is null and close throws, which is caught.
                connection.close();
                connection = null;
                System.gc();
            }
            catch(Exception closeException)
            {
                closeException.printStackTrace();
            }
        }
    }

    private void parseShowData()
    {
        try
        {
            int i = 0;
            int j = 0;
            // Removes the waiting message appended by run.
            delete(0);
            // Seeds the first cell so that concatenation doesn't start from null. Later cells are
            // seeded at each separator.
            scores[0][0] = "";
            // The response is a flat list of name/score pairs separated by "~~"
            for(int k = 0; k < showScore.length(); k++)
            {
                // Other characters append to the current cell. Each "~~" switches from name to
                // score, or from a score to the next row's name. "Ann~~120~~Bob~~95" gives {Ann,
                // 120} and {Bob, 95}.
                if(showScore.charAt(k) != '~' || k + 1 == showScore.length() || showScore.charAt(k + 1) != '~')
                {
                    scores[j][i] = scores[j][i] + showScore.charAt(k);
                    continue;
                }
                if(i == 1)
                {
                    j++;
                    i = 0;
                } else
                {
                    i++;
                }
                scores[j][i] = "";
                k++;
            }

            for(; size() > 0; delete(size() - 1));
            append(Strings.top10Title);
            // Ranks with a null name, an empty name or the text "null" show a placeholder, so
            // exactly ten lines follow the title.
            for(int rank = 0; rank < 10; rank++)
                if(scores[rank][0] == null || scores[rank][0].length() == 0 || scores[rank][0].equals("null"))
                {
                    if(scores[rank][0] == null || scores[rank][0].length() == 0 || scores[rank][0].equals("null"))
                        append("No player played");
                } else
                {
                    // Ranks are shown starting from 1.
                    append("" + (rank + 1) + ". " + scores[rank][0] + " - " + scores[rank][1] + "\n");
                }

        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        // Sits outside the try, so Back appears even when parsing threw.
        addCommand(backCommand);
    }

    
    public final void commandAction(Command command, Displayable displayable)
    {
        if(command == backCommand)
        {
            try
            {
                // Closes the connection held by the midlet's main menu. If that is null, the
                // exception is printed and navigation still continues.
                midlet.mainMenu.connection.close();
                midlet.mainMenu.connection = null;
                System.gc();
            }
            catch(Exception exception)
            {
                exception.printStackTrace();
            }
            GMIDlet.gameCanvas.state = MainCanvas.SCREEN_MAIN_MENU;
            GMIDlet.display.setCurrent(GMIDlet.gameCanvas);
            for(; size() > 0; delete(size() - 1));
            // Leaves the form empty and without commands, as it was before run.
            removeCommand(backCommand);
        }
    }

    
    private String scores[][];
    private String showScore;
    private Command backCommand;
    private Alert errorAlert;
    
    public HttpConnection connection;
    
    public GMIDlet midlet;
}
