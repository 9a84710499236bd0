/*
 * Shows one message box at a time through a single shared instance, and reuses ValueBox for the
 * optional two-button row. Each public entry point calls open or openAtBottom, which stores the
 * text, picks a font, computes the box height from the text, positions the box and sets visible.
 * Blocking calls then loop (repaint, process keys, sleep 200 ms) until the box is hidden, the
 * timeout runs out or the canvas is disabled, and return ValueBox's leftSelected. draw renders the
 * box while it is visible, and handleMessageKey feeds keys to the buttons and closes the box on
 * select or cancel.
 */
import javax.microedition.lcdui.Graphics;

public final class MessageBox extends ValueBox {

	/**
	 * Every call overwrites the fields of the previous message, since only this one instance
	 * exists.
	 */
	public static MessageBox instance = new MessageBox();

	public String message;
	public boolean multiline;
	public TextRenderer font;
	public boolean visible;
	public boolean hasButtons;
	public boolean closable;

	public int boxHeight;
	public int boxTop;
	public int padding;

	public final void show(String msg) {
		showInternal(msg, false);
	}

	private void showInternal(String msg, boolean bigFont) {
		// This call does not block: it repaints once and returns while the box stays visible.
		open(msg, null, null, -1, false, bigFont, false, true);
		MainCanvas.instance.repaintAndWait();
	}

	public final void showFor(String msg, int millis,
			boolean bigFont) {
		showTimed(msg, millis, bigFont, false);
	}

	private void showTimed(String msg, int millis, boolean bigFont,
			boolean multiLine) {
		open(msg, null, null, -1, false, bigFont, multiLine, true);
		// The box stays visible for the given milliseconds and closes before the call returns.
		MainCanvas.instance.waitFrame(millis);
		close();
	}

	public final void showMessage(String msg, boolean bigFont) {
		// Unlike show, this sets closable to false and does not repaint.
		open(msg, null, null, -1, false, bigFont, false, false);
	}

	public final boolean confirm(String msg, String leftBtn,
			String rightBtn, long timeout) {
		// BettingScreen passes -1, which gives -1000 ms; the loop only counts down positive
		// values, so the box waits for a key with no time limit.
		return open(msg, leftBtn, rightBtn, timeout, true, false, true, true);
	}

	public final boolean confirmAtBottom(String msg, String leftBtn,
			String rightBtn, long timeout) {
		return openAtBottom(msg, leftBtn, rightBtn, timeout, true, false, true, true);
	}

	private boolean open(String msg, String leftBtn, String rightBtn,
			long timeoutSec, boolean blocking, boolean bigFont, boolean multiLine, boolean canClose) {
		MainCanvas.instance.clearKeys();
		MainCanvas.instance.playSound(2);

		message = msg;
		multiline = multiLine;
		font = bigFont ? MainCanvas.instance.scoreFont : MainCanvas.instance.tinyFont;
		hasButtons = (null != leftBtn);
		closable = canClose;

		// Zero skips the loop entirely, and negative values never time out. A positive value is a
		// multiple of 1000, so each 200 ms pass reaches exactly 0: 3 seconds take 15 passes.
		long remainingMs = timeoutSec * 1000;

		padding = 10;

		// The box height is the wrapped text height plus padding.
		if (multiline) {
			boxHeight = font.wrappedTextHeight(message, 90, 1, 2);

			// Text that wraps to a single line switches to the centred single-line drawing.
			if (boxHeight == font.lineHeight()) {
				multiline = false;
			}

			boxHeight += padding;

			// Shift binds more loosely than minus, so this is (128 - boxHeight) / 2; boxHeight 18
			// gives a top of 55.
			boxTop = 128 - boxHeight >> 1;
		} else {
			boxHeight = font.lineHeight() + padding;

			boxTop = 128 - boxHeight >> 1;
		}

		if (hasButtons) {
			// The box moves up 8 px, and the buttons, centred on x = 64, are laid out directly
			// below its text area.
			boxTop -= 8;
			layoutCentered(leftBtn, rightBtn, 0x40, boxTop + boxHeight, true);
		}

		visible = true;

		if (blocking) {
			while (visible && remainingMs != 0 && MainCanvas.instance.enabled) {
				MainCanvas.instance.repaintNow();
				MainCanvas.instance.processKeys();
				MainCanvas.instance.sleepMillis(200);
				if (remainingMs > 0) {
					remainingMs -= 200;
				}
			}
			close();
		}

		// Non-blocking calls return whatever leftSelected holds from earlier input.
		return leftSelected;
	}

	private boolean openAtBottom(String msg, String leftBtn, String rightBtn,
			long timeoutSec, boolean blocking, boolean bigFont, boolean multiLine, boolean canClose) {
		MainCanvas.instance.clearKeys();
		MainCanvas.instance.playSound(2);

		message = msg;
		multiline = multiLine;
		font = bigFont ? MainCanvas.instance.scoreFont : MainCanvas.instance.tinyFont;
		hasButtons = (null != leftBtn);
		closable = canClose;

		long remainingMs = timeoutSec * 1000;

		// A padding of 0 makes draw span the full screen width.
		padding = 0;

		if (multiline) {
			boxHeight = font.wrappedTextHeight(message, 90, 1, 2);

			if (boxHeight == font.lineHeight()) {
				multiline = false;
			}

			boxHeight += 10;

			// A 128 px screen with boxHeight 18 gives a top of 92; with buttons the top goes to
			// 84, the buttons are laid out at 102, and the box is then drawn from 94.
			boxTop = GameCanvasBase.screenHeight - (boxHeight * 2);
		} else {
			boxHeight = font.lineHeight() + 10;

			boxTop = GameCanvasBase.screenHeight - (boxHeight * 2);
		}

		if (hasButtons) {
			boxTop -= 8;
			layoutFixed(leftBtn, rightBtn, 0x40, boxTop + boxHeight, true);
			boxTop += 10;
		}

		visible = true;

		if (blocking) {
			while (visible && remainingMs != 0 && MainCanvas.instance.enabled) {
				MainCanvas.instance.repaintNow();
				MainCanvas.instance.processKeys();
				MainCanvas.instance.sleepMillis(200);
				if (remainingMs > 0) {
					remainingMs -= 200;
				}
			}
			close();
		}

		return leftSelected;
	}

	public final void close() {
		visible = false;
		closable = false;
		MainCanvas.instance.repaintAndWait();
	}

	public final boolean draw(Graphics g) {
		if (visible) {
			g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
			// With padding 10 on a 128 px screen, the box is 108 px wide starting at x = 10.
			drawBox(g, padding, boxTop, GameCanvasBase.screenWidth - (padding << 1), boxHeight);

			if (multiline) {
				font.drawWrappedText(g, message, padding + 5, boxTop + 5, GameCanvasBase.screenWidth - (padding << 1) - 10,
						boxHeight - 10, 0, 1, 2);
			} else {
				font.drawTextAt(g, message, 0x40, boxTop + 5, 1, 0, 1);
			}
		}

		return closable;
	}

	public final boolean handleMessageKey(int key) {
		// The value returned is closable as it stood before this key could close the box.
		boolean wasClosable = closable;

		if (visible && hasButtons) {
			super.handleKey(key);

			// Select closes the box and keeps the button choice from ValueBox; cancel closes it
			// with leftSelected forced to false.
			if (MainCanvas.instance.isSelectKey(key)) {
				close();
			}

			if (MainCanvas.isCancelKey(key)) {
				leftSelected = false;
				close();
			}
		}

		return wasClosable;
	}

	private void drawBox(Graphics g, int x, int y, int w, int h) {

		if (hasButtons) {
			// The extra 15 px holds the button row drawn below the text.
			h += 15;
		}

		g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
		g.setColor(0x000000);
		g.fillRoundRect(x, y, w, h, 6, 6);
		g.setColor(0xffffff);
		g.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 6, 6);

		if (hasButtons) {
			super.paint(g);
		}
	}
}
