/*
 * Collects the player's name and email for score submission. The constructor pre-fills both fields
 * from GMIDlet.savedInfo, split on "::". On OK with both fields non-empty it stores them, shows
 * the midlet's scoreboardForm and hands it the canvas score and this name; with either field empty
 * it shows an alert that stays up until dismissed. Cancel puts the canvas back in its main menu
 * state and shows it.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameEntryForm extends Form implements CommandListener {
	public Command okCommand;
    public Command cancelCommand;
    public GMIDlet midlet;
    public String name;
    public String email;
    public String country;
    /**
     * Holds up to four "::"-separated segments of savedInfo; only the first two reach the fields.
     */
    private String[] savedParts;
    public TextField nameField;
    public TextField emailField;
    public TextField countryField;    
    
    public NameEntryForm(GMIDlet mid) {
    	super(Strings.submitPointsTitle);
        savedParts = new String[4];
        name="-";
        midlet=mid;
        okCommand = new Command(Strings.okLabel, Command.SCREEN, 1);
        cancelCommand = new Command(Strings.cancelLabel, Command.CANCEL, 1);
        nameField = new TextField(Strings.nameLabel, "", 15, TextField.ANY);
        emailField = new TextField(Strings.emailLabel, "", 30, TextField.ANY);
        countryField = new TextField(Strings.countryLabel, "", 15, TextField.ANY);
        if (midlet.savedInfo != null && midlet.savedInfo != "") {
            country = midlet.savedInfo;            
            // Each pass keeps the text before the next "::" and drops it plus the separator; text
            // after the last separator stays in country. Example: "Ann::a@b::" gives parts "Ann"
            // and "a@b" and leaves country empty.
            int i=0;
            while (country.indexOf("::") != -1) {
                savedParts[i] = country.substring(0, country.indexOf("::"));
                country = country.substring(country.indexOf("::") + 2);               
                i++;
            }
            nameField.setString(savedParts[0]);
            emailField.setString(savedParts[1]);
        }
  
     
        addCommand(okCommand);     
        addCommand(cancelCommand);     
        append(nameField);
        append(emailField);
        setCommandListener(this);
    }

 
    public final void commandAction(Command c, Displayable s) {
        if (c == okCommand) {         
            if (nameField.getString().length() != 0 && emailField.getString().length() != 0){
				name = nameField.getString();
				email = emailField.getString();
				midlet.display.setCurrent(midlet.scoreboardForm);
				// setResult reads email back through midlet.nameForm, so both fields are assigned
				// before this call.
				midlet.scoreboardForm.setResult(midlet.gameCanvas.score,midlet.nameForm.name);
            }
            else{
					Alert     nameAlert;
					nameAlert = new Alert("");
					nameAlert.setString(Strings.fillFieldsError);
					nameAlert.setType(AlertType.INFO);
					// Alert.FOREVER keeps the message up until the user dismisses it; the display
					// then returns to this form.
					nameAlert.setTimeout(Alert.FOREVER);
					midlet.display.setCurrent(nameAlert);
            }
        } 
        else if (c == cancelCommand) {                    
              // The state is changed before the canvas is made current so it comes back on the
              // main menu.
              midlet.gameCanvas.state = MainCanvas.SCREEN_MAIN_MENU;
              midlet.display.setCurrent(midlet.gameCanvas);
        }  
    }
 
}
