import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/*
	Custom image-font text engine.
	
	Manages a strip image containing all supported glyphs and provides
	full text layout: single-line drawing, word-wrapped multi-line drawing,
	text measurement, and alignment (left, center, right).
	
	Special characters:
	  '|' (0x7C) — treated as a forced line-break separator in wrapped text.
	
	Supported extended characters (drawn via glyphIndex lookup):
	  ¡, ©, °, º, ¿, À/à, Á/á, Ä/ä, È/è, É/é, Ì, Í/í, Ó/ó, Ö/ö, Ù, Ú/ú, Ü/ü, ß, ç, ê, ñ, ô, „
	  All other characters above 0xA0 render with the glyph at position 32.
	
	Glyph layout:
	  Printable ASCII starts at strip position 0 (character 0x21); lowercase
	  letters share the uppercase glyphs.
	  Extended characters use strip positions 94–125 via glyphIndex mapping.
*/

public final class TextRenderer {

	public ImageStrip glyphs;

	public static char separator = '|';

	public TextRenderer() {
		glyphs = new ImageStrip();
	}

	/**
	 * frameOffsets goes straight to ImageStrip.load and defines the glyph segments that every
	 * index below refers to.
	 */
	public final void loadGlyphs(Image image, short[] frameOffsets) {
		glyphs.load(image, frameOffsets);
	}

	public final int drawChar(Graphics g, char ch, int x, int y) {
		return drawCharColored(g, ch, x, y, -1);
	}

	private int drawCharColored(Graphics g, char ch, int x, int y, int bgColor) {
		// Space and control characters, 127 to 160 included, draw nothing and advance 2 pixels, as
		// charWidth measures them.
		if (ch <= 32 || (ch >= 127 && ch <= 160)) {
			return 2;
		}

		// The strip begins at '!' (0x21). For example, 'A' (0x41) maps to index 32.
		int idx = ch - 33;

		// Lowercase a–z reuses the uppercase glyphs. For example, 'a' (0x61) gives 64 - 32 = 32,
		// the same as 'A'.
		if (ch > 0x60 && ch < 0x7B) {
			idx -= 32;
		}

		if (ch > 160) {
			idx = glyphIndex(ch);
		}

		int w = glyphs.segmentWidth(idx);

		// A bgColor of -1 means no background box.
		if (-1 != bgColor) {
			g.setClip(0, 0, GameCanvasBase.screenWidth,
					GameCanvasBase.screenHeight);
			g.setColor(bgColor);
			// The box is one pixel wider on each side and raised to match the glyph, which is
			// drawn 2 pixels above y.
			g.fillRect(x - 1, y - 1 - 1, w + 2, glyphs.frameHeight + 2);
		}

		glyphs.drawSegment(g, x, y - 2, idx);
		return w;
	}

	public final void drawText(Graphics g, String text, int x, int y, int gap) {
		drawTextAligned(g, text, x, y, gap, 0, 0, -1);
	}

	public final void drawTextAt(Graphics g, String text, int x, int y, int gap,
			int maxLen, int align) {
		drawTextAligned(g, text, x, y, gap, maxLen, align, -1);
	}

	public final void drawTextAligned(Graphics g, String text, int x, int y,
			int gap, int maxLen, int align, int bgColor) {
		g.setClip(0, 0, 128, 128);

		if (null == text) {
			return;
		}

		// A zero, negative or too-large maxLen means the whole string.
		if (maxLen <= 0 || maxLen > text.length()) {
			maxLen = text.length();
		}

		// Align 0 places x at the left edge, 1 at the centre and 2 at the right edge. Any other
		// value draws left-aligned. For example, a 40 px text centred at 64 starts at 44.
		switch (align) {
		case 0:
			break;
		case 1:
			x -= textWidth(text, gap, maxLen) >> 1;
			break;
		case 2:
			x -= textWidth(text, gap, maxLen);
			break;
		}

		for (int i = 0; i < maxLen; i++) {
			// The gap is added after every character, including the last.
			x += drawCharColored(g, text.charAt(i), x, y, bgColor) + gap;
		}
	}

	public final int charWidth(char ch) {
		if (ch <= 32 || ch >= 127) {

			if (ch > 160) {
				return glyphs.segmentWidth(glyphIndex(ch));
			}

			return 2;
		}

		int idx = ch - 33;

		if (ch > 0x60 && ch < 0x7B) {
			idx -= 32;
		}

		return glyphs.segmentWidth(idx);
	}

	/**
	 * A maxLen of 0 means the whole text. The width counts one gap per character, so "AB" with gap
	 * 1 measures wA + wB + 2.
	 */
	public final int textWidth(String text, int gap, int maxLen) {
		if (maxLen == 0) {
			maxLen = text.length();
		}

		int width = 0;

		if (text != null) {
			for (int i = 0; i < maxLen; i++) {
				width += charWidth(text.charAt(i)) + gap;
			}
		}

		return width;
	}

	public final int lineHeight() {
		return glyphs.frameHeight;
	}

	/**
	 * Upper- and lowercase forms share one glyph. Any character not listed gets strip position 32.
	 */
	private static int glyphIndex(char ch) {
		switch (ch) {
		case 0xA1:
			return 115;
		case 0xA9:
			return 120;
		case 0xB0:
			return 122;
		case 0xBA:
			return 123;
		case 0xBF:
			return 124;
		case 0xC0:
		case 0xE0:
			return 97;
		case 0xC1:
		case 0xE1:
			return 103;
		case 0xC4:
		case 0xE4:
			return 94;
		case 0xC8:
		case 0xE8:
			return 101;
		case 0xC9:
		case 0xE9:
			return 100;
		case 0xCC:
			return 98;
		case 0xCD:
		case 0xED:
			return 118;
		case 0xD3:
		case 0xF3:
			return 102;
		case 0xD6:
		case 0xF6:
			return 96;
		case 0xD9:
			return 99;
		case 0xDA:
		case 0xFA:
			return 104;
		case 0xDC:
		case 0xFC:
			return 95;
		case 0xDF:
			return 121;
		case 0xE7:
			return 112;
		case 0xEA:
			return 111;
		case 0xF1:
			return 119;
		case 0xF4:
			return 113;
		case 0x201E:
			return 125;
		default:
			return 32;
		}
	}

	/**
	 * Returns the height used. Lines outside y - lineHeight to y + clipH are measured but not
	 * drawn, so startOffset scrolls the text. Empty text returns -lineGap.
	 */
	public final int drawWrappedText(Graphics g, String text, int x, int y,
			int width, int clipH, int startOffset, int charGap, int lineGap) {
		if (null == text) {
			return 0;
		}

		int lh = lineHeight();
		int col = 0;
		int offsetX = x;
		int offsetY = y + startOffset;
		// Keeps one 'W' width in reserve. If 'W' is 7 px wide and width is 90, lines break after
		// 83 px.
		int wrapLimit = width - charWidth('W');

		int textLen = text.length();
		for (int i = 0; i < textLen; i++) {
			char c = text.charAt(i);

			if (c != separator) {
				if (offsetY > y - lh && offsetY < y + clipH) {
					col += drawChar(g, c, offsetX + col, offsetY);
				} else {
					col += charWidth(c);
				}
			}

			// The last character also closes a line, so any non-empty text counts at least one
			// line.
			if (col > wrapLimit || c == separator || i == textLen - 1) {
				offsetY += lh + lineGap;
				col = 0;
			}

			col += charGap;

			// At each space, the coming word is measured. If it would pass the limit, the line
			// breaks at the space instead of inside the word.
			if (c == ' ') {
				int nextSpace = text.indexOf(' ', i + 1);
				if (nextSpace == -1) {
					nextSpace = text.length();
				}

				int nextBreak = text.indexOf(separator, i + 1);
				if (nextBreak == -1) {
					nextBreak = text.length();
				}

				int nextWordEnd = nextSpace < nextBreak ? nextSpace : nextBreak;
				if (textWidth(text.substring(i, nextWordEnd - 1), 1, 0) + col > wrapLimit) {
					offsetY += lh + lineGap;
					col = 0;
				}
			}
		}

		// The trailing lineGap is dropped. For example, 3 lines of height 8 with gap 2 give 30 - 2
		// = 28.
		return offsetY - y - startOffset - lineGap;
	}

	/**
	 * Uses the same break rules as drawWrappedText so that the measured height matches the drawn
	 * one.
	 */
	public final int wrappedTextHeight(String text, int width, int charGap,
			int lineGap) {
		int lh = lineHeight();
		int col = 0;
		int offsetY = 0;
		int wrapLimit = width - charWidth('W');

		int textLen = text.length();
		for (int i = 0; i < textLen; i++) {
			char c = text.charAt(i);

			if ((col += charWidth(c)) > wrapLimit
					|| c == separator || i == textLen - 1) {
				offsetY += lh + lineGap;
				col = 0;
			}

			col += charGap;

			if (c == ' ') {
				int nextSpace = text.indexOf(' ', i + 1);
				if (nextSpace == -1) {
					nextSpace = text.length();
				}

				int nextBreak = text.indexOf(separator, i + 1);
				if (nextBreak == -1) {
					nextBreak = text.length();
				}

				int nextWordEnd = nextSpace < nextBreak ? nextSpace : nextBreak;
				if (textWidth(text.substring(i, nextWordEnd - 1), 1, 0) + col > wrapLimit) {
					offsetY += lh + lineGap;
					col = 0;
				}
			}
		}

		return offsetY - lineGap;
	}
}
