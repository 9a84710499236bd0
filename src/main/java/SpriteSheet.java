/*
 * Splits one image into a grid of equal frames and draws a single frame by clipping to one frame's
 * size and shifting the image left.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Image split into equally sized frames, drawn one frame at a time
 */
public final class SpriteSheet {
    public Image image;
    public int   frameWidth;
    public int   frameHeight;
    public int   clipWidth;
    public int   clipHeight;

    public final void load(Image image, int columnCount, int rowCount) {
    	
        this.image = image;
        
        // Integer division drops leftover pixels. E.g. a 60 px wide image with 3 columns gives 20
        // px frames.
        this.frameWidth = this.image.getWidth() / columnCount;
        this.frameHeight = this.image.getHeight() / rowCount;
        
        this.clipWidth = this.frameWidth;
        this.clipHeight = this.frameHeight;
    }

    public final void drawFrame(Graphics graphics, int x, int y, int frame) {
        graphics.setClip(x, y, this.clipWidth, this.clipHeight);
        // Only the horizontal offset depends on frame, so frames come from the top row; e.g. frame
        // 2 of 20 px frames is drawn at x - 40. The clip stays set afterwards.
        graphics.drawImage(this.image, x - frame * this.frameWidth, y, Graphics.TOP | Graphics.LEFT);
    }
}
