/*
 * Drives the running MIDlet through Phone: keys are pressed as a person would press them, and
 * fields and saved records are read by reflection, so each test checks both what is shown and what
 * is stored. The helpers at the top read the credits, the saved record and the table seats, and
 * wait for the human's turn. The MIDlet is started once per JVM and shared by all tests, which run
 * in name order, so every test calls Phone.toMainMenu first and returns there. Several tests set
 * credits or sound back to earlier values before returning, so later tests find the same state.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextField;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The jobs of JOBS.md, each through the running MIDlet as a person reaches it; every test starts and
 * ends on the main menu. Exit ends the MIDlet, so it runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class JobsTest {

	/**
	 * Settings.credits is a long, read back here as a boxed Long.
	 */
	private static long credits() {
		return ((Long) Phone.get("Settings", "credits")).longValue();
	}

	private static byte[] record() {
		// Record 0 is returned as raw bytes; the tests decode it at fixed offsets: a long at 0, a
		// byte at 8, an int at 11 and a string at 16.
		return (byte[]) Phone.call("RecordCodec", "loadRecord", Phone.string(0));
	}

	private static Object seat(int i) {
		// Seats are indexed 0 to 5 in the current screen's players array; j03 checks that index 1
		// is the human's seat.
		return ((Object[]) Phone.get(Phone.screen(), "players"))[i];
	}

	/** True while the table waits for the player to pick one of the offered actions. */
	private static boolean playersTurn() {
		// All five parts must hold together: the table screen, phase 1, the current player equal
		// to humanIndex, at least one option offered, and screenState 0, so neither the table menu
		// (1) nor the bet panel (2) is open.
		Object table = Phone.screen();
		return "CardGameScreen".equals(Phone.screenName()) && Phone.intOf(table, "phase") == 1
				&& Phone.intOf(table, "currentPlayer") == Phone.intOf("CardGameScreen", "humanIndex")
				&& Phone.intOf(table, "optionCount") > 0 && Phone.state(table) == 0;
	}

	private static void waitForPlayersTurn() throws Exception {
		// The check is repeated after 300 ms, so a turn that passes within that time is not taken
		// as the player's; 120 seconds leaves room for the other seats' moves.
		Phone.waitFor("the player's turn", 120, () -> {
			if (!playersTurn()) {
				return false;
			}
			Thread.sleep(300);
			return playersTurn();
		});
	}

	/** # → Quit → OK: back on the Play screen, then # to the main menu. */
	private static void leaveTable() throws Exception {
		Phone.press(Phone.POUND);
		// On the table, screenState 1 is the menu; its row 4 is picked, and FIRE on the box with
		// string 25 confirms.
		Phone.waitFor("the table menu", 10, () -> Phone.state(Phone.screen()) == 1);
		Phone.pick(4);
		Phone.waitForBox(Phone.string(25));
		Phone.press(Phone.FIRE);
		Phone.waitForScreen("BettingScreen");
		// Leaving the table must clear WPT.isInGame before # on the Play screen returns to the
		// main menu.
		assertFalse((Boolean) Phone.get("WPT", "isInGame"));
		Phone.press(Phone.POUND);
		Phone.toMainMenu();
	}

	@Test
	public void j01StartShowsLogoThenSplashThenMenu() throws Exception {
		// Phone.start does nothing once a MIDlet runs in this JVM, so the logo and splash are seen
		// only if this call starts it.
		Phone.start("EN", "memory");
		Phone.waitFor("the logo", 10, () -> "LogoScreen".equals(Phone.currentName()));
		Phone.waitFor("the loading picture", 60,
				() -> "SplashScreen".equals(Phone.screenName()) && Phone.get(Phone.screen(), "loadingImage") != null);
		// The start time is taken once the loading image is seen, so the splash picture must stay
		// at least 1400 ms after that.
		long shown = System.currentTimeMillis();
		Phone.waitFor("the splash picture", 10, () -> Phone.get(Phone.screen(), "loadingImage") == null);
		assertTrue(System.currentTimeMillis() - shown >= 1400);
		Phone.waitFor("the splash to load", 20, () -> (Boolean) Phone.get(Phone.screen(), "loaded"));
		// The version text is string 46 followed by 1.0.0.
		assertEquals(Phone.string(46) + "1.0.0", Phone.get(Phone.canvas(), "versionText"));
		assertEquals(Phone.string(65), Phone.get(Phone.canvas(), "pressAnyKey"));
		Phone.press(Phone.FIRE);
		Phone.toMainMenu();
	}

	@Test
	public void j02MainMenuWrapsAndAsksBeforeExit() throws Exception {
		Phone.toMainMenu();
		Object menu = Phone.screen();
		assertArrayEquals(new String[] { Phone.string(66), Phone.string(67), Phone.string(68), Phone.string(69),
				Phone.string(70), Phone.string(71) }, (String[]) Phone.get(menu, "items"));
		// Rows are one-based: from row 1, UP wraps to row 6, and DOWN from row 6 wraps back to row
		// 1.
		Phone.highlight(1);
		Phone.press(Phone.UP);
		Phone.waitFor("the highlight to wrap to Exit", 5, () -> Phone.intOf(menu, "selected") == 6);
		Phone.press(Phone.DOWN);
		Phone.waitFor("the highlight to wrap to Play", 5, () -> Phone.intOf(menu, "selected") == 1);
		// The first # opens the box with string 51 and the second # closes it; WPT still being the
		// current MIDlet shows it kept running.
		Phone.press(Phone.POUND);
		Phone.waitForBox(Phone.string(51));
		Phone.press(Phone.POUND);
		Phone.waitFor("the box to close", 5, () -> !(Boolean) Phone.get(Phone.box(), "visible"));
		assertEquals("WPT", Phone.midlet().getClass().getName());
		Phone.toMainMenu();
	}

	@Test
	public void j03SingleGamePlaysAHandToItsResults() throws Exception {
		Phone.toMainMenu();
		Phone.openPlayerCountPicker();
		final Object picker = Phone.get("GameScreen", "scrollList");
		// The picker's items are a Vector of strings; the highlight moves one key at a time until
		// it reaches the entry "4".
		final int four = ((Vector) Phone.get(picker, "items")).indexOf("4");
		while (Phone.intOf(picker, "selectedIndex") != four) {
			Phone.press(Phone.intOf(picker, "selectedIndex") < four ? Phone.DOWN : Phone.UP);
		}
		Phone.press(Phone.FIRE);
		Phone.waitForScreen("CardGameScreen");
		Phone.waitForBox(Phone.string(65));
		// The chosen count is kept in Settings and saved as an int at offset 11 of the record.
		assertEquals(4, Phone.intOf("Settings", "playerCount"));
		assertEquals(4, Phone.call("RecordCodec", "readInt", record(), 11));
		// Four of the six seats are filled, and seat 1 is the human's and shows the player's name.
		Phone.waitFor("the player's seat", 10, () -> Phone.intOf("CardGameScreen", "humanIndex") == 1);
		int seats = 0;
		for (int i = 0; i < 6; i++) {
			seats += (Boolean) Phone.call(seat(i), "isOpen") ? 0 : 1;
		}
		assertEquals(4, seats);
		assertEquals(Phone.get("Settings", "playerName"), Phone.get(seat(1), "text"));

		final Object table = Phone.screen();
		// FIRE deals. The phases used here are 0 before the deal, 1 while betting and 2 for the
		// results.
		Phone.press(Phone.FIRE);
		Phone.waitFor("the deal", 20, () -> Phone.intOf(table, "phase") == 1);
		// The chips in play are summed from the snapshotBalance of the active seats at the deal,
		// to compare with the seats' values after the payout.
		long before = 0;
		for (int i = 0; i < 6; i++) {
			before += (Boolean) Phone.call(seat(i), "isActive") ? Phone.longOf(seat(i), "snapshotBalance") : 0;
		}
		boolean betPanelTried = false;
		// The human's turns are played for up to 300 seconds until phase 2; between turns the loop
		// polls every 100 ms.
		long end = System.currentTimeMillis() + 300000;
		while (Phone.intOf(table, "phase") != 2 && System.currentTimeMillis() < end) {
			if (!playersTurn()) {
				Thread.sleep(100);
				continue;
			}
			int[] types = (int[]) Phone.get(table, "optionTypes");
			boolean[] enabled = (boolean[]) Phone.get(table, "optionEnabled");
			int bet = -1;
			// Of the enabled options with type 5 or 6 (bet or raise), the last one is taken.
			for (int i = 0; i < Phone.intOf(table, "optionCount"); i++) {
				if (enabled[i] && (types[i] == 5 || types[i] == 6)) {
					bet = i;
				}
			}
			if (bet >= 0 && !betPanelTried) {
				// bet/raise opens the bet panel; # cancels it, select confirms the bet
				betPanelTried = true;
				// Keys '1' onward (code 49 onward) pick the option at index key - 49, so 49 + bet
				// picks the bet option, which opens screenState 2.
				Phone.press(49 + bet);
				Phone.waitFor("the bet panel", 10, () -> Phone.state(table) == 2);
				Phone.press(Phone.POUND);
				Phone.waitFor("the bet panel to close", 10, () -> Phone.state(table) == 0);
				assertTrue(Phone.intOf(table, "optionCount") > 0);
				Phone.press(49 + bet);
				Phone.waitFor("the bet panel", 10, () -> Phone.state(table) == 2);
				Phone.press(Phone.FIRE);
			} else {
				// Every other turn takes the first option with '1'.
				Phone.press('1');
			}
			Phone.waitFor("the action to be taken", 30, () -> !playersTurn());
		}
		assertEquals("the hand ends on the results screen", 2, Phone.intOf(table, "phase"));
		// A winner is a filled seat with rank 0, and every active seat must have a bestCount of 5.
		// The final total may be below the starting total by fewer than 6 chips.
		boolean winner = false;
		long after = 0;
		for (int i = 0; i < 6; i++) {
			if (!(Boolean) Phone.call(seat(i), "isOpen")) {
				after += Phone.longOf(seat(i), "value");
				winner |= Phone.intOf(seat(i), "rank") == 0;
			}
			if ((Boolean) Phone.call(seat(i), "isActive")) {
				assertEquals(5, Phone.intOf(seat(i), "bestCount"));
			}
		}
		assertTrue(winner);
		assertTrue("the pot is paid out, less what a split leaves", before >= after && before - after < 6);

		Phone.press(Phone.FIRE);
		// After FIRE, either the next hand waits in phase 0 with a box showing, or the Play screen
		// returns when the player has no chips left.
		Phone.waitFor("the next hand or the Play screen", 30, () -> "BettingScreen".equals(Phone.screenName())
				|| Phone.intOf(table, "phase") == 0 && (Boolean) Phone.get(Phone.box(), "visible"));
		if ("BettingScreen".equals(Phone.screenName())) {
			// no chips left: back to the Play screen
			assertEquals(0, credits());
			Phone.press(Phone.POUND);
			Phone.toMainMenu();
			return;
		}
		// The human's seat value becomes the credits, which are saved as a long at offset 0 of the
		// record.
		assertEquals(Phone.longOf(seat(1), "value"), credits());
		assertEquals(credits(), Phone.call("RecordCodec", "readLong", record(), 0));
		leaveTable();
	}

	@Test
	public void j04TournamentChargesTheBuyInAndNeedsIt() throws Exception {
		Phone.toMainMenu();
		// With 1500 credits, the 500 buy-in shown with string 26 is charged: 1500 - 500 leaves
		// 1000, which is kept and saved, and each of the six seats starts with 500.
		Phone.call("Settings", "setCredits", Long.valueOf(1500));
		Phone.pick(1);
		Phone.waitForScreen("BettingScreen");
		Phone.pick(2);
		Phone.waitForBox(Phone.string(26) + "500");
		Phone.press(Phone.FIRE);
		Phone.waitForScreen("CardGameScreen");
		Phone.waitForBox(Phone.string(11) + "500" + Phone.string(12) + "1500" + Phone.string(13) + "800"
				+ Phone.string(14) + "500" + Phone.string(15) + "200" + Phone.string(16) + "0" + Phone.string(17) + "0");
		assertEquals(1000, credits());
		assertEquals(1000L, Phone.call("RecordCodec", "readLong", record(), 0));
		Phone.press(Phone.FIRE);
		Phone.waitForBox(Phone.string(65));
		for (int i = 0; i < 6; i++) {
			assertEquals(500, Phone.longOf(seat(i), "value"));
		}
		leaveTable();

		// With 100 credits, below the 500 buy-in, confirming shows strings 27 and 28 around 500.
		// The Play screen stays, no game starts and the credits are unchanged; they are then reset
		// to 1500 for later tests.
		Phone.call("Settings", "setCredits", Long.valueOf(100));
		Phone.pick(1);
		Phone.waitForScreen("BettingScreen");
		Phone.pick(2);
		Phone.waitForBox(Phone.string(26) + "500");
		Phone.press(Phone.FIRE);
		Phone.waitForBox(Phone.string(27) + "500" + Phone.string(28));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the box to close", 5, () -> !(Boolean) Phone.get(Phone.box(), "visible"));
		assertEquals("BettingScreen", Phone.screenName());
		assertFalse((Boolean) Phone.get("WPT", "isInGame"));
		assertEquals(100, credits());
		Phone.call("Settings", "setCredits", Long.valueOf(1500));
		Phone.press(Phone.POUND);
		Phone.toMainMenu();
	}

	@Test
	public void j05TableMenuTogglesAndQuits() throws Exception {
		Phone.toMainMenu();
		Phone.openSingleGame();
		Phone.press(Phone.FIRE);
		// The menu is opened on the player's turn, so playersTurn must hold again once the menu
		// closes.
		waitForPlayersTurn();
		Phone.press(Phone.POUND);
		Phone.waitFor("the table menu", 10, () -> Phone.state(Phone.screen()) == 1);
		assertTrue((Boolean) Phone.get("CardGameScreen", "showMenu"));
		// Rows 1 to 3 of the table menu match these three settings in order. Picking a row flips
		// its setting and FIRE flips it back, so each ends as it was.
		String[] settings = { "soundEnabled", "autoBlinds", "fastTable" };
		for (int row = 1; row <= 3; row++) {
			final String name = settings[row - 1];
			final boolean was = (Boolean) Phone.get("Settings", name);
			Phone.pick(row);
			Phone.waitFor(name + " to toggle", 5, () -> (Boolean) Phone.get("Settings", name) != was);
			Phone.press(Phone.FIRE);
			Phone.waitFor(name + " to toggle back", 5, () -> (Boolean) Phone.get("Settings", name) == was);
		}
		Phone.press(Phone.POUND);
		Phone.waitFor("the menu to close", 10, () -> Phone.state(Phone.screen()) == 0);
		assertFalse((Boolean) Phone.get("CardGameScreen", "showMenu"));
		assertTrue(playersTurn());
		leaveTable();
	}

	@Test
	public void j06GetCreditsTopsUpBelow1500() throws Exception {
		Phone.toMainMenu();
		Phone.pick(1);
		Phone.waitForScreen("BettingScreen");
		// Row 3 of Play raises 200 credits to 1500 and shows string 2 with the new total; picking
		// it again at 1500 shows string 4 instead.
		Phone.call("Settings", "setCredits", Long.valueOf(200));
		Phone.pick(3);
		Phone.waitForBox(Phone.string(2) + "1500");
		assertEquals(1500, credits());
		Phone.press(Phone.FIRE);
		Phone.pick(3);
		Phone.waitForBox(Phone.string(4));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the box to close", 5, () -> !(Boolean) Phone.get(Phone.box(), "visible"));
		Phone.press(Phone.POUND);
		Phone.toMainMenu();

		// At 0 credits, opening Play first shows string 61, and confirming it tops the credits up
		// to 1500 before the Play screen appears.
		Phone.call("Settings", "setCredits", Long.valueOf(0));
		Phone.pick(1);
		Phone.waitForBox(Phone.string(61));
		Phone.press(Phone.FIRE);
		Phone.waitForBox(Phone.string(2) + "1500");
		Phone.press(Phone.FIRE);
		assertEquals(1500, credits());
		Phone.waitForScreen("BettingScreen");
		Phone.press(Phone.POUND);
		Phone.toMainMenu();
	}

	@Test
	public void j07ShowProfileShowsNameAndCredits() throws Exception {
		Phone.toMainMenu();
		Phone.pick(2);
		Phone.waitForScreen("MenuScreen");
		final Object menu = Phone.screen();
		Phone.pick(1);
		// Row 1 of the Player menu shows the profile in screenState 1. The labels are string 59, a
		// space and the name, and string 60, a dollar sign and the credits.
		Phone.waitFor("the profile", 10, () -> Phone.state(menu) == 1);
		assertEquals(Phone.string(59) + " " + Phone.get("Settings", "playerName"), Phone.get(menu, "nameLabel"));
		assertEquals(Phone.string(60) + "$" + credits(), Phone.get(menu, "balanceLabel"));
		Phone.press(Phone.POUND);
		Phone.waitFor("the Player menu", 10, () -> Phone.state(menu) == 0);
		Phone.press(Phone.POUND);
		Phone.toMainMenu();
	}

	/**
	 * The text field is filled, then the form's named Command is fired through the display, as a
	 * soft key would do.
	 */
	private static void submitName(Object form, String name, String command) {
		((TextField) Phone.get(form, "nameField")).setString(name);
		Phone.display().commandAction((Command) Phone.get(form, command), Phone.current());
	}

	/**
	 * An error shows as an Alert titled with string 8 and holding the given text; the form then
	 * becomes current again without any key.
	 */
	private static void expectError(final Object form, String message) throws Exception {
		Phone.waitFor("an alert", 5, () -> Phone.current() instanceof Alert);
		assertEquals(Phone.string(8), Phone.current().getTitle());
		assertEquals(message, ((Alert) Phone.current()).getString());
		Phone.waitFor("the form again", 5, () -> Phone.current() == form);
	}

	@Test
	public void j08ChangeNameRejectsEmptyAndOtherCharacters() throws Exception {
		Phone.toMainMenu();
		Phone.pick(2);
		Phone.waitForScreen("MenuScreen");
		Phone.pick(2);
		Phone.waitFor("the name form", 10, () -> "NameForm".equals(Phone.currentName()));
		final Object form = Phone.current();
		// Names are capped at 7 characters. An empty name gives string 10, "AB-1" gives string 9,
		// and "ACE7" is accepted.
		assertEquals(7, ((TextField) Phone.get(form, "nameField")).getMaxSize());
		submitName(form, "", "okCommand");
		expectError(form, Phone.string(10));
		submitName(form, "AB-1", "okCommand");
		expectError(form, Phone.string(9));
		submitName(form, "ACE7", "okCommand");
		Phone.waitFor("the game again", 5, () -> Phone.current() == Phone.canvas());
		assertEquals("ACE7", Phone.get("Settings", "playerName"));
		// The 4-character name is saved as a string at offset 16 of the record and read back with
		// length 4.
		assertEquals("ACE7", Phone.call("RecordCodec", "readString", record(), 16, 4));

		Phone.pick(2);
		Phone.waitFor("the name form", 10, () -> "NameForm".equals(Phone.currentName()));
		// backCommand leaves the form, and ZZZ is not kept.
		submitName(Phone.current(), "ZZZ", "backCommand");
		Phone.waitFor("the game again", 5, () -> Phone.current() == Phone.canvas());
		assertEquals("ACE7", Phone.get("Settings", "playerName"));
		Phone.press(Phone.POUND);
		Phone.toMainMenu();
	}

	/** On the Options screen: Sound, a side of its pop-up, then select or #. */
	private static void soundPopUp(int side, int closeKey) throws Exception {
		final Object options = Phone.screen();
		Phone.pick(1);
		Phone.waitFor("the Sound pop-up", 10, () -> Phone.state(options) == 1);
		// LEFT sets sound on and RIGHT sets it off, each stored at once. The close key then
		// decides whether OptionsScreen saves the value or reloads the stored one.
		Phone.press(side);
		assertEquals("the pop-up stores its value on every key", side == Phone.LEFT, Phone.get("Settings", "soundEnabled"));
		Phone.press(closeKey);
		Phone.waitFor("the options", 10, () -> Phone.state(options) == 0);
	}

	@Test
	public void j09OptionsKeepOnSelectAndDropOnCancel() throws Exception {
		Phone.toMainMenu();
		Phone.pick(3);
		Phone.waitForScreen("OptionsScreen");
		// RIGHT then FIRE saves sound off, so byte 8 of the record becomes 0. LEFT then # reloads
		// the stored off. LEFT then FIRE saves on, so byte 8 becomes 1.
		soundPopUp(Phone.RIGHT, Phone.FIRE);
		assertFalse((Boolean) Phone.get("Settings", "soundEnabled"));
		assertEquals(0, record()[8]);
		soundPopUp(Phone.LEFT, Phone.POUND);
		assertFalse("# drops the edit", (Boolean) Phone.get("Settings", "soundEnabled"));
		soundPopUp(Phone.LEFT, Phone.FIRE);
		assertTrue((Boolean) Phone.get("Settings", "soundEnabled"));
		assertEquals(1, record()[8]);
		Phone.pick(4);
		Phone.toMainMenu();
	}

	@Test
	public void j10HelpScrollsHalfAPage() throws Exception {
		Phone.toMainMenu();
		Phone.pick(4);
		Phone.waitForScreen("InfoScreen");
		final Object text = Phone.get("GameScreen", "scrollText");
		assertEquals(Phone.string(47), Phone.get(text, "text"));
		// One DOWN scrolls by half the text box's height, giving a scrollOffset of -half; UP
		// returns it to 0.
		final int half = Phone.intOf(text, "height") >> 1;
		Phone.press(Phone.DOWN);
		Phone.waitFor("a scroll down", 5, () -> Phone.intOf(text, "scrollOffset") == -half);
		Phone.press(Phone.UP);
		Phone.waitFor("a scroll up", 5, () -> Phone.intOf(text, "scrollOffset") == 0);
		Phone.press(Phone.POUND);
		Phone.toMainMenu();
	}

	@Test
	public void j11AboutShowsTheVersion() throws Exception {
		Phone.toMainMenu();
		Phone.pick(5);
		Phone.waitForScreen("InfoScreen");
		// The About text joins strings 48, 49 and 46, the version and string 50.
		assertEquals(Phone.string(48) + Phone.string(49) + Phone.string(46) + "1.0.0" + Phone.string(50),
				Phone.get(Phone.get("GameScreen", "scrollText"), "text"));
		Phone.press(Phone.POUND);
		Phone.toMainMenu();
	}

	@Test
	public void j13PauseBoxOnKey0AndWhenHidden() throws Exception {
		Phone.toMainMenu();
		// Key '0' on the main menu shows the box with string 97, the same box that appears when
		// the canvas is hidden.
		Phone.press('0');
		Phone.waitForBox(Phone.string(97));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the box to close", 5, () -> !(Boolean) Phone.get(Phone.box(), "visible"));

		Phone.openSingleGame();
		Phone.press(Phone.FIRE);
		waitForPlayersTurn();
		// Sound 0 is started, then hideNotify is called as when the phone hides the canvas; the
		// sound's state must become 1 and the box with string 97 must show.
		Object tune = ((Object[]) Phone.get(Phone.canvas(), "sounds"))[0];
		Phone.call(Phone.canvas(), "playSound", 0);
		Phone.call(Phone.canvas(), "hideNotify");
		assertEquals("the sound stops", 1, Phone.intOf(tune, "state"));
		Phone.waitForBox(Phone.string(97));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the box to close", 5, () -> !(Boolean) Phone.get(Phone.box(), "visible"));
		leaveTable();
	}

	/**
	 * Sums playCount over all the canvas's sounds, so any rise means some sound played.
	 */
	private static int plays() {
		Object[] sounds = (Object[]) Phone.get(Phone.canvas(), "sounds");
		int plays = 0;
		for (int i = 0; i < sounds.length; i++) {
			plays += Phone.intOf(sounds[i], "playCount");
		}
		return plays;
	}

	/**
	 * Opens and declines the box with string 51; j15 uses it as an action that plays a sound while
	 * sound is on.
	 */
	private static void askExitAndDecline() throws Exception {
		Phone.press(Phone.POUND);
		Phone.waitForBox(Phone.string(51));
		Phone.press(Phone.POUND);
		Phone.waitFor("the box to close", 5, () -> !(Boolean) Phone.get(Phone.box(), "visible"));
	}

	/**
	 * Flips soundEnabled through Options, pressing RIGHT when it is on and LEFT when it is off,
	 * and saves with FIRE; j15 calls it twice, so sound ends on.
	 */
	private static void toggleSound() throws Exception {
		Phone.pick(3);
		Phone.waitForScreen("OptionsScreen");
		soundPopUp((Boolean) Phone.get("Settings", "soundEnabled") ? Phone.RIGHT : Phone.LEFT, Phone.FIRE);
		Phone.pick(4);
		Phone.toMainMenu();
	}

	@Test
	public void j15SoundsPlayOnlyWhileSoundIsOn() throws Exception {
		Phone.toMainMenu();
		assertTrue((Boolean) Phone.get("Settings", "soundEnabled"));
		int before = plays();
		askExitAndDecline();
		assertTrue(plays() > before);

		toggleSound();
		assertFalse((Boolean) Phone.get("Settings", "soundEnabled"));
		before = plays();
		askExitAndDecline();
		assertEquals(before, plays());
		toggleSound();
	}

	/** J12; it ends the MIDlet, so it runs last. */
	@Test
	public void j99ExitShowsTheCopyrightThenEnds() throws Exception {
		Phone.toMainMenu();
		// Row 6, then FIRE on the box with string 51, shows LogoScreen at stage 3 for at least
		// 1500 ms before another MIDlet becomes current; after this no test can use the MIDlet in
		// this JVM.
		Phone.pick(6);
		Phone.waitForBox(Phone.string(51));
		Phone.press(Phone.FIRE);
		Phone.waitFor("the copyright screen", 10, () -> "LogoScreen".equals(Phone.currentName()));
		assertEquals(3, Phone.intOf("LogoScreen", "stage"));
		long shown = System.currentTimeMillis();
		Phone.waitFor("the launcher", 10, () -> !"WPT".equals(Phone.midlet().getClass().getName()));
		assertTrue(System.currentTimeMillis() - shown >= 1500);
	}
}
