import javax.microedition.lcdui.Graphics;

/*
	Menu screen showing the player's name and credits, with a number
	selector used to start a game.
*/

public final class BettingScreen extends MenuList {

	/**
	 * Lists the player's name and credits and offers a player count picker. The row positions are 11
	 * px apart, and disabled must have the same length.
	 */
	public BettingScreen() {
		items = MainCanvas.instance.playMenuItems;

		itemY = new int[] { 50, 61, 72, 83 };
		disabled = new boolean[itemY.length];
	}

	/**
	 * When credits have run out, offers a top-up. A timeout of -1 makes the confirm dialog wait
	 * until a key closes it.
	 */
	public final void onEnter() {
		super.onEnter();

		if (Settings.getCredits() <= 0) {
			if (MessageBox.instance.confirm(
					StringTable.get(61),
					StringTable.get(3),
					StringTable.get(52), -1)) {
				Settings.ensureMinimumCredits();
				paintList(CardGameScreen.instance.screenGraphics);
				MainCanvas.instance.repaintAndWait();
			}
		}
	}

	public final void setUpState() {
		switch (screenState) {

		case 1: // player count picker
			// The list reads 6 down to 2, so index 6 - playerCount preselects the current value.
			// For example, 6 players give index 0 and 2 players give index 4.
			GameScreen.scrollList.configure(20, 64, 50, 9, 1, 10,
					6 - Settings.playerCount);
			GameScreen.scrollList.addItem("6");
			GameScreen.scrollList.addItem("5");
			GameScreen.scrollList.addItem("4");
			GameScreen.scrollList.addItem("3");
			GameScreen.scrollList.addItem("2");
			break;

		default:
		}
	}

	public final void paintSelected(Graphics g) {
		switch (screenState) {

		case 0: // menu
			super.paintSelected(g);
			return;

		case 1: // player count picker
			GameScreen.scrollList.paint(g);
			break;

		default:
		}
	}

	public final void paintItems(Graphics g, int[] rowY) {
		super.paintItems(g, rowY);

		drawCaption(g, MainCanvas.instance.mainMenuItems[0], 45);

		MainCanvas.instance.boldFont.drawTextAt(g,
				StringTable.get(62), 50, 15, 1, 0, 2);
		MainCanvas.instance.boldFont.drawTextAt(g, Settings.playerName, 103, 15,
				1, 10, 2);

		MainCanvas.instance.boldFont.drawTextAt(g,
				StringTable.get(63), 50, 23, 1, 0, 2);
		MainCanvas.instance.boldFont.drawTextAt(g, "$ " + Settings.credits, 103, 23, 1, 0, 2);

		switch (screenState) {

		case 0: // menu
			GameScreen.drawDefaultSoftKeys(g, true);
			return;

		case 1: // player count picker
			drawPart(g, 5, 50, 80, 40);
			GameScreen.drawDefaultSoftKeys(g, true);
			break;

		default:
		}
	}

	public final void onKeyPressed(int key) {
		switch (screenState) {

		case 0: // menu
			onKey(key);

			if (exitRequested) {
				switch (selected) {

				case 1:
					switchTo(selected);
					paintList(CardGameScreen.instance.screenGraphics);
					MainCanvas.instance.repaintAndWait();
					break;

				case 2:
					MainCanvas.instance.messageQueue.activate();
					// This path forces 6 players and does not save it, unlike the picker below.
					Settings.playerCount = 6;
					CardGameScreen.instance.startGame("single.png", "6", true,
							'L', 20, 500, 1500, 800, 500,
							200, 0, 0);
					break;

				case 3:
					Settings.ensureMinimumCredits();
					paintList(CardGameScreen.instance.screenGraphics);
					MainCanvas.instance.repaintAndWait();
					break;

				case 4:
					MainCanvas.instance.changeScreen(MainCanvas.instance.mainMenu);
					break;
				}
			}
			break;

		case 1: // player count picker
			int item;

			// handleKey returns the chosen index, or -2 on cancel.
			if ((item = GameScreen.scrollList.handleKey(key)) > -1) {
				// The label text is parsed back as the player count, so the items must stay numeric.
				Settings.playerCount = Integer.parseInt((String) GameScreen.scrollList.getItem(item));
				Settings.save();
				MainCanvas.instance.messageQueue.activate();
				CardGameScreen.instance.startGame("single.png", Settings.playerCount
						+ "", false, 'L', 20, 500, 1500,
						800, 500, 200, 0, 0);
				// Returns here so the trailing handleKey(key) is skipped once a game starts.
				screenState = 0;
				return;
			} else if (item == -2) {
				switchTo(0);
			}
			break;

		default:
		}

		handleKey(key);
	}
}
