/*
 * Shows the entry to be sent and posts it to a remote scoreboard over HTTP. setResult fills in
 * score, name and email and adds OK; OK or Try Again starts a thread whose run calls submitScore,
 * which builds a query from the midlet's game, series and user id plus the name form's email,
 * opens the connection and reads the response code. Success clears the form and returns to the
 * canvas main menu; failure swaps OK for Try Again and shows a failure line. submitAttempts allows
 * one submission per result or retry.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

public final class ScoreboardForm extends Form implements CommandListener,Runnable { 
    public Command okCommand;
    public Command backCommand;
    public Command retryCommand;  
    /**
     * Counts OK and Try Again presses since the last reset; only the press that brings it to 1
     * starts a thread, so repeated presses do not send twice.
     */
    public  int submitAttempts;
    public  int score;  
    public String playerName;  
    public HttpConnection connection;
    public GMIDlet midlet;
    
    public ScoreboardForm(GMIDlet mid) { 
        super(Strings.submitPointsTitle);
        midlet=mid;
     	backCommand = new Command(Strings.cancelLabel, Command.CANCEL, 1);        	
    	okCommand = new Command(Strings.okLabel, Command.SCREEN, 1); 
        
        
        retryCommand = new Command(Strings.tryAgainLabel, Command.SCREEN, 1); 
        addCommand(backCommand);
        setCommandListener(this);
    }

    /**
     * The network call runs on its own thread so commandAction returns without blocking the UI
     * thread.
     */
    private void startSubmit() {
        (new Thread(this)).start();
    }
    
    public final void run() { //Runnable
        submitScore();
    }
              
    private void submitScore() {
        try {
             // Spaces in the player name become underscores before it goes into the query; score
             // is appended as its decimal text.
             String url = "http://scores.example/backend/scoresubmission.asp?game=" +
            		midlet.gameName +
            		"&name=" + playerName.replace(' ', '_') +
                    "&score=" + score +
                    "&series=" + midlet.seriesName +
                    "&email=" + midlet.nameForm.email +
                    "&UID=" + midlet.userId;
            System.out.println("subPoints=" + url);

            connection = (HttpConnection) Connector.open(url);
            // Reading the response code sends the request and waits for the reply; its value is
            // not checked, so any reply leads to the success path.
            connection.getResponseCode();
 
            // Deletes items from the end until the form is empty.
            while (this.size() > 0) { 
                this.delete(this.size() - 1);
            }
            
            this.removeCommand(okCommand);
            this.removeCommand(retryCommand);
            midlet.gameCanvas.state = MainCanvas.SCREEN_MAIN_MENU;  
            midlet.display.setCurrent(midlet.gameCanvas);
           
        } catch (Exception e) {
            e.printStackTrace();
            this.removeCommand(okCommand);  
            this.addCommand(retryCommand);
            while (this.size() >= 1) {
                this.delete(this.size() - 1);
            }
            // Reset so that the next Try Again press is the one that reaches 1.
            submitAttempts = 0;
            this.append("Connection Failed" + "\n");
        } finally {
            try {
                // A null connection makes close throw, which is caught here.
                connection.close();
            } catch (Exception e) {
            }
        }
    }

    public final void commandAction(Command c, Displayable s) {
    	
     	// Back abandons the result: it clears items and both submit commands, returns to the main
     	// menu and resets the counter.
     	if(c==backCommand){
    		 
    		while (this.size() > 0) {
                this.delete(this.size() - 1);
            }
    		this.removeCommand(okCommand);
            this.removeCommand(retryCommand);
  
         
            midlet.gameCanvas.state = MainCanvas.SCREEN_MAIN_MENU;  
            midlet.display.setCurrent(midlet.gameCanvas);
            submitAttempts = 0;
            
            
     	}else if(c == okCommand){
            submitAttempts++;
            if (submitAttempts == 1) {
            	
                this.append(Strings.submittingMessage);
                startSubmit();
            }
        }
     	
        else if (c == retryCommand) {
            submitAttempts++;
            if (submitAttempts == 1) { 
                // Keeps only the form's first item, removing the rest before the submitting
                // message is appended again.
                while (this.size() > 1) {
                    this.delete(this.size() - 1);
                }
                this.append(Strings.submittingMessage);
                startSubmit();
            }
        }
    }
    
    public final void setResult(int score,String name) {
    	this.score = score;
        submitAttempts = 0;
        playerName = new String(name);
        // Reads email from midlet.nameForm, so that form's email must be set before this call.
        this.append("Name: " + name + "\n"
        		+"Email: " + midlet.nameForm.email + "\n"+
         		"Score: " + score  
                + "\n");
    	// OK is added only here, so submission cannot start until a result has been set.
    	this.addCommand(okCommand);
    }
}
