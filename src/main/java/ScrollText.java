/*
 * Shows wrapped text in a fixed box, with a 3 px scroll bar to its right; TextRenderer measures
 * and draws it. scrollOffset is 0 at the top and goes negative as the text moves up, held within
 * [height - textHeight, 0]. Each up or down key moves it by half the box height.
 */
import javax.microedition.lcdui.Graphics;

public final class ScrollText {

    // Source text and display geometry.
    public String text;
    public int left;
    public int top;
    public int width;
    public int height;

    // Scroll state for this text block.
    public int scrollOffset;
    public int charGap;
    public int lineGap;
    public int textHeight;
    public int thumbLength;  // scroll bar thumb size
    public TextRenderer renderer;

    public ScrollText() {
        this.text = "";
    }

    // Configure the wrapped text block and scroll bar geometry.
    public final void setup(String text, int left, int top, int width, int height, int charGap, int lineGap, TextRenderer renderer) {
        this.setText(text);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.charGap = charGap;
        this.lineGap = lineGap;
        this.renderer = renderer;

        this.textHeight = renderer.wrappedTextHeight(text, width, charGap, lineGap);
        this.thumbLength = 0;
        if (this.textHeight > 0) {
            // For example, a height of 60 and a textHeight of 150 give a thumb of 60 × 60 / 150 =
            // 24. Text shorter than the box would give a thumb taller than the box, so it is
            // clamped to height, which then marks the text as not scrollable.
            this.thumbLength = this.height * this.height / this.textHeight;
            if (this.thumbLength > this.height) {
                this.thumbLength = this.height;
            }
        }
    }

    // Store new text and reset the scroll position.
    private void setText(String value) {
        this.text = value;
        this.scrollOffset = 0;
    }

    // Draw the wrapped text and its scroll thumb.
    public final void draw(Graphics g) {
        if (this.textHeight > 0) {
            this.renderer.drawWrappedText(g, this.text, this.left, this.top, this.width, this.height, this.scrollOffset, this.charGap, this.lineGap);
            int ax = this.left + this.width + 3;
            // The thumb moves down as the offset goes negative. For example, an offset of -45 with
            // height 60 and textHeight 150 puts it at top + 18.
            int ay = this.top - (this.scrollOffset * this.height / this.textHeight);

            g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
            g.setColor(0x999999);
            g.fillRect(ax, this.top, 3, this.height);
            // A full-height thumb means all of the text fits, so only the grey track is drawn.
            if (this.thumbLength != this.height) {
                g.setColor(0x5555FF);
                g.fillRect(ax, ay, 3, this.thumbLength);
            }
        }
    }

    // Handle up/down scrolling keys and return true when scrolled.
    public final boolean scroll(int keyCode) {
        int previousOffset = this.scrollOffset;
        if (this.thumbLength != this.height) {
            // KEY_DOWN lowers the offset, moving the text up. For example, with height 60 each
            // press moves 30 px, and from -75 it would reach -105, which is clamped to 60 - 150 =
            // -90.
            switch (MainCanvas.instance.getGameAction(keyCode)) {
                case GameCanvasBase.KEY_DOWN: {
                    this.scrollOffset -= this.height >> 1;
                    break;
                }
                case GameCanvasBase.KEY_UP: {
                    this.scrollOffset += this.height >> 1;
                    break;
                }
            }

            if (this.scrollOffset > 0) {
                this.scrollOffset = 0;
            }
            if (this.scrollOffset < this.height - this.textHeight) {
                this.scrollOffset = this.height - this.textHeight;
            }
        }

        // Returns false at either end of the text, for any other key, or when the text fits in the
        // box.
        return previousOffset != this.scrollOffset;
    }
}
