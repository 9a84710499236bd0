/*
 * Serves as the base for every screen: subclasses override the empty hooks, and dispatchEvents
 * drives them. A screen asks for a state change through switchTo, which only queues the target in
 * pendingState. The next dispatchEvents applies it between onLeave and onEnter, then passes each
 * queued Message to handleEvent. The static helpers draw the shared parts of the interface (sky,
 * boxes, captions, soft-key labels) straight onto the passed Graphics, so they need no screen
 * instance.
 */
import javax.microedition.lcdui.Graphics;

/*
	Base screen class.
	
	Provides common UI rendering (backgrounds, header/footer bars, rounded boxes,
	panels) and the state-machine interface (reset, onKeyPressed,
	onLeave, setUpState, onEnter, handleEvent, drawBackdrop).
	
	Holds shared widget instances:
	  valueBox — reusable ValueBox.
	  scrollList — reusable ScrollList (e.g. the number selector in BettingScreen).
	  scrollText — reusable ScrollText.
*/

public class GameScreen {

	/**
	 * These are static, so one instance serves every screen; BettingScreen reconfigures scrollList
	 * in setUpState each time it enters its picker state.
	 */
	public static ValueBox valueBox = new ValueBox();
	public static ScrollList scrollList = new ScrollList();
	public static ScrollText scrollText = new ScrollText();

	/**
	 * A value of -1 means no change is queued; any other value becomes screenState on the next
	 * dispatchEvents.
	 */
	public int pendingState;
	public int screenState;

	/**
	 * Entries 0 and 1 alternate as stripe colours in drawSky, and entry 2 fills its right-hand
	 * edge.
	 */
	public static final int[] gradientColors = { 0x0975BE, 0x3B91CB, 0xD61D21 };

	public GameScreen() {
		// Starting at -1 keeps the first dispatchEvents from running a transition; screenState
		// starts at its default of 0.
		pendingState = -1;
	}

	public void onLeave() {
	}

	public void onKeyPressed(int key) {
	}

	public static void drawBackground(Graphics g) {
		g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
		g.setColor(0xffffff);
		g.fillRect(0, 0, 128, 128);
	}

	public void setUpState() {
	}

	public void onEnter() {
		// Subclasses that override onEnter call super.onEnter(), as BettingScreen does, so that
		// setUpState still runs for the new state.
		setUpState();
	}

	public void reset() {
		pendingState = -1;
		screenState = 0;
	}

	public void switchTo(int state) {
		MainCanvas.instance.clearKeys();
		// Only the target is recorded here; screenState keeps its old value until dispatchEvents
		// applies the change.
		pendingState = state;
		MainCanvas.instance.signalRepaint(1);
	}

	public static void drawRoundedBox(Graphics g, int x, int y, int w, int h) {
		g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
		g.setColor(0x000000);
		g.fillRoundRect(x, y, w, h, 5, 5);
		g.setColor(0xffffff);
		// The white fill is inset 2 px at the top-left and shrunk by 5, which leaves a 3 px black
		// rim at the right and bottom; with w = 109 the inner box spans x+2 to x+106.
		g.fillRoundRect(x + 2, y + 2, w - 5, h - 5, 5, 5);
	}

	public final void drawCaption(Graphics g, String text, int h) {
		drawRoundedBox(g, 5, 2, 109, h);
		// Align 2 right-aligns the text at x = 111, which is 3 px inside the caption box's right
		// edge at 5 + 109 = 114.
		MainCanvas.instance.scoreFont.drawTextAligned(g, text, 64 + 47, 4, 1, 0, 2, 0x000000);
	}

	public static void drawSky(Graphics g) {
		g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);

		int py = 0, hx = -14;
		// Draws 24 one-pixel rows, alternating the two colours, each starting 6 px further right:
		// row 0 starts at x = -14 and row 23 at x = 124.
		for (int i = 0, gi = 0; i < 24; i++, py++, hx += 6, gi = 1 - gi) {
			g.setColor(gradientColors[gi]);
			g.drawLine(hx, py, 127, py);
		}
		g.setColor(gradientColors[2]);
		// Draws 19 vertical lines from x = 127 down to x = 109, each starting 5 px lower, from y =
		// 29 to y = 119, which forms a slanted red edge.
		for (int px = 127, qy = 29; px > 108; px--, qy += 5) {
			g.drawLine(px, qy, px, 127);
		}
		// The logo is optional; with no image loaded, the rest of the sky still draws.
		if (null != CardGameScreen.instance.logoImage) {
			g.drawImage(CardGameScreen.instance.logoImage, 79, 1, Graphics.TOP | Graphics.LEFT);
		}
		g.setColor(0x000000);
		g.drawLine(0, 3, 127, 24);
		g.drawLine(0, 4, 127, 25);
		g.drawLine(128, 26, 108, 127);
		g.drawLine(127, 26, 107, 127);
		g.setColor(0x000000);
		g.fillRect(0, GameCanvasBase.screenHeight - 7, GameCanvasBase.screenWidth, 7);
		g.drawImage(CardGameScreen.instance.statusBarImage, GameCanvasBase.screenWidth >> 1, GameCanvasBase.screenHeight - 6, Graphics.HCENTER | Graphics.TOP);
	}

	/**
	 * onLeave runs before the state changes and onEnter after it. BettingScreen's setUpState,
	 * reached through onEnter, therefore configures the new state.
	 */
	public final void dispatchEvents() {
		if (pendingState != -1) {
			onLeave();
			screenState = pendingState;
			// pendingState is cleared before onEnter, so a switchTo made inside onEnter stays
			// queued for the next call and is not wiped out.
			pendingState = -1;
			onEnter();
		}

		// Without a messageQueue, only pending screen changes apply.
		if (null == MainCanvas.instance.messageQueue) {
			return;
		}

		// The messages array's monitor is held for the whole drain and the clear, so no other code
		// that synchronizes on the same array runs in between.
		synchronized (MainCanvas.instance.messageQueue.messages) {
			Message[] events = MainCanvas.instance.messageQueue.messages;

			for (int i = 0; i < MainCanvas.instance.messageQueue.messageCount; i++) {
				handleEvent(events[i]);
				MainCanvas.instance.processKeys();
			}

			// Clearing happens once, after every queued message has gone through handleEvent.
			MainCanvas.instance.messageQueue.clearQueue();
		}
	}

	public void drawBackdrop(Graphics g) {
		g.drawImage(CardGameScreen.screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void handleEvent(Message msg) {
	}

	/**
	 * The right label is right-aligned 1 px from the edge.
	 */
	public static void drawSoftKeys(Graphics g, String leftLabel, String rightLabel) {
		TextRenderer sf = MainCanvas.instance.scoreFont;

		if (null != leftLabel) {
			g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
			g.setColor(0x000000);
			g.drawImage(CardGameScreen.instance.leftKeyImage, 1, GameCanvasBase.screenHeight - 9, Graphics.BOTTOM | Graphics.LEFT);
			// A black pill 9 px tall sits behind the label, starting just right of the key icon,
			// and the text is drawn 2 px lower inside it.
			g.fillRoundRect(CardGameScreen.instance.leftKeyImage.getWidth(), GameCanvasBase.screenHeight - 17,
					sf.textWidth(leftLabel, 1, 0), 9, 2, 2);
			sf.drawText(g, leftLabel, CardGameScreen.instance.leftKeyImage.getWidth(), GameCanvasBase.screenHeight - 15, 1);
		}

		if (null != rightLabel) {
			g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
			g.setColor(0x000000);
			// The icon's left edge is placed where the label begins minus the icon width: a 30 px
			// label and an 8 px icon on a 128 px screen put the label at x = 97 and the icon at x
			// = 90.
			g.drawImage(CardGameScreen.instance.rightKeyImage,
					GameCanvasBase.screenWidth - sf.textWidth(rightLabel, 1, 0) - CardGameScreen.instance.rightKeyImage.getWidth(),
					GameCanvasBase.screenHeight - 9, Graphics.BOTTOM | Graphics.LEFT);
			g.fillRoundRect(GameCanvasBase.screenWidth - sf.textWidth(rightLabel, 1, 0) - 1,
					GameCanvasBase.screenHeight - 17, sf.textWidth(rightLabel, 1, 0), 9, 2, 2);
			sf.drawText(g, rightLabel, GameCanvasBase.screenWidth - sf.textWidth(rightLabel, 1, 0) - 1,
					GameCanvasBase.screenHeight - 15, 1);
		}
	}

	public static void drawDefaultSoftKeys(Graphics g, boolean showRightLabel) {
		g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
		drawSoftKeys(g, StringTable.get(3),
				showRightLabel ? StringTable.get(98) : null);
	}

	public void drawPanelWithSoftKeys(Graphics g, int x, int y, int w, int h, int flags) {
		drawRoundedBox(g, x, y, w, h);
		g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);

		// Bit 1 draws both labels and bit 2 only the right one; with both bits set the labels are
		// drawn twice, the second time without a left label.
		if ((flags & 1) != 0) {
			drawSoftKeys(g, StringTable.get(3), StringTable.get(98));
		}

		if ((flags & 2) != 0) {
			drawSoftKeys(g, null, StringTable.get(98));
		}
	}

}
