/*
 * Lays out and paints a one-line label and optional value, with the left or right part drawn in
 * tinyFont and the other in menuFont. layoutCentered centers a rounded box on a given x;
 * layoutFixed places the label at the left edge and the value at the right, marking the box by
 * width 113, which paint uses to skip the background and separator. handleKey switches the side
 * with left and right keys.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Represents a UI box with label and optional value (e.g. label/value pair)
 */
public class ValueBox {

    public String label;
    public String value;
    public int x;
    public int top;
    public int width;
    public boolean leftSelected;
    
    public int labelX;
    public int separatorX;
    public int valueX;
    
    public final void layoutCentered(String label, String value, int centerX, int top, boolean leftSelected) {
        this.top = top;
        this.label = label;
        this.value = value;
        
        // With no value the box just wraps the label with 5 px margins and the label side is
        // always selected.
        if (this.value == null) {
            this.width = 5 + MainCanvas.instance.tinyFont.textWidth(label, 1, 0) + 5;
            this.x = centerX - (this.width >> 1);
            this.labelX = this.x + 5;
            this.leftSelected = true;
        }
        else {
            final int labelWidth = MainCanvas.instance.tinyFont.textWidth(label, 1, 0);
            final int separatorWidth = MainCanvas.instance.tinyFont.charWidth('/');
            
        	// Margins of 5 px outside and 3 px around the slash. E.g. label 20, slash 3, value 15
        	// give width 54; centerX 64 gives x 37.
        	this.width = 5 + labelWidth + 3 + separatorWidth + 3 + MainCanvas.instance.tinyFont.textWidth(value, 1, 0) + 5;
            this.x = centerX - (this.width >> 1);
                    
            this.labelX = this.x + 5;
            this.separatorX = labelX + labelWidth + 3;
            this.valueX = separatorX + separatorWidth + 3;
            
            this.leftSelected = leftSelected;
        }
    }
    
    public final void layoutFixed(String label, String value, int centerX, int top, boolean leftSelected) {
        this.top = top + 8;
        this.label = label;
        this.value = value;
        
        final int labelWidth = MainCanvas.instance.tinyFont.textWidth(label, 1, 0);
        final int valueWidth = MainCanvas.instance.tinyFont.textWidth(value, 1, 0);
        
        // Width 113 is the marker paint checks; the label starts at screen x 5 and the value ends
        // 5 px from the right screen edge, whatever centerX is.
        this.width = 113;
        this.x = centerX - (width >> 1);      
        
        this.labelX = 5;
        this.separatorX = labelX + labelWidth + 3;
        this.valueX = GameCanvasBase.screenWidth - valueWidth - 5;    
        
        this.leftSelected = leftSelected;
    }
    
    public final void paint(Graphics graphics) {
    	
    	// The clip is reset because earlier drawing may have left a smaller clip.
    	graphics.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
    	
        graphics.setColor(0x5555FF);
        
        if (this.width != 113)
        	graphics.fillRoundRect(this.x, this.top, this.width, 7, 4, 4);
        
        final int textY = this.top + 1;
        
        // leftSelected decides which part uses tinyFont and which uses menuFont.
        if (this.leftSelected) {
	        MainCanvas.instance.tinyFont.drawText(graphics, this.label, this.labelX, textY, 1);
	        
	        if (this.value != null)
                MainCanvas.instance.menuFont.drawText(graphics, this.value, valueX, textY, 1);
        }
        else {
        	MainCanvas.instance.menuFont.drawText(graphics, this.label, this.labelX, textY, 1);
            
            if (this.value != null)
                MainCanvas.instance.tinyFont.drawText(graphics, this.value, valueX, textY, 1);
        }
        
        if (this.value != null && this.width != 113)
            MainCanvas.instance.tinyFont.drawChar(graphics, '/', this.separatorX, textY);
    }

    /**
     * Only boxes with a value react to left and right; returns which side is selected after the
     * key.
     */
    public final boolean handleKey(int key) {
        if (this.value != null) {
            switch (MainCanvas.gameAction(key)) {
	            case GameCanvasBase.KEY_LEFT:
	                this.leftSelected = true;
	                break;
	                
	            case GameCanvasBase.KEY_RIGHT:
	                this.leftSelected = false;
	                break;
            }
        }

        return this.leftSelected;
    }
    
    
}
