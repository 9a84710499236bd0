/*
 * Drives the player submenu: in state 0 it lists the three player menu items under a caption, and
 * choosing an item either shows a panel with the player's name and credits (state 1), opens the
 * name entry form, or returns to the main menu. In state 1 only the cancel key does something,
 * switching back to the list. Keys go through the base list's onKey and, after the switch,
 * handleKey in every state.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Menu screen class for showing credit and player name
 */
public final class MenuScreen extends MenuList {
	public String nameLabel;
    public String balanceLabel;

    public MenuScreen() {
        this.items = MainCanvas.instance.playerMenuItems;
        // One row position per item in playerMenuItems, which has three entries.
        this.itemY = new int[] { 33, 44, 55 };
        this.disabled = new boolean[3];
    }

    public final void paintItems(Graphics graphics, int[] itemYs) {
        super.paintItems(graphics, itemYs);
        
        // State 0 draws the caption and soft keys over the list; state 1 adds the panel with the
        // two labels.
        switch(this.screenState) {
	        case STATE_SELECT:
	            drawCaption(graphics, MainCanvas.instance.mainMenuItems[1], 17);
	            drawDefaultSoftKeys(graphics, true);
	            return;
	            
	        case 1:
	            drawPanel(graphics, 5, 44, 100, 45, 3);
	            MainCanvas.instance.boldFont.drawWrappedText(graphics, this.nameLabel, 15, 55, 90, 30, 0, 1, 2);
	            MainCanvas.instance.boldFont.drawWrappedText(graphics, this.balanceLabel, 15, 55, 90, 30, 0, 1, 2);
	            break;
        }
    }
    
    public final void onKeyPressed(int keyCode) {
        switch (this.screenState) {
            case STATE_SELECT:
		        onKey(keyCode);
		        
		        // exitRequested is set by the base onKey when an item was chosen; selected then
		        // picks the action.
		        if (this.exitRequested) {
		            switch (this.selected) {
			            case MenuScreen.MENU_PROFILE:
			            	try {
			            		// Both labels are built from current settings each time the panel
			            		// opens, so they show the latest name and credits.
			            		this.nameLabel = StringTable.get(59) + " " + Settings.playerName;
			            		this.balanceLabel = StringTable.get(60) + "$" + Settings.credits;
			            		this.switchTo(1);
			            	}
			            	catch (Exception ignored) {
			            	}
		                    break;
		                    
		                case MenuScreen.MENU_NAME:
		                    // The form shows itself from its own constructor, so nothing more is
		                    // needed here.
		                    new NameForm();
		                    break;
		                    
		                case MenuScreen.MENU_BACK:
		                    MainCanvas.instance.changeScreen(MainCanvas.instance.mainMenu);
		                    break;
		            }
		            
		        }
		        
		        break;
	            
            case 1:
		        if (MainCanvas.isCancelKey(keyCode)) 
		        	switchTo(STATE_SELECT);
		        break;

        }
        
        handleKey(keyCode);
    }
    
    
    private static final int MENU_PROFILE	= 1;
    private static final int MENU_NAME		= 2;
    private static final int MENU_BACK		= 3;  
    private static final int STATE_SELECT 	= 0;
	
}
