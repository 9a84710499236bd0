import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** J16 with no Language line in the JAD: the MIDlet starts, in English. */
public class DefaultLanguageTest {

	@Test
	public void j16NoLanguageLineGivesEnglish() throws Exception {
		Phone.start(null, "memory");
		Phone.toMainMenu();
		assertEquals(0, Phone.get("WPT", "currentLanguage"));
		assertEquals(LanguageTest.table("/English_utf.txt")[66], ((String[]) Phone.get(Phone.screen(), "items"))[0]);
	}
}
