import javax.microedition.lcdui.Graphics;

/**
 * Info popup screen
 */
public final class InfoScreen extends GameScreen {
    
    public String body;
    public String title;
    
    /**
     * Lays the body out in a 103x73 area at (10,30), inside the panel at (5,21) that onEnter
     * paints.
     */
    public final void open(String title, String body) {
        this.body = body;
        this.title = title;

        final int x = 10;
        final int y = 30;
        final int width = 103;
        final int height = 73; 
        
        scrollText.setup(body, x, y, width, height, 1, 4, MainCanvas.instance.menuFont);
    }

    public final void onEnter() {
        
    	super.onEnter();
        
    	final Graphics graphics = CardGameScreen.instance.screenGraphics;
        
    	drawBackground(graphics);
        drawSky(graphics);
    	drawCaption(graphics, this.title, 17);
    	drawPanelWithSoftKeys(graphics, 5, 21, 119, 99, 2);      
    	
    	MainCanvas.instance.repaintAndWait();
    }   
    
    
    public final void drawBackdrop(final Graphics graphics) {
    	
        super.drawBackdrop(graphics);
        
        scrollText.draw(graphics);
    }

    /**
     * The key goes to scrollText and is painted before cancel is checked; pending keys are then
     * cleared.
     */
    public final void onKeyPressed(int key) {
    	
    	final MainCanvas mainCanvas = MainCanvas.instance;
    	
    	scrollText.scroll(key);
        mainCanvas.repaintAndWait();
        
        mainCanvas.clearKeys();
        mainCanvas.repaintAfterKey = false;
        
        if (MainCanvas.isCancelKey(key))
            mainCanvas.changeScreen(mainCanvas.mainMenu);
    }    
}
