import javax.microedition.lcdui.Graphics;

/*
	A single card.
	
	Each card has:
	  value — numeric ID (-1 when cleared)
	  rank  — value % 13 + 1
	  suit  — value / 13 + 1
	  tint  — when non-zero, overrides the fill color in drawSmall
	
	Cards are drawn on-demand with explicit (x, y) positions — no card fields for position.
	Color is passed as a parameter when drawing.
*/

public final class Card {

	public int value;
	public int rank;
	public int suit;
	public int tint;

	public final void clear() {
		// A value of -1 marks an empty card. Rank and suit of 0 mean that no sprite applies.
		value = -1;
		rank = 0;
		suit = 0;
		tint = 0;
	}

	/**
	 * For example, value 27 gives rank 27 % 13 + 1 = 2 and suit 27 / 13 + 1 = 3.
	 */
	public final void setValue(int val) {
		value = val;
		rank = value % 13 + 1;
		suit = value / 13 + 1;
	}

	public final void draw(Graphics g, int x, int y, int color) {
		g.setClip(0, 0, 128, 128);
		g.setColor(color);
		g.fillRect(x, y, 13, 18);
		g.setColor(0x000000);
		g.drawRect(x, y, 12, 17);

		// Rank and suit start at 1, so subtracting one selects the zero-based sprite frames.
		CardGameScreen.instance.rankSprites.drawFrame(g, x + 2, y + 2, rank - 1);
		CardGameScreen.instance.suitSprites.drawFrame(g, x + 2, y + 8, suit - 1);
	}

	public final void drawSmall(Graphics g, int x, int y, int color) {
		g.setClip(0, 0, 128, 128);

		// A color of 0 draws a plain face-down back with no sprites. The tint applies only to
		// face-up cards.
		if (color == 0) {
			g.setColor(0xBBBBFF);
			g.fillRect(x, y, 10, 16);
		} else {
			if (0 != tint) {
				g.setColor(tint);
			} else {
				g.setColor(color);
			}

			g.fillRect(x, y, 10, 16);

			CardGameScreen.instance.rankSprites.drawFrame(g, x + 1, y + 1, rank - 1);
			CardGameScreen.instance.suitSprites.drawFrame(g, x + 1, y + 7, suit - 1);
		}
	}
}
