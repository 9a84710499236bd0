import java.io.FileWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test helper: runs the MIDlet in MicroEmulator, headless and in this JVM, presses the phone's keys
 * and reads the MIDlet's state by reflection through the emulator's class loader.
 */
public final class Phone {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, POUND = 35;

	private static ClassLoader loader;

	private Phone() {
	}

	/** Starts the MIDlet once per JVM with the given JAD Language (null: no such line) and record store kind. */
	public static synchronized void start(String language, String rms) throws Exception {
		if (loader != null) {
			return;
		}
		String jad = "WPT.jad";
		if (!"EN".equals(language)) {
			jad = "target/WPT-" + language + ".jad";
			Writer w = new FileWriter(jad);
			w.write("MIDlet-Name: WPT\nMIDlet-Vendor: Sample Studio\nMIDlet-Version: 1.0.0\nMIDlet-1: WPT, , WPT\n"
					+ "MicroEdition-Profile: MIDP-2.0\nMicroEdition-Configuration: CLDC-1.1\n" + (language == null ? "" : "Language: " + language + "\n"));
			w.close();
		}
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", rms, "--appclasspath", "target/classes", "WPT", "--propertiesjad", jad });
		long end = System.currentTimeMillis() + 60000;
		while (midlet() == null || !"WPT".equals(midlet().getClass().getName())) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the MIDlet did not start");
			}
			Thread.sleep(100);
		}
		loader = midlet().getClass().getClassLoader();
	}

	public static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	/** Presses each key as a person would, slower than the canvas's 300 ms filter. */
	public static void press(int... keys) throws InterruptedException {
		for (int i = 0; i < keys.length; i++) {
			Thread.sleep(350);
			display().keyPressed(keys[i]);
			display().keyReleased(keys[i]);
		}
		Thread.sleep(350);
	}

	public static Class type(String name) {
		try {
			return Class.forName(name, true, loader);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	private static Field field(Class c, String name) {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new AssertionError("no field " + name);
	}

	/** A static field of a class, or a field of an object. */
	public static Object get(Object owner, String name) {
		try {
			if (owner instanceof String) {
				return field(type((String) owner), name).get(null);
			}
			return field(owner.getClass(), name).get(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static void set(Object owner, String name, Object value) {
		try {
			if (owner instanceof String) {
				field(type((String) owner), name).set(null, value);
			} else {
				field(owner.getClass(), name).set(owner, value);
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/** Calls a static method of a class, or a method of an object, by name and argument count. */
	public static Object call(Object owner, String name, Object... args) {
		Class c = owner instanceof String ? type((String) owner) : owner.getClass();
		for (; c != null; c = c.getSuperclass()) {
			Method[] methods = c.getDeclaredMethods();
			for (int i = 0; i < methods.length; i++) {
				Method m = methods[i];
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length
						&& (owner instanceof String) == Modifier.isStatic(m.getModifiers())) {
					m.setAccessible(true);
					try {
						return m.invoke(owner instanceof String ? null : owner, args);
					} catch (java.lang.reflect.InvocationTargetException e) {
						throw new RuntimeException(e.getCause());
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
		throw new AssertionError("no method " + name);
	}

	public static Object newInstance(String name) {
		try {
			return type(name).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static Object canvas() {
		return loader == null ? null : get("MainCanvas", "instance");
	}

	public static Object screen() {
		return canvas() == null ? null : get(canvas(), "currentScreen");
	}

	public static String currentName() {
		return current() == null ? null : current().getClass().getName();
	}

	public static String screenName() {
		Object s = screen();
		return s == null ? null : s.getClass().getName();
	}

	public static String string(int id) {
		return (String) call("StringTable", "get", id);
	}

	public interface Condition {
		boolean holds() throws Exception;
	}

	/** Waits up to seconds for the condition, failing with what. */
	public static void waitFor(String what, int seconds, Condition condition) throws Exception {
		long end = System.currentTimeMillis() + seconds * 1000L;
		while (!condition.holds()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	/** Starts the English MIDlet if needed, passes the splash and waits for the main menu. */
	public static void toMainMenu() throws Exception {
		start("EN", "memory");
		waitFor("the main menu", 60, () -> {
			if ("SplashScreen".equals(screenName()) && (Boolean) get(screen(), "loaded")) {
				press(FIRE);
			}
			return "MainMenu".equals(screenName()) && get(canvas(), "nextScreen") == null;
		});
	}

	/** Moves the highlight of the current menu to the one-based row and selects it. */
	public static void pick(int row) throws Exception {
		highlight(row);
		press(FIRE);
	}

	public static void highlight(int row) throws Exception {
		final Object menu = screen();
		while (((Integer) get(menu, "selected")).intValue() != row) {
			final int before = ((Integer) get(menu, "selected")).intValue();
			press(before < row ? DOWN : UP);
			waitFor("the highlight to move", 5, () -> ((Integer) get(menu, "selected")).intValue() != before);
		}
	}

	public static Object box() {
		return get("MessageBox", "instance");
	}

	/** Waits for the message box to show the text. */
	public static void waitForBox(final String message) throws Exception {
		waitFor("a box saying " + message, 20,
				() -> (Boolean) get(box(), "visible") && message.equals(get(box(), "message")));
	}

	public static void waitForScreen(final String name) throws Exception {
		waitFor("the screen " + name, 30, () -> name.equals(screenName()) && get(canvas(), "nextScreen") == null);
	}

	public static int state(Object screen) {
		return ((Integer) get(screen, "screenState")).intValue();
	}

	public static int intOf(Object owner, String name) {
		return ((Integer) get(owner, name)).intValue();
	}

	public static long longOf(Object owner, String name) {
		return ((Long) get(owner, name)).longValue();
	}

	/** Main menu → Play → Single game: the player count picker. */
	public static void openPlayerCountPicker() throws Exception {
		pick(1);
		waitForScreen("BettingScreen");
		pick(1);
		waitFor("the player count picker", 10, () -> state(screen()) == 1);
	}

	/** The picker's highlighted count: the table before the deal. */
	public static void openSingleGame() throws Exception {
		openPlayerCountPicker();
		press(FIRE);
		waitForScreen("CardGameScreen");
		waitForBox(string(65));
	}
}
