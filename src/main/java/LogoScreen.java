/*
 * Shows a logo on its own canvas, animated by its own thread, in one of two stages chosen by the
 * static stage field. Stage 2 slides the logo in from the right within a 22 px band and then draws
 * white lines spreading out from the centre below it. Stage 3 draws the logo on black with two
 * lines of text, waits 2 s and asks WPT to end the MIDlet. After a stage, the thread spins for 2
 * s, drops the logo and hands WPT a new MainCanvas.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LogoScreen extends FullCanvas implements Runnable {

    private int width;
    private int height;
    private int centerX;
    private int centerY;


    private Image logo;
    private int slideX;


    /**
     * Static, so MainMenu can set it before building a LogoScreen; the constructor then starts a
     * thread that reads it.
     */
    public static int stage = 2;
    private static final int STAGE_GAME_INTRO = 2;
    private static final int STAGE_COPYRIGHT = 3;

    /**
     * Layout is fixed to 128 by 128. For example, a 100 px wide, 40 px tall logo gives logoY 43,
     * leftEdge 14, rightEdge 104 and bandHeight 18.
     */
    private int leftEdge;
    private int rightEdge;
    private int logoY;
    private int bandHeight;
    // Keeps the animation thread looping.
    public boolean running;

    public LogoScreen() {
        this.width = 128;
        this.height = 128;
        this.slideX = this.width;
        this.running = true;
        this.centerX = this.width >> 1;
        this.centerY = this.height >> 1;

        try {
            this.logo = Image.createImage("/imf1.png");
        } catch (Exception exception) {
        }
        // bandHeight is the part of the image below its top 22 px row band; the line effect draws
        // into that area.
        this.bandHeight = this.logo.getHeight() - 22;
        this.logoY = this.centerY - 11 - 10;
        this.leftEdge = this.centerX - (this.logo.getWidth() >> 1);
        this.rightEdge = this.leftEdge + this.logo.getWidth() - 10;


        // The animation begins as soon as the canvas is constructed, even before it is shown.
        new Thread(this).start();
    }

    public final void paint(Graphics g) {

        switch (stage) {
            case STAGE_GAME_INTRO: {
                this.drawLogo(g);
                return;
            }
            case STAGE_COPYRIGHT: {
                this.drawLogo(g);
            }
        }
    }

    public static void release() {
        CardGameScreen.screenImage = null;
        CardGameScreen.tileImage = null;
        System.gc();
        stage = 3;
    }

    private void drawLogo(Graphics g) {
        if (stage == STAGE_COPYRIGHT) {
            g.setClip(0, 0, 128, 128);

            g.setColor(0x000000);
            g.fillRect(0, 0, 128, 128);
            g.drawImage(this.logo, this.centerX, this.logoY, Graphics.HCENTER | Graphics.TOP);
            g.setColor(0xffffff);
            MainCanvas.instance.tinyFont.drawTextAt(g, "(c)2005 Sample Studio", 64, 5, 1, 0, 1);
            MainCanvas.instance.tinyFont.drawTextAt(g, "studio.example/wpt", 64, 100, 1, 0, 1);
            return;
        }

        g.setColor(0x000000);
        g.fillRect(0, 0, this.width, this.height);
        // While sliding, every draw is clipped to the 22 px band at logoY.
        g.setClip(0, this.logoY, this.width, 22);
        if (this.slideX >= this.leftEdge) {

            // First draws the part of the centred logo that lies to the right of the moving strip,
            // up to rightEdge.
            g.clipRect(this.slideX + 22, this.logoY, this.rightEdge - (this.slideX + 22), 22);
            g.drawImage(this.logo, this.centerX, this.logoY, Graphics.HCENTER | Graphics.TOP);

            g.setClip(0, this.logoY, this.width, 22);
            // Then draws a 24 px strip of the logo, anchored at slideX, so that the image's left
            // edge appears to move left.
            g.clipRect(this.slideX, this.logoY, 24, 22);
            g.drawImage(this.logo, this.slideX, this.logoY, Graphics.TOP | Graphics.LEFT);

            return;
        }

        if (this.slideX == Integer.MIN_VALUE) {
            g.drawImage(this.logo, this.centerX, this.logoY, Graphics.HCENTER | Graphics.TOP);
            return;
        }

        // d = leftEdge - slideX grows by 4 each step once the strip has passed leftEdge. Lines are
        // drawn at centerX - d and centerX + d until d reaches centerX; with leftEdge 14, slideX
        // -20 gives d 34 and lines at x 30 and 98.
        if (this.leftEdge - this.slideX < this.centerX) {

            g.drawImage(this.logo, this.centerX, this.logoY, Graphics.HCENTER | Graphics.TOP);

            // With no band below the logo there is nothing to draw lines in, so paint pushes
            // slideX a further centerX left and the next frame falls through to the full-logo
            // case.
            if (this.bandHeight == 0) {
                this.slideX -= this.centerX;
                return;
            }
            g.setColor(0xFFFFFF);
            g.setClip(this.centerX - (this.leftEdge - this.slideX), this.logoY + 22, 1 + (this.leftEdge - this.slideX << 1), this.bandHeight);
            g.fillRect(this.centerX - (this.leftEdge - this.slideX), this.logoY + 22, 1, this.bandHeight);
            g.fillRect(this.centerX + (this.leftEdge - this.slideX), this.logoY + 22, 1, this.bandHeight);
            g.drawImage(this.logo, this.centerX, this.logoY, Graphics.HCENTER | Graphics.TOP);
            return;
        }

        // From here on the full logo, band area included, is drawn in one go.
        g.setClip(0, this.logoY, this.width, 22 + this.bandHeight);
        g.drawImage(this.logo, this.centerX, this.logoY, Graphics.HCENTER | Graphics.TOP);
    }

    public final void keyPressed(int keyCode) {
    }

    public final void run() {
        while (this.running) {
            switch (stage) {
                case STAGE_GAME_INTRO: {
                    this.slideX = this.width;
                    this.repaint();
                    // slideX runs from 128 down to -64 in 4 px steps every 100 ms, which makes 49
                    // steps, about 4.9 s.
                    while (this.slideX >= -this.centerX) {
                        LogoScreen.pause(100L);
                        // While the canvas is hidden, slideX is not changed, so the animation
                        // pauses rather than skipping ahead.
                        if (!this.isShown()) {
                            continue;
                        }
                        this.repaint(0, this.logoY, this.width, 22 + this.bandHeight);
                        this.slideX -= 4;
                    }

                    long startTime = System.currentTimeMillis();
                    long elapsed = System.currentTimeMillis() - startTime;
                    if (elapsed < 1000L) {
                        LogoScreen.pause(1000L - elapsed);
                    }
                    break;
                }
                case STAGE_COPYRIGHT: {
                    this.repaint();
                    this.serviceRepaints();
                    LogoScreen.pause(2000L);
                    WPT.instance.notifyDestroyed();
                    break;

                }
                default: {
                    break;
                }

            }
            long start = System.currentTimeMillis();

            while (System.currentTimeMillis() - start < 2000) ;
            this.logo = null;
            // The 250 passed here is the backgroundColor argument of GameCanvasBase.
            WPT.instance.setCanvas(new MainCanvas(128, 128, 250));
        }
    }

    private static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException ex) {
        }
    }
}
