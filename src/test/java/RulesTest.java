/*
 * Tests the game's rules by reaching, by name through Phone, into the MIDlet once it is at its
 * main menu. Cards are given as short strings such as "KH", turned into card values, and then
 * scored as single hands, compared in pairs, or dealt to seats for a showdown on the shared table.
 * Further tests cover the pot split, tournament prizes and credits, the blank-name default,
 * RecordCodec's encodings, and the menu, text and list widgets. The table and its six seats are
 * shared by every test, so the showdown helper resets all seats before it deals.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.atomic.AtomicReference;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on, run in the started MIDlet. */
public class RulesTest {

	/**
	 * This is the CardGameScreen instance, read once and reused by every test in the class.
	 */
	private static Object table;

	@BeforeClass
	public static void startAtTheMainMenu() throws Exception {
		// The MIDlet is brought to its main menu once for the whole class, before the table is
		// read.
		Phone.toMainMenu();
		table = Phone.get("CardGameScreen", "instance");
	}

	/** "AS KH TD 2C": ranks A 2-9 T J Q K, suits S H D C, as Card values. */
	private static void deal(Object hand, String cards) {
		String[] names = cards.split(" ");
		for (int i = 0; i < names.length; i++) {
			// The index plus one gives ranks 1 to 13. The card value is suit*13 + rank - 1; for
			// example "KH" has rank 13 and suit 1, which gives 1*13 + 13 - 1 = 25, and "AS" gives
			// 0.
			int rank = "A23456789TJQK".indexOf(names[i].charAt(0)) + 1;
			int suit = "SHDC".indexOf(names[i].charAt(1));
			Phone.call(hand, "addCard", suit * 13 + rank - 1);
		}
	}

	/** Scores seven cards as dealCards does, with the best five gathered. */
	private static Object hand(String cards) {
		Object hand = Phone.newInstance("PokerHand");
		deal(hand, cards);
		// The dealing flag is raised only around the scoring call and lowered right after it, so
		// the shared table is not left in a dealing state.
		Phone.set(table, "dealing", Boolean.TRUE);
		Phone.call(hand, "scoreHand", 0, 7);
		Phone.set(table, "dealing", Boolean.FALSE);
		return hand;
	}

	private static int compare(String a, String b) {
		return ((Integer) Phone.call(hand(a), "rankAgainst", hand(b))).intValue();
	}

	@Test
	public void pokerHandGradesEachKindInOrder() {
		String[] hands = {
			"AS KS QS JS TS 2H 3D", // royal flush
			"9H 8H 7H 6H 5H KD 2C", // straight flush
			"AD 2D 3D 4D 5D KC 9H", // ace-low straight flush
			"7S 7H 7D 7C KS 2H 3D", // four of a kind
			"KS KH KD 4C 4S 9H 2D", // full house
			"AS 9S 7S 4S 2S KH QD", // flush
			"AS KH QD JC TS 3H 2D", // ace-high straight
			"9S 8H 7D 6C 5S KH 2D", // straight
			"AS 2H 3D 4C 5S KH 9D", // ace-low straight
			"QS QH QD 9C 5S 3H 2D", // three of a kind
			"JS JH 4D 4C AS 8H 2D", // two pair
			"TS TH 8D 6C 4S 3H 2D", // pair
			"AS JH 9D 7C 5S 3H 2D", // high card
		};
		for (int i = 0; i < hands.length; i++) {
			Object hand = hand(hands[i]);
			// The expected grade is the position in this list plus one, so 1 is a royal flush and
			// 13 is high card; a smaller number means a stronger hand. Ace-low straights and
			// ace-low straight flushes get grades of their own.
			assertEquals(hands[i], i + 1, Phone.intOf(hand, "handRank"));
			assertEquals(hands[i], 5, Phone.intOf(hand, "bestCount"));
		}
		// an ace below a six-high straight is no wheel
		assertEquals(8, Phone.intOf(hand("AS 2H 3D 4C 5S 6H 9D"), "handRank"));
		// The same cards, all in diamonds, grade 2 as an ordinary straight flush.
		assertEquals(2, Phone.intOf(hand("AD 2D 3D 4D 5D 6D 9H"), "handRank"));
		// a six-card flush shows the five highest, not the first five dealt
		Object[] best = (Object[]) Phone.get(hand("2S 3S KS QS JS 9S 4H"), "bestCards");
		int[] ranks = new int[5];
		for (int i = 0; i < 5; i++) {
			ranks[i] = Phone.intOf(best[i], "rank");
		}
		// Of the six spades 2, 3, 9, J, Q and K, only the 2 is dropped, and the best five come
		// back in ascending rank.
		assertArrayEquals(new int[] { 3, 9, 11, 12, 13 }, ranks);
	}

	@Test
	public void rankAgainstComparesScoresThenKickers() {
		// rankAgainst gives 1 when the first hand wins, -1 when it loses and 0 on a tie.
		assertEquals(1, compare("KS KH 9D 6C 4S 3H 2D", "QS QH 9C 6D 4H 3S 2C"));
		assertEquals(1, compare("KS KH AD 8C 6S 3H 2D", "KD KC QD 8H 6D 3S 2C"));
		assertEquals(-1, compare("KD KC QD 8H 6D 3S 2C", "KS KH AD 8C 6S 3H 2D"));
		assertEquals(0, compare("KS KH AD 8C 6S 3H 2D", "KD KC AS 8H 6D 3S 2C"));
		assertEquals(1, compare("TS 9H 8D 7C 6S 2H 2D", "9S 8H 7D 6C 5S 2C 2S"));
		assertEquals(1, compare("AS KH QD JC TS 3H 2D", "KS QH JD TC 9S 3D 2C"));
		// Aces and twos beat kings and queens: the higher top pair decides before the second pair
		// is looked at.
		assertEquals(1, compare("AS AH 2D 2C 7S 5H 9D", "KS KH QD QC 7D 5C 9S"));
		assertEquals(1, compare("AH 6H 4H 3H 2H KD 9C", "KS QS JS 9S 7S 2H 3D"));
		// Both hands hold two sets of three, so each is a full house of kings; the fours beat the
		// threes.
		assertEquals(1, compare("KS KH KD 4C 4S 4H 2D", "KD KC KH 3C 3S 3H AC"));
		// only the best five count: the sixth and seventh cards decide nothing
		assertEquals(0, compare("AS JH 9D 7C 5S 3H 2D", "AD JC 9H 7S 5D 4C 2H"));
	}

	private static Object seat(int i) {
		return ((Object[]) Phone.get(table, "players"))[i];
	}

	/** Seats 0-2 play these hands with 1000 chips each; the others are empty. */
	private static void showdown(String... hands) {
		// All six seats are reset on every call, so hands from an earlier test never carry over;
		// seats beyond the hands given get no cards.
		for (int i = 0; i < 6; i++) {
			Object seat = seat(i);
			Phone.call(seat, "reset");
			Phone.call(seat, "resetHand");
			if (i < hands.length) {
				Phone.set(seat, "type", Character.valueOf('s'));
				Phone.set(seat, "value", Long.valueOf(1000));
				Phone.call(seat, "snapshot");
				deal(seat, hands[i]);
			}
		}
		Phone.call(table, "dealCards");
	}

	@Test
	public void tiedWinnersSplitThePot() {
		showdown("KS KH AD 8C 6S 3H 2D", "KD KC AS 8H 6D 3S 2C", "QS QH 9C 6H 4D 3C 2S");
		// Both king hands with an ace kicker tie at rank 0, the queens come next at 1, and an
		// empty seat gets -1.
		assertEquals(0, Phone.intOf(seat(0), "rank"));
		assertEquals(0, Phone.intOf(seat(1), "rank"));
		assertEquals(1, Phone.intOf(seat(2), "rank"));
		assertEquals(-1, Phone.intOf(seat(3), "rank"));
		// The 300 is split between the two rank-0 seats, 150 each, which gives 1000 + 150 = 1150;
		// seat 2 gets nothing.
		Phone.call(table, "distributePayout", 0, Long.valueOf(300));
		assertEquals(1150, Phone.longOf(seat(0), "value"));
		assertEquals(1150, Phone.longOf(seat(1), "value"));
		assertEquals(1000, Phone.longOf(seat(2), "value"));
	}

	@Test
	public void aShortWinnerLeavesWhatHeCouldNotCoverToTheNext() {
		showdown("AS AH 9D 7C 5S 3H 2D", "KS KH 9C 7D 5H 3S 2C", "QS QH 9H 7S 5D 3C 2S");
		// seat 0 went all in for 100 where the two others put in 200 each
		Phone.set(seat(0), "value", Long.valueOf(0));
		for (int i = 0; i < 3; i++) {
			Phone.set(seat(i), "chipsIn", Long.valueOf(i == 0 ? 100 : 200));
		}
		// Seat 0 matched only 100 of the others' 200, so 100 from each of them, 200 in all, is
		// marked as short, and the pot is 100 + 200 + 200 = 500.
		Phone.call(table, "settleRound");
		assertEquals(200, Phone.longOf(seat(0), "shortAmount"));
		assertEquals(500, Phone.longOf(table, "pot"));
		// Seat 0 wins only what it covered, 100 from each of the three seats, giving 300. The 200
		// left over goes to the kings on seat 1, giving 1000 + 200 = 1200.
		Phone.call(table, "distributePayout", 0, Long.valueOf(500));
		assertEquals(300, Phone.longOf(seat(0), "value"));
		assertEquals(1200, Phone.longOf(seat(1), "value"));
		assertEquals(1000, Phone.longOf(seat(2), "value"));
	}

	/** Calls checkGameOver as the tournament does after a hand and closes its box with OK. */
	private static boolean gameOver(int alive, int atStart, long playersChips, String message) throws Exception {
		Phone.set(table, "tournament", Boolean.TRUE);
		Phone.set(table, "prizes", new long[] { 1500, 800, 500, 200, 0, 0 });
		Phone.set("CardGameScreen", "humanIndex", Integer.valueOf(1));
		Phone.set(table, "aliveCount", Integer.valueOf(alive));
		Phone.set(table, "playersAtStart", Integer.valueOf(atStart));
		Phone.set(seat(1), "value", Long.valueOf(playersChips));
		final AtomicReference<Object> over = new AtomicReference<Object>();
		// checkGameOver runs on its own thread, because it does not return while its message box
		// is open; this thread waits for the box text and presses FIRE to close it.
		Thread hand = new Thread() {
			public void run() {
				over.set(Phone.call(table, "checkGameOver"));
			}
		};
		hand.start();
		if (message != null) {
			Phone.waitForBox(message);
			Phone.press(Phone.FIRE);
		}
		// The join has a time limit, and the tournament flag is cleared afterward so later tests
		// play a normal table.
		hand.join(20000);
		Phone.set(table, "tournament", Boolean.FALSE);
		return ((Boolean) over.get()).booleanValue();
	}

	@Test
	public void tournamentPlacesAndSharedPrizes() throws Exception {
		Phone.call("Settings", "setCredits", Long.valueOf(1000));
		// With one player alive the human at seat 1 has won and takes the first prize of 1500, so
		// credits go from 1000 to 2500.
		assertTrue(gameOver(1, 6, 3000, Phone.string(42) + Phone.string(37) + Phone.string(43) + "1500. |"));
		assertEquals(2500L, Phone.get("Settings", "credits"));
		// busted with two left of six: places 3 to 6 share 500 + 200 + 0 + 0
		assertTrue(gameOver(2, 6, 0, Phone.string(42) + Phone.string(39) + Phone.string(43) + "175. |4" + Phone.string(35)));
		assertEquals(2675L, Phone.get("Settings", "credits"));
		// Three players remain and the human still has chips, so the game is not over, no box
		// opens, and credits stay the same.
		assertFalse(gameOver(3, 6, 500, null));
		assertEquals(2675L, Phone.get("Settings", "credits"));
	}

	@Test
	public void aBlankNameComesBackAsTheDefault() {
		String name = (String) Phone.get("Settings", "playerName");
		// After a save and a load, a name made only of spaces comes back as the default name. The
		// original name is put back and saved afterward for the tests that follow.
		Phone.set("Settings", "playerName", "   ");
		Phone.call("Settings", "save");
		Phone.call("Settings", "load");
		assertEquals(Phone.string(1), Phone.get("Settings", "playerName"));
		Phone.set("Settings", "playerName", name);
		Phone.call("Settings", "save");
	}

	@Test
	public void recordCodecBase95AndLittleEndian() {
		char[] chars = new char[10];
		// 96 is 1*95 + 1, so both digits are 1, and each is written as '"', the character one
		// above space.
		assertEquals(2, RecordCodec.packBase95(chars, 0, 96, 2));
		assertEquals('"', chars[0]);
		assertEquals('"', chars[1]);
		// This value is 95^8 - 1, the largest number eight base-95 digits can hold, and it must
		// come back unchanged.
		RecordCodec.packBase95(chars, 2, 6634204312890624L, 8);
		assertEquals(6634204312890624L, RecordCodec.unpackBase95(chars, 2, 8));

		byte[] bytes = new byte[12];
		// The low byte is written first: index 0 holds 1 and index 7 holds the top byte 0x80. The
		// sign comes back unchanged for -2 as well.
		assertEquals(8, RecordCodec.writeLong(bytes, 0, 0x8000000000000001L));
		assertEquals(1, bytes[0]);
		assertEquals((byte) 0x80, bytes[7]);
		assertEquals(0x8000000000000001L, RecordCodec.readLong(bytes, 0));
		RecordCodec.writeLong(bytes, 0, -2L);
		assertEquals(-2L, RecordCodec.readLong(bytes, 0));
		// The int takes four bytes at offset 8, with the low byte 0xBE first.
		assertEquals(4, RecordCodec.writeInt(bytes, 8, 0xCAFEBABE));
		assertEquals((byte) 0xBE, bytes[8]);
		assertEquals(0xCAFEBABE, RecordCodec.readInt(bytes, 8));
	}

	@Test
	public void menuListWrapsAndSkipsDisabledRows() {
		Object menu = Phone.newInstance("MenuList");
		Phone.set(menu, "items", new String[] { "A", "B", "C" });
		Phone.set(menu, "disabled", new boolean[] { false, true, false });
		// Starting from row 1, DOWN skips the disabled second row and lands on 3. A second DOWN
		// wraps round to 1, and UP from 1 wraps back to 3.
		Phone.call(menu, "navigate", Phone.DOWN, 1, 3);
		assertEquals(3, Phone.intOf(menu, "selected"));
		Phone.call(menu, "navigate", Phone.DOWN, 1, 3);
		assertEquals(1, Phone.intOf(menu, "selected"));
		Phone.call(menu, "navigate", Phone.UP, 1, 3);
		assertEquals(3, Phone.intOf(menu, "selected"));
		assertFalse((Boolean) Phone.get(menu, "exitRequested"));
		// FIRE with row 3 selected sets exitRequested.
		Phone.call(menu, "navigate", Phone.FIRE, 1, 3);
		assertTrue((Boolean) Phone.get(menu, "exitRequested"));
	}

	@Test
	public void scrollTextStopsAtTheEnds() {
		Object text = Phone.newInstance("ScrollText");
		Phone.call(text, "setup", Phone.string(47), 10, 30, 103, 73, 1, 4, Phone.get(Phone.canvas(), "menuFont"));
		int bottom = 73 - Phone.intOf(text, "textHeight");
		// The text must be taller than the 73-pixel height by more than 36, so the scroll loops
		// below really move.
		assertTrue(bottom < -36);
		// Each step down that returns true must stay at or above bottom, and the last step must
		// land on bottom exactly.
		while ((Boolean) Phone.call(text, "scroll", Phone.DOWN)) {
			assertTrue(Phone.intOf(text, "scrollOffset") >= bottom);
		}
		assertEquals(bottom, Phone.intOf(text, "scrollOffset"));
		while ((Boolean) Phone.call(text, "scroll", Phone.UP)) {
		}
		assertEquals(0, Phone.intOf(text, "scrollOffset"));

		Phone.call(text, "setup", "OK", 10, 30, 103, 73, 1, 4, Phone.get(Phone.canvas(), "menuFont"));
		// Text short enough to fit does not scroll, and the offset stays 0.
		assertFalse((Boolean) Phone.call(text, "scroll", Phone.DOWN));
		assertEquals(0, Phone.intOf(text, "scrollOffset"));
	}

	@Test
	public void scrollListSelectsCancelsAndKeepsTheSelectionInView() {
		Object list = Phone.newInstance("ScrollList");
		Phone.call(list, "configure", 20, 64, 50, 9, 2, 10, 3);
		for (int i = 6; i >= 2; i--) {
			Phone.call(list, "addItem", String.valueOf(i));
		}
		assertEquals(2, Phone.intOf(list, "scrollOffset"));
		// FIRE answers with a non-negative pick, POUND with -2, and a DOWN move with -1.
		assertEquals(3, Phone.call(list, "handleKey", Phone.FIRE));
		assertEquals(-2, Phone.call(list, "handleKey", Phone.POUND));
		assertEquals(-1, Phone.call(list, "handleKey", Phone.DOWN));
		assertEquals(-1, Phone.call(list, "handleKey", Phone.DOWN));
		assertEquals(4, Phone.intOf(list, "selectedIndex"));
		// Two DOWN presses take the selection to index 4, and the offset moves to 3 to keep it in
		// view.
		assertEquals(3, Phone.intOf(list, "scrollOffset"));
		for (int i = 0; i < 5; i++) {
			Phone.call(list, "handleKey", Phone.UP);
		}
		assertEquals(0, Phone.intOf(list, "selectedIndex"));
		assertEquals(0, Phone.intOf(list, "scrollOffset"));
		// The items keep the order they were added in.
		assertArrayEquals(new Object[] { "6", "5", "4", "3", "2" }, ((java.util.Vector) Phone.get(list, "items")).toArray());

		Object empty = Phone.newInstance("ScrollList");
		// With no items, a key press and a paint must both finish without throwing.
		Phone.call(empty, "configure", 20, 64, 50, 9, 2, 10, 0);
		Phone.call(empty, "handleKey", Phone.DOWN);
		Phone.call(empty, "paint", Image.createImage(128, 128).getGraphics());
	}
}
