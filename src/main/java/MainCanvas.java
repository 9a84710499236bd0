/*
 * Acts as the shared hub that the other screens reach through the static instance: it switches
 * screens, holds the bitmap fonts, the sound objects and the arrays of localized menu strings, and
 * routes keys through the message box first. The constructor loads five fonts from images and
 * shows the splash screen. After loadSounds has filled the sounds array, playSound, stopSound and
 * the sound listener callback share currentSoundIndex under the object's lock, so at most one
 * tracked sound plays at a time. A pause stops the playing sound.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.sound.SoundListener;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main midlet canvas class
 * Manages transition between various game screens and stores fonts, sounds and localized strings arrays
 */
public final class MainCanvas extends GameCanvasBase implements SoundListener {


	/**
	 * Set in the constructor before any font is loaded; static helpers such as gameAction treat
	 * null as not yet created.
	 */
	public static MainCanvas instance;
	
    public MainMenu            mainMenu;
    public BettingScreen       bettingScreen;
    public MenuScreen          menuScreen;
    public OptionsScreen       optionsScreen;
    public InfoScreen          infoScreen;
    
    public CardGameScreen      assets;

    public TextRenderer        scoreFont;
    public TextRenderer        titleFont;
    public TextRenderer        menuFont;
    public TextRenderer        boldFont;
    public TextRenderer        tinyFont;

    public MessageQueue        messageQueue;
    /**
     * These initializers run after the superclass constructor and before the constructor body, so
     * StringTable must already answer lookups when the canvas is built.
     */
    public String              foldText            = StringTable.get(64);
    
    public String              pressAnyKey         = StringTable.get(65);
    public String[]            mainMenuItems       = { StringTable.get(66), StringTable.get(67), StringTable.get(68), StringTable.get(69), StringTable.get(70), StringTable.get(71) };
    public String[]            playMenuItems       = { StringTable.get(72), StringTable.get(73), StringTable.get(74), StringTable.get(75) };
    public String[]            playerMenuItems     = { StringTable.get(76), StringTable.get(77), StringTable.get(75) };
    public String[]            optionsItems        = { StringTable.get(78), StringTable.get(79), StringTable.get(80), StringTable.get(75) };
    public String[]            tableMenuItems      = { StringTable.get(78), StringTable.get(79), StringTable.get(81), StringTable.get(82) };
    public String[]            actionNames         = { StringTable.get(83), StringTable.get(84), StringTable.get(85), StringTable.get(86), StringTable.get(87), StringTable.get(88), StringTable.get(89), StringTable.get(90) };
    public String[]            seatNames           = { StringTable.get(91), StringTable.get(92), StringTable.get(93), StringTable.get(94), StringTable.get(95), StringTable.get(96) };
    
    public String              versionText;        
    
    /**
     * Five slots filled by loadSounds; slots 1 and 3 hold the same Sound object.
     */
    public Sound[] 		    sounds; 
    /**
     * Index into sounds of the sound last started, or -1 when none is tracked as playing.
     */
    public int                 currentSoundIndex   = -1;
    
    
    public MainCanvas(int width, int height, int backgroundColor) {
    	
    	super(width, height, backgroundColor);
    	
    	// Published before the fonts are built, so code run from changeScreen below can already
    	// reach MainCanvas.instance.
    	instance = this;
    	
    	
    	/*
    	 * Create text rendering objects and show the first screen
    	 */
        try {
        	
        	//=======================================================
        	// title font glyph widths
        	//=======================================================
            final short[] titleGlyphWidths = {
                0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 0, 6, 3, 6, 6, 6, 6, 6, 6, 6, 6, 0, 0, 0, 0, 0, 0,
                0, 6, 6, 6, 6, 6, 6, 6, 6, 4, 6, 6, 6, 7, 6, 6, 6, 6, 6, 6, 6, 6, 6, 8, 6, 6, 6, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 6, 6, 6,
                6, 2, 6, 6, 6, 6, 6, 6, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 1, 5, 5, 2, 5, 8, 6, 3, 3, 4, 3
            };
            // The title and score fonts share one width table but use different glyph images.
            titleFont = new TextRenderer();
            titleFont.loadGlyphs(Image.createImage("/i071.png"), titleGlyphWidths);
            
            scoreFont = new TextRenderer();
            scoreFont.loadGlyphs(Image.createImage("/035.png"), titleGlyphWidths);
            
            //=======================================================
        	// menu font glyph widths
        	//=======================================================
            final short[] menuGlyphWidths = {
                1, 3, 5, 5, 5, 5, 1, 2, 2, 5, 3, 2, 3, 1, 3, 5, 3, 5, 5, 5, 5, 5, 4, 5, 5, 1, 2, 3, 3, 3, 4,
                5, 5, 5, 5, 5, 4, 4, 5, 5, 1, 5, 5, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 7, 5, 5, 5, 2, 5, 2, 3, 4, 2,
                0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 3, 1, 3, 5, 5, 5, 5,
                5, 1, 5, 4, 4, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 5, 1, 5, 5, 2, 5, 8, 6, 3, 3, 4, 3
            };
            
            menuFont = new TextRenderer();
            menuFont.loadGlyphs(Image.createImage("/i044.png"), menuGlyphWidths);

            //=======================================================
        	// bold font (menu glyph widths)
        	//=======================================================
            boldFont = new TextRenderer();
            // The bold and tiny fonts reuse the menu width table, so their images must keep the
            // same glyph widths.
            boldFont.loadGlyphs(Image.createImage("/i046.png"), menuGlyphWidths);

            //=======================================================
        	// tiny font (menu glyph widths)
        	//=======================================================
            tinyFont = new TextRenderer();
            tinyFont.loadGlyphs(Image.createImage("/i047.png"), menuGlyphWidths);

            // Reached only if every image above loaded; the first failing createImage skips the
            // remaining fonts and the splash screen, and the exception is swallowed.
            this.changeScreen(new SplashScreen());
        }
        catch (Exception ignored) {
        }
    }

    
    /**
     * True for the raw code -6, the star key, the FIRE game action or the base class fire code;
     * any other key is not a select.
     */
    public final boolean isSelectKey(int key) {
        if (!(
        		key == -6 || 
        		key == Canvas.KEY_STAR || 
        		this.getGameAction(key) == Canvas.FIRE || 
        		key == GameCanvasBase.KEY_ACTION_FIRE
        	)
        )
            return false;
        
        return true;
    }

    
    /**
     * Static because it needs no game action mapping: only the raw code -7 and the pound key count
     * as cancel.
     */
    public static boolean isCancelKey(int key) {
        if (!(
        		key == -7 || 
        		key == Canvas.KEY_POUND			
        	)
        )
            return false;
        
        return true;
    }

    
    /**
     * Returns -1 while no canvas exists, which matches none of the game action cases callers
     * switch on.
     */
    public static int gameAction(int key) {
        if (instance == null)
            return -1;
        
        return instance.getGameAction(key);
    }

    
    public final void drawCurrent(Graphics graphics) {
    	
        super.drawCurrent(graphics);
        // The message box is painted last so it lies over the current screen.
        MessageBox.instance.draw(graphics);
    }

    
    public final void onKey(int key) {
    	
        // The message box gets the key first and the current screen sees it only when the box does
        // not consume it.
        if (!MessageBox.instance.handleMessageKey(key))
            super.onKey(key);

        // Key 0 opens a confirm box, unless one is already visible, whether or not the screen
        // handled the key.
        if (key == Canvas.KEY_NUM0) {
            if (MessageBox.instance.visible)
                return;

            MessageBox.instance.confirm(StringTable.get(97), StringTable.get(3), null, -1L);
        }
    }

    
    public final void onPause() {
    	
        super.onPause();
        
        stopSound();
        
        // While humanIndex >= 0 a pause acts like pressing 0.
        if (CardGameScreen.humanIndex >= 0)
            instance.keyPressed(Canvas.KEY_NUM0);
    }

    /**
     * Creates sound objects from the embedded sound data
     */
    public final void loadSounds() {
        // Four data arrays feed five slots; each Sound is built with type 1 from its array.
        byte[] soundData0 = {
                		2, 74, 58, 64, 4, 0, 61, 30, (byte) 131, 20, 73, 52, 22, 97, (byte) 134, 26, 98, (byte) 136, (byte) 176, (byte) 155, 11, 32, (byte) 155, 12, 48,
                		(byte) 178, 9, (byte) 176, (byte) 130, 18, 77, 5, (byte) 152, 97, (byte) 134, (byte) 152, (byte) 162, 44, 38, (byte) 194, (byte) 200, 38, (byte) 195, 12, 44, 82, 108, 0
            };

        byte[] soundData1 = {2, 74, 58, 64, 4, 0, 17, 28, (byte) 130, 52, 39, 66, (byte) 180, 55, 69, 19, 64, 0};
        
        byte[] soundData2 = {
                		2, 74, 58, 64, 4, 0, 17, 28, (byte) 130, 52, 73, 122, 23, (byte) 161, 122, 23, (byte) 160, 0
            };

        byte[] soundData3 = {
                		2, 74, 58, 64, 4, 0, 39, 30, (byte) 131, 20, 73, 52, 22, 97, (byte) 134, 26, (byte) 138, (byte) 136, (byte) 176, (byte) 155, 11, 32, (byte) 195, 11, 17,
                		38, (byte) 160, (byte) 162, 80, 38, (byte) 128, 0
            };

        this.sounds = new Sound[5];
        this.sounds[0] = new Sound(soundData0, 1);
        this.sounds[2] = new Sound(soundData1, 1);
        // One object serves two indices, so stopping or a stop report for either index affects
        // both.
        this.sounds[1] = this.sounds[3] = new Sound(soundData2, 1);
        this.sounds[4] = new Sound(soundData3, 1);

        // Every slot gets this canvas as listener, so soundStateChanged sees every stop.
        for (int i = 0; i < 5; ++i)
            this.sounds[i].setSoundListener(this);

        System.gc();
    }

    /**
     * State 1 resets currentSoundIndex when the stopped sound is the current one, so a late report
     * from a sound that playSound replaced leaves the new one's index. Synchronized with playSound
     * and stopSound so the index and the playing sound stay in step.
     */
    public final synchronized void soundStateChanged(Sound sound, int soundState) {
        if (soundState == Sound.SOUND_STOPPED) {
            try {
                sound.stop();
            }
            catch (Exception ignored) {
            }

            if (this.currentSoundIndex >= 0 && this.sounds[this.currentSoundIndex] == sound)
                this.currentSoundIndex = -1;
        }
    }

    
    /**
     * Returns false, leaving currentSoundIndex unchanged, when stopping throws; with nothing
     * playing it returns true.
     */
    private synchronized boolean stopSound() {
        if (this.currentSoundIndex >= 0) {
            try {
                this.sounds[this.currentSoundIndex].stop();
                this.currentSoundIndex = -1;
            }
            catch (Exception ignored) {
                return false;
            }
        }

        return true;
    }

    
    /**
     * Does nothing unless both the canvas flag enabled and the user setting allow sound.
     */
    public final synchronized void playSound(int soundIndex) {
    	// sounds disabled by user preference
        if (!this.enabled || !Settings.soundEnabled) {
            return;
        }

        // Stopping first keeps at most one tracked sound playing.
        this.stopSound();
        // The index is recorded before play, so a failed play leaves it pointing at a sound that
        // never started.
        this.currentSoundIndex = soundIndex;
        
        try {
        	
        	final Sound s = this.sounds[soundIndex];
        	
            s.setGain(100);
            // Plays at gain 100 with a loop count of 1.
            s.play(1);
            
        } catch (Exception ignored) {
        }
    }
}
