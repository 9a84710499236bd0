import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Splash screen that does all loading inside onEnter, which the loop thread calls right after
 * reset when this screen becomes current.
 */
public final class SplashScreen extends GameScreen {

    /**
     * Splash state flags.
     *
     * loaded means the assets are ready and a key press may leave the splash.
     * finished means a key was pressed after loading.
     */
    public boolean loaded = false;
    public boolean finished = false;
    public int frame = 0;

    // Splash images and buffer.
    public Image splashImage;
    public Image loadingImage;
    public int loadingX;
    public int loadingY;
    public Graphics bufferGraphics;
    public Image bufferImage;

    /**
     * Run the splash screen load sequence.
     *
     * This class loads assets, initializes screens, and then waits for a
     * key press before switching away from the splash screen.
     */
    public final void onEnter() {
        try {
            // Store version text and build menus/screens.
            MainCanvas.instance.versionText = StringTable.get(46)
                                             + MainCanvas.instance.midlet.getAppProperty("MIDlet-Version");
            MainCanvas.instance.assets = new CardGameScreen();

            CardGameScreen.screenImage = Image.createImage(128, 128);

            CardGameScreen.instance.screenGraphics = CardGameScreen.screenImage.getGraphics();

            CardGameScreen.instance.statusBarImage = Image.createImage("/i075.png");


            bufferGraphics = CardGameScreen.instance.screenGraphics;
            bufferImage = CardGameScreen.screenImage;


            loadingImage = Image.createImage("/ilogo.png");
            // Centers the image on the 128 px screen. For example, a 40 px tall image gets loadingY
            // (128 - 40) >> 1 = 44.
            loadingY = (128 - loadingImage.getHeight()) >> 1;
            loadingX = (128 - loadingImage.getWidth()) >> 1;


            // drawBackdrop shows loadingImage while it is non-null, so it stays on screen for at
            // least 1500 ms. Nulling it afterwards switches drawing to bufferImage.
            MainCanvas.instance.clearTimed(1500, 0xFFFFFF);

            loadingImage = null;
            System.gc();

            splashImage = Image.createImage("/i061.png");
            bufferGraphics.drawImage(splashImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            // Paint the bottom status bar.
            bufferGraphics.setColor(0);
            bufferGraphics.fillRect(0, GameCanvasBase.screenHeight - 7, GameCanvasBase.screenWidth, 7);
            // The image is centered horizontally 6 px above the bottom, inside the 7 px bar.
            bufferGraphics.drawImage(CardGameScreen.instance.statusBarImage, GameCanvasBase.screenWidth >> 1, GameCanvasBase.screenHeight - 6, Graphics.HCENTER | Graphics.TOP);



            splashImage = null;
            System.gc();
            MainCanvas.instance.setClearColorAndWait(0);
            MainCanvas.instance.repaintAndWait();

            MainCanvas.instance.mainMenu = new MainMenu();
            MainCanvas.instance.bettingScreen = new BettingScreen();
            MainCanvas.instance.menuScreen = new MenuScreen();
            MainCanvas.instance.optionsScreen = new OptionsScreen();
            MainCanvas.instance.repaintAndWait();

            MainCanvas.instance.infoScreen = new InfoScreen();
            MainCanvas.instance.messageQueue = new MessageQueue();
            MainCanvas.instance.repaintAndWait();

            MainCanvas.instance.assets.loadImages();

            System.gc();
            Settings.load();
            MainCanvas.instance.loadSounds();
            // loaded is set only after every load step, so key presses before this are ignored.
            this.loaded = true;

            MainCanvas.instance.playSound(0);


            while (!this.finished) {

                // The loop thread is stuck in this method, so keys must be drained here. frame
                // cycles 0..14 and the prompt shows for frames 6..14, blinking about every 1.5 s
                // at 100 ms per frame.
                this.frame = (this.frame + 1) % 15;
                MainCanvas.instance.waitFrame(100);
                MainCanvas.instance.processKeys();
            }


        } catch (Exception e) {
            return;
        } finally {
            MainCanvas.instance.setClearColorAndWait(0x999999);
            // This runs from finally on both normal exit and exceptions, so the main menu always
            // follows the splash.
            MainCanvas.instance.changeScreen(MainCanvas.instance.mainMenu);

        }

    }

    public final void onKeyPressed(int keyCode) {
        if (this.loaded) {
            this.finished = true;
        }
    }

    public final void drawBackdrop(Graphics g) {
        if (this.loadingImage != null) {
            g.drawImage(loadingImage, loadingX, loadingY, Graphics.TOP | Graphics.LEFT);
            return;
        }

        if (bufferImage != null) {
            g.drawImage(bufferImage, 0, 0, Graphics.TOP | Graphics.LEFT);

            // Draw version text.
            MainCanvas.instance.tinyFont.drawTextAt(g, MainCanvas.instance.versionText, 127, 1, 1, 0, 2);

            // Blink the prompt.
            if (this.frame > 5) {
                MainCanvas.instance.scoreFont.drawTextAt(g, MainCanvas.instance.pressAnyKey, GameCanvasBase.screenWidth >> 1, 82, 1, 0, 1);
            }
        }
    }
}
