import javax.microedition.lcdui.Graphics;

/**
 * Options screen: screenState 0 is the main panel, 1 to 3 are the sound, auto blinds and fast
 * table pop-ups.
 */
public final class OptionsScreen extends MenuList {

  /**
   * Set by the last Cancel key (true) or Select key (false); setUpState reads it to keep or discard
   * edits.
   */
  public static boolean cancelled = false;

  public OptionsScreen() {
    items = MainCanvas.instance.optionsItems;
    // Rows are 11 pixels apart from y 33; row n-1 is highlighted while pop-up n is open.
    itemY = new int[] {
        5 + 28,
        5 + 28 + 11,
        5 + 28 + 22,
        5 + 28 + 11 * 3
    };
    disabled = new boolean[4];
  }

  public final void setUpState() {
    
    // After Select the edited settings are saved; after Cancel the stored ones are reloaded,
    // dropping the edits.
    if( !cancelled) {
      Settings.save();
    } else {
      Settings.load();
    }
    
    // update values of the pop-up
    switch( screenState) {
    default:
      break;

    case 1:
      GameScreen.valueBox.layoutCentered( StringTable.get( 55),
          StringTable.get( 56), 0 + 45, 0 + 47,
          Settings.soundEnabled);
      break;

    case 2:
      GameScreen.valueBox.layoutCentered( StringTable.get( 55),
          StringTable.get( 56), 0 + 45, 11 + 47,
          Settings.autoBlinds);
      break;

    case 3:
      GameScreen.valueBox.layoutCentered( StringTable.get( 57),
          StringTable.get( 58), 0 + 45, 11 * 2 + 47,
          Settings.fastTable);
      break;
    }
  }

  public final void paintItems( Graphics g, int[] rowY) {
    super.paintItems( g, rowY);
    
    if( screenState == 0) {
      GameScreen.drawDefaultSoftKeys( g, true);
    }
    
    // draw highlight for the pop-up
    switch( screenState) {
    default:
      break;

    case 1:
    case 2:
    case 3:
      // screenState is 1 to 3 here, so screenState - 1 stays inside itemY.
      drawPanel( g, 0 + 5, itemY[ screenState - 1], 80, 40, 3);
      break;
    }

    drawCaption( g, MainCanvas.instance.mainMenuItems[2], 17);
  }

  public final void paintSelected( Graphics graphics) {
    switch( screenState) {
    case 0:
      super.paintSelected( graphics);
      break;

    case 1:
    case 2:
    case 3:
      GameScreen.valueBox.paint( graphics);
      break;
    }
  }

  public final void onKeyPressed( int key) {
    switch( screenState) {
    case 0:
      onKey( key);
      
      // on Enter key the screen has been exited
      if( exitRequested) {
        // Item 4 returns to the main menu; any other index except 0 is passed to switchTo.
        if( selected == 4) {
          // return to the main menu
          MainCanvas.instance.changeScreen( MainCanvas.instance.mainMenu);
        } else {
          if( selected != screenState) {
            // open the selected submenu
            switchTo( selected);
          }
        }
      }
      break;

    case 1:
      // The pop-up's key handler returns the new toggle value, which is stored on every key.
      Settings.soundEnabled = GameScreen.valueBox.handleKey( key);
      break;

    case 2:
      Settings.autoBlinds = GameScreen.valueBox.handleKey( key);
      break;

    case 3:
      Settings.fastTable = GameScreen.valueBox.handleKey( key);
      break;
    }
    
    // Runs after the per-state handling, so a pop-up's value is already stored before going back
    // to panel 0.
    if( MainCanvas.isCancelKey( key)) {
      // Clear / X / Decline button
      cancelled = true;
      if( screenState == 0) {
        // return to the main menu
        MainCanvas.instance.changeScreen( MainCanvas.instance.mainMenu);
      } else {
        // switch back to the main panel
        switchTo( 0);
      }
      
    } else if( MainCanvas.instance.isSelectKey( key)) {
      // Select / OK / Accept button
      cancelled = false;
      if( screenState != 0) {
        // switch back to the main panel
        switchTo( 0);
      }
    }
  }
}
