/*
 * Cuts one image into side-by-side segments and draws one at a time. load stores each segment's
 * width and computes where it starts. drawSegment clips to that segment's size and shifts the
 * image so only that segment shows at the target point. Segments that start past the sheet's width
 * are drawn from wrapSheet instead.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Image strip split into segments of given widths
public final class ImageStrip {

  public Image sheet;

  public short[] widths;
  public short[] offsets;

  public int frameHeight;

  public Image wrapSheet;

  public final void load( Image image, short[] widths) {
    sheet = image;
    this.widths = widths;

    frameHeight = image.getHeight();
    offsets = new short[widths.length];

    for( int i = 0; i < widths.length - 1; i++) {
      // Running sum of the widths before each segment: widths {10, 12, 8} give offsets {0, 10,
      // 22}.
      offsets[i + 1] = (short) ( offsets[i] + widths[i]);
    }
  }

  private void drawWrapped( Graphics g, int drawX, int drawY, int index) {
    g.setClip( drawX, drawY, widths[index], frameHeight);
    g.drawImage( wrapSheet, drawX - offsets[index] + sheet.getWidth(), drawY,
        Graphics.TOP | Graphics.LEFT);
  }

  public final void drawSegment( Graphics g, int drawX, int drawY, int index) {
    if( index >= widths.length) {
      return;
    }

    if( offsets[index] >= sheet.getWidth()) {
      drawWrapped( g, drawX, drawY, index);
      return;
    }

    g.setClip( drawX, drawY, widths[index], frameHeight);
    g.drawImage( sheet, drawX - offsets[index], drawY, Graphics.TOP | Graphics.LEFT);
  }

  public final int segmentWidth( int index) {
    if( index >= widths.length) {
      return 0;
    }
    return widths[index];
  }
}
