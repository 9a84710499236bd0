/*
 * Shows a form with one text field for the player name, replacing the game canvas on the display.
 * OK accepts only a non-blank name made of letters and digits, stores it trimmed in Settings,
 * saves and returns to the canvas; Back returns without saving. Invalid input shows a timed error
 * alert and leaves the form open.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public final class NameForm extends Form implements CommandListener {
    public Command      okCommand;
    public Command      backCommand;
    
    /**
     * At most 7 characters. Any characters may be typed, so they are checked by the OK handler
     * instead.
     */
    public TextField    nameField = new TextField(StringTable.get(6), Settings.playerName, 7, TextField.ANY);
    
    public Display      display;

    public NameForm() {
        // Creating the form also makes it current, so callers only need to construct it.
        super(StringTable.get(5));
        
        this.append(nameField);
        
        this.setCommandListener(this);
        
        this.okCommand = new Command(StringTable.get(3), Command.OK, 1);
        this.backCommand = new Command(StringTable.get(7), Command.CANCEL, 1);
       
        this.addCommand(this.okCommand);
        this.addCommand(this.backCommand);
        
        // Display comes from the midlet held by the canvas, which must exist before this form is
        // built.
        this.display = Display.getDisplay(MainCanvas.instance.midlet);
        this.display.setCurrent(this);
    }

    
    public final void commandAction(Command command, Displayable displayable) {
        if (command == this.backCommand) {
            // Back discards the typed text; Settings.playerName stays as it was.
            this.display.setCurrent(MainCanvas.instance);
            MainCanvas.instance.setClearColor(0xFFFFFF);
            
        }
        else if (command == this.okCommand) {
            // Blank or only-spaces input falls to the empty-name error below.
            if (this.nameField.getString().trim().length() > 0) {
                // Validation runs on an upper-cased, trimmed copy, so lowercase letters pass and
                // are stored as typed. Input of only spaces counts as empty.
                final String name = this.nameField.getString().toUpperCase().trim();
                final char[] chars = name.toCharArray();
                
                for (int i = 0; i < chars.length; ++i) {
                	// invalid name character
                    if (!(
                    		(chars[i] >= 'A' && chars[i] <= 'Z') || 
                    		(chars[i] >= '0' && chars[i] <= '9')
                    	)
                    ) {
                        this.showError(StringTable.get(8), StringTable.get(9), 1500);
                        return;
                    }
                }

                // The stored name is the trimmed text in its typed case, not the upper-cased copy
                // checked above.
                Settings.playerName = this.nameField.getString().trim();
                Settings.save();
                
                this.display.setCurrent(MainCanvas.instance);
                // A successful save returns with clear colour 0x999999, while Back uses 0xFFFFFF.
                MainCanvas.instance.setClearColor(0x999999);
                
            }
            else {
            	// empty name
                this.showError(StringTable.get(8), StringTable.get(10), 1500);
            }
        }
    }

    
    /**
     * After the timeout the display returns to the form that was current, so the user can correct
     * the name.
     */
    private void showError(String title, String message, int timeoutMillis) {
        final Alert alert = new Alert(title, message, null, AlertType.ERROR);
        
        alert.setTimeout(timeoutMillis);
        this.display.setCurrent(alert);
    }
}
