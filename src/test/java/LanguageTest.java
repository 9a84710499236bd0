/*
 * Starts the MIDlet with a German JAD Language and checks the main menu, the Play screen and the
 * table's labels and items against strings read straight from the built resource file. The other
 * language files are then loaded through StringTable and compared entry by entry.
 * DefaultLanguageTest also uses the static table helper.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.DataInputStream;
import java.io.FileInputStream;

import org.junit.Test;

/** J16: the JAD's Language picks the string table every text comes from. */
public class LanguageTest {

	/**
	 * Reads exactly 99 strings in order with readUTF from under target/classes, indexed by the
	 * same ids StringTable.get uses; a file with fewer strings ends in EOFException.
	 */
	static String[] table(String file) throws Exception {
		DataInputStream in = new DataInputStream(new FileInputStream("target/classes" + file));
		String[] strings = new String[99];
		for (int i = 0; i < strings.length; i++) {
			strings[i] = in.readUTF();
		}
		in.close();
		return strings;
	}

	private static String[] pickOut(String[] strings, int... ids) {
		String[] out = new String[ids.length];
		for (int i = 0; i < ids.length; i++) {
			out[i] = strings[ids[i]];
		}
		return out;
	}

	@Test
	public void j16GermanJadShowsTheGermanTable() throws Exception {
		Phone.start("DE", "memory");
		Phone.toMainMenu();
		String[] german = table("/German_utf.txt");
		// Under the DE JAD, currentLanguage is 3.
		assertEquals(3, Phone.get("WPT", "currentLanguage"));
		assertArrayEquals(pickOut(german, 66, 67, 68, 69, 70, 71), (String[]) Phone.get(Phone.screen(), "items"));

		Phone.pick(1);
		Phone.waitForScreen("BettingScreen");
		assertArrayEquals(pickOut(german, 72, 73, 74, 75), (String[]) Phone.get(Phone.screen(), "items"));
		Phone.pick(1);
		Phone.waitFor("the player count picker", 10, () -> Phone.state(Phone.screen()) == 1);
		Phone.press(Phone.FIRE);
		Phone.waitForScreen("CardGameScreen");
		Phone.waitForBox(german[65]);
		assertArrayEquals(pickOut(german, 83, 84, 85, 86, 87, 88, 89, 90), (String[]) Phone.get(Phone.screen(), "labels"));
		assertArrayEquals(pickOut(german, 78, 79, 81, 82), (String[]) Phone.get(Phone.screen(), "items"));

		// the other languages' tables load whole through the same path
		String[] files = (String[]) Phone.get("WPT", "files");
		// Each file named in WPT.files is loaded and compared in full; German is loaded again
		// afterwards, so the MIDlet keeps the German texts.
		for (int i = 0; i < files.length; i++) {
			Phone.call("StringTable", "load", files[i]);
			assertArrayEquals(files[i], table(files[i]), (String[]) Phone.get("StringTable", "strings"));
		}
		Phone.call("StringTable", "load", "/German_utf.txt");
	}
}
