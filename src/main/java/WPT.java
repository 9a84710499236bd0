/*
 * Acts as the MIDlet entry point. The constructor reads the Language application property, maps it
 * to a language index, loads that language's string file into StringTable and shows a LogoScreen.
 * A game canvas is attached later through setCanvas. From then on startApp, pauseApp and
 * destroyApp forward to it; before that they do nothing.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class WPT extends MIDlet {

	public GameCanvasBase canvas;
	public boolean started = false;
	/**
	 * Set in the constructor before anything else runs, so other code can reach this MIDlet
	 * statically.
	 */
	public static WPT instance;

	public static boolean isInGame = false;
	public static boolean isLanguageMenu = false;

	// Language choosing
	public static String strLanguage; // EN, FR, IT, DE, ES
	/**
	 * These values index files, so their order must match the order of the file names.
	 */
	public static final int EN = 0;
	public static final int FR = 1;
	public static final int IT = 2;
	public static final int DE = 3;
	public static final int ES = 4;
	public static int currentLanguage = 0;
	public static String[] files = { "/English_utf.txt", "/French_utf.txt",
			"/Italian_utf.txt", "/German_utf.txt", "/Spanish_utf.txt" };
	public static String fileName;

	/**
	 * Index constants numbered 0 to 25 in the order listed.
	 */
	public static final int i029 = 0;
	public static final int i034 = 1;
	public static final int i036 = 2;
	public static final int i037 = 3;
	public static final int i044 = 4;
	public static final int i046 = 5;
	public static final int i047 = 6;
	public static final int i048 = 7;
	public static final int i049 = 8;
	public static final int i050 = 9;
	public static final int i052 = 10;
	public static final int i053 = 11;
	public static final int i054 = 12;
	public static final int i056 = 13;
	public static final int i057 = 14;
	public static final int i061 = 15;
	public static final int i071 = 16;
	public static final int i073 = 17;
	public static final int i075 = 18;
	public static final int ilogo = 19;
	public static final int imf1 = 20;
	public static final int iml = 21;
	public static final int ip0 = 22;
	public static final int ip1 = 23;
	public static final int ip4 = 24;
	public static final int i035 = 25;

	public final void setCanvas(GameCanvasBase gc) {
		canvas = gc;
		// Links the canvas back to this MIDlet and makes it the current display, replacing the
		// logo screen.
		canvas.midlet = this;
		Display.getDisplay(this).setCurrent(canvas);
	}

	public void startApp() {
		// Before setCanvas has run, startApp leaves the current display unchanged.
		if (canvas != null) {
			Display.getDisplay(this).setCurrent(canvas);
			if (!started) {
				started = true;
			}

			canvas.start();
		}
	}

	public void pauseApp() {
		if (canvas != null) {
			canvas.onPause();
		}
	}

	public void destroyApp(boolean unconditional) {
		if (canvas != null) {
			canvas.stop();
		}
	}

	public WPT() {
		instance = this;

		// Comparing with the literal first keeps a missing (null) property from throwing.
		strLanguage = instance.getAppProperty("Language");

		// The comparison is case-sensitive. Any value other than FR, IT, DE or ES, or no Language
		// line at all, selects English.
		if ("FR".equals(strLanguage)) {
			currentLanguage = FR;
		} else if ("IT".equals(strLanguage)) {
			currentLanguage = IT;
		} else if ("DE".equals(strLanguage)) {
			currentLanguage = DE;
		} else if ("ES".equals(strLanguage)) {
			currentLanguage = ES;
		} else {
			currentLanguage = EN;
		}

		// The chosen file name is kept in a static field, and the same index drives the
		// StringTable load.
		fileName = files[currentLanguage];
		StringTable.load(files[currentLanguage]);

		Display.getDisplay(this).setCurrent(new LogoScreen());
	}

}
