/*
 * Holds a vector of items and shows a window of visibleCount rows starting at scrollOffset,
 * painting the selected row on a highlight with arrows when more items lie above or below.
 * configure resets the geometry and selection and empties the list, so items are added after it.
 * handleKey moves the selection one row and keeps the window around it, returning the chosen
 * index, -2 for cancel or -1 otherwise.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Scrollable text list with selection state
 */
public final class ScrollList {

	public Vector      items 			= new Vector();
	
    public int         x;
    public int         y;
    public int         itemWidth;
    public int         itemHeight;
    public int         visibleCount;
    public int         maxLength;
    
    public int         selectedIndex;
    public int         scrollOffset;
    

    public final void configure(int x, int y, int itemWidth, int itemHeight, int visibleCount, int maxLength, int selectedIndex) 
    {
    	// Items added before configure are discarded here.
    	clearItems();
    	
    	this.x = x;
        this.y = y;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.visibleCount = visibleCount;
        
        this.maxLength = maxLength;
        
        this.selectedIndex = selectedIndex;
        // The window starts at the top and is moved just far enough to show the selection. E.g.
        // visibleCount 4 and selectedIndex 6 give scrollOffset 3, showing rows 3 to 6.
        this.scrollOffset = 0;
        
        if (this.selectedIndex < this.scrollOffset)
            this.scrollOffset = this.selectedIndex;
        
        else if (this.selectedIndex > this.scrollOffset + (this.visibleCount - 1))
            this.scrollOffset = this.selectedIndex - (this.visibleCount - 1);
    }
    
    private void clearItems() {
    	items.removeAllElements();
    }

    public final void addItem(Object item) {
    	items.addElement(item);
    }
    
    public final Object getItem(int index) {
        return items.elementAt(index);
    }

    
    /**
     * The up pointer shows the left 3 columns of pointerImage. The down pointer is drawn 3 px
     * further left, so its 3x2 clip shows the next 3 columns.
     */
    private void drawSelected(Graphics graphics, String text, int x, int y, int width, int height, boolean shouldDrawAbove, boolean shouldDrawBelow) {

    	// The clip is reset first because an earlier clip would cut the highlight.
    	graphics.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
    	
        graphics.setColor(0x5555FF);
        graphics.fillRoundRect(x, y - 1, width, height, 4, 4);

        final int pointerX = x + width - 5;

        if (shouldDrawAbove) {
            graphics.setClip(pointerX, y - 4, 3, 2);
            graphics.drawImage(CardGameScreen.instance.pointerImage, pointerX, y - 4, Graphics.TOP | Graphics.LEFT);
        }

        if (shouldDrawBelow) {
            graphics.setClip(pointerX, y + height, 3, 2);
            graphics.drawImage(CardGameScreen.instance.pointerImage, pointerX - 3, y + height, Graphics.TOP | Graphics.LEFT);
        }

        // The selected text uses tinyFont, centered on the row; other rows use menuFont.
        MainCanvas.instance.tinyFont.drawTextAt(graphics, text, (width >> 1) + x, y, 1, this.maxLength, 1);
    }

    public final void paint(Graphics graphics) {

        // Rows shown are the items left after scrollOffset, capped at visibleCount. E.g. 5 items,
        // offset 3, visibleCount 4 give 2 rows.
        int count = items.size() - scrollOffset;
        if (count > visibleCount)
            count = visibleCount;

        int iy = y;
        
        for (int i = scrollOffset; i < scrollOffset + count; ++i, iy += itemHeight) {
            String text = items.elementAt(i).toString();
            
            if (selectedIndex == i) {
                // Highlight height is a fixed 7 px; arrows show whether any item lies above or
                // below the selection.
                drawSelected(
                	graphics, 
                	text, 
                	x, 
                	iy, 
                	itemWidth, 
                	7, 
                	i > 0, 
                	i < items.size() - 1
                );
            }
            else
                MainCanvas.instance.menuFont.drawTextAt(graphics, text, (itemWidth >> 1) + x, iy, 1, maxLength, 1);
        }
    }

    
    /**
     * Returns the selected index on a select key, -2 on a cancel key, and -1 after any other key,
     * including moves.
     */
    public final int handleKey(int key) {
        
    	// selection made
    	if (MainCanvas.instance.isSelectKey(key)) 
    		return selectedIndex;
        
    	// selection cancelled
        if (MainCanvas.isCancelKey(key)) 
        	return -2;
        	
    	switch (MainCanvas.gameAction(key)) {
    		
    		// scroll up
    		case GameCanvasBase.KEY_UP:
    			--selectedIndex;
    			
    			// Up stops at the first item.
    			if (selectedIndex < 0)
    				selectedIndex = 0;
    			
    			break;
    		
    		// scroll down
    		case GameCanvasBase.KEY_DOWN:
    			++selectedIndex;
                
    			// Down stops at the last item. E.g. with visibleCount 3 and offset 0, moving from
    			// 2 to 3 makes scrollOffset 1.
    			if (selectedIndex > items.size() - 1)
                    selectedIndex = items.size() - 1;
    			
    			break;
    	}
    	
        // Keep the selection inside the visible window after moving; with no items it stays at the top.
        if (selectedIndex < scrollOffset && selectedIndex >= 0)
            scrollOffset = selectedIndex;
        else if (selectedIndex > scrollOffset + (visibleCount - 1))
            scrollOffset = selectedIndex - (visibleCount - 1);

        return -1;
    }
    
}
