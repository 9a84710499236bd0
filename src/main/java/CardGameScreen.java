/*
 * Runs one card-game table on a 128-pixel-square screen. It seats up to six PokerHand players,
 * reads the local player's keys and draws the table, seat bars, shared cards and overlays through
 * screenGraphics. Play moves forward on incoming messages: handleEvent seats players (42), starts
 * a hand from the dealt cards (40) and applies each player's action (43). After each one, nextTurn
 * either waits for the local player's option keys, plays a computer seat through chooseAutoOption,
 * or closes a street through settleRound and advanceRound. After the last street, finishRound pays
 * the pot and drawResultsScreen blocks until a key is pressed. Shared state lives in fields such
 * as phase, roundNumber, the betting counters and the players array, and loadImages must run
 * before any drawing.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Relies on inherited MenuList members (items, itemY, disabled, selected, screenState,
 * exitRequested, navigate); screenState picks the overlay: 0 plain table, 1 settings panel, 2
 * bet-amount panel.
 */
public final class CardGameScreen extends MenuList {

    /**
     * Size of players and of every per-seat position table, each of which holds six x,y pairs.
     */
    private static final int MAX_PLAYERS = 6;
    /**
     * Width of the settings panel, set once in the constructor from the widest item text with its
     * state suffix.
     */
    public int menuWidth;
    /**
     * Widest action label; sizes the option rows and, plus 7 px, the minimum seat bar width.
     */
    public int labelWidth;
    /**
     * Set by the constructor; startGame reads stake back through it.
     */
    public static CardGameScreen instance;
    public Image dealerImage;
    public Image logoImage;
    public Image panelImage;
    public static Image tileImage;
    public Image pointerImage;
    public Image tileBgImage;
    public Image coinImage;
    public Image markerImage;
    public Image rightKeyImage;
    public Image leftKeyImage;
    public Image statusBarImage;
    public SpriteSheet rankSprites;
    public SpriteSheet suitSprites;
    /**
     * Frame that drawBackdrop copies to the display at 0,0 before adding the settings panel and
     * menu button.
     */
    public static Image screenImage;
    public Graphics screenGraphics;
    public MessageQueue messageQueue;
    /**
     * Indexed by player index; toSeatIndex turns an index into the on-screen seat slot used with
     * the position tables.
     */
    public PokerHand[] players;
    public int dealerIndex;
    public Random random;
    /**
     * 0 before a deal (any key deals), 1 while a hand is played, 2 while the results screen waits
     * for a key.
     */
    public int phase;
    /**
     * Player index of the local player, found by name in message 42; -1 when unknown, in which
     * case toSeatIndex leaves indices unrotated and hasHuman is false.
     */
    public static int humanIndex;
    /**
     * Seats that are not open, counted in message 42 and recounted after tournament hands; a deal
     * is sent only when this is above 1.
     */
    public int aliveCount;
    /**
     * While true, drawTable paints only the board and paintBoard uses tableX directly as its
     * marker offset.
     */
    public boolean transitioning = false;
    /**
     * Action type held while the bet panel (screenState 2) is open, sent when the panel is
     * confirmed.
     */
    public int pendingType;
    public int confirmTimeout;
    /**
     * Set to the index after the player who took action 0; chooseOptions offers that player type 3
     * instead of 4 once, and action 6 clears it.
     */
    public int lastPlayerIndex;
    /**
     * Count of actions 0, 1, 5 and 6 on this street; it tells the round-2 forced steps apart and
     * limits raising.
     */
    public int betCount;
    public int callCount;
    /**
     * Takes the values 1, 2, 5, 6 and 7: advanceRound moves 1 to 2, and each playDealAnimation
     * adds one, so 2 becomes 5 after three shared cards.
     */
    public int roundNumber;
    public int currentPlayer;
    /**
     * Chips from finished streets; settleRound adds each street's chipsIn.
     */
    public long pot;
    /**
     * Running amount owed on this street; a seat still owes streetBet minus its own bet.
     */
    public long streetBet;
    /**
     * Amount sent with the chosen action; the bet panel shows it plus streetBet.
     */
    public long currentBet;
    /**
     * Upper amount for actions 5 and 6, recomputed by nextTurn for each player's turn.
     */
    public long maxBet;
    /**
     * Amount sent with action 0; action 1 sends betLimit minus this.
     */
    public long smallBlind;
    public long betLimit;
    /**
     * Parallel to optionTypes with four slots; optionCount says how many are filled, and key 1
     * maps to slot 0.
     */
    public boolean[] optionEnabled;
    public int[] optionTypes;
    public int optionCount;
    public Card[] boardCards;
    /**
     * The 17 card values of one hand: two for each of six seats, then five shared cards.
     */
    public char[] deck;
    public int deckPos;
    /**
     * Offset added to table art and seat items; animateToSeat slides tableX and tableY toward a
     * viewPositions pair.
     */
    public int tableX;
    public int tableY;
    /**
     * View position the table is centered on; it indexes viewPositions, potPositions and
     * boardPositions.
     */
    public int positionIndex;
    /**
     * Scratch card drawn while a shared card slides in.
     */
    public Card dealtCard = new Card();
    public boolean dealing = false;
    /**
     * These tables hold x,y pairs read at index slot << 1 and (slot << 1) + 1; seat-related ones
     * are indexed by seat slot, while viewPositions, potPositions and boardPositions are indexed
     * by positionIndex.
     */
    public short[] markerPositions;
    public short[] seatPositions;
    public short[] viewPositions;
    public short[] boardPositions;
    public short[] potPositions;
    public short[] dealerPositions;
    public short[] coinPositions;
    public short[] betPositions;
    public boolean tournament;
    public long buyIn;
    /**
     * Prize for places 1 to 6; index 0 is first place.
     */
    public long[] prizes = new long[6];
    /**
     * Chips the local player brings: the value Settings.spend gives for the buy-in in a
     * tournament, else the stored credits.
     */
    public long stake;
    /**
     * Action names indexed by action type, used for seat popups and option rows.
     */
    public String[] labels = MainCanvas.instance.actionNames;
    public static short[] decorPositions;
    /**
     * True while the settings panel is open; drawBackdrop and the phase-2 key handling check it.
     */
    public static boolean showMenu = false;
    public static Image[] decorImages;
    /**
     * aliveCount when the hand was dealt; checkGameOver splits shared prizes from it.
     */
    public int playersAtStart;

    /**
     * MainCanvas.instance must already exist, since the labels initializer, the menu items and the
     * fonts used for measuring all come from it.
     */
    public CardGameScreen() {
        instance = this;
        // Decoration offsets per seat slot, added to tableX and tableY so the pieces move with the
        // table slide.
        decorPositions = new short[]{
            227, 40, 142, 95, 52, 95, 3, 39, 55, 0,
            175, 0
        };
        seatPositions = new short[]{
            166, 98, 7, 98, 1, 14, 84, 1, 129, 1,
            212, 14
        };
        dealerPositions = new short[]{
            134, 85, 39, 83, 28, 37, 79, 24, 198,
            24, 215, 68
        };
        coinPositions = new short[]{
            146, 78, 53, 77, 40, 51, 55, 31, 174,
            31, 207, 49
        };
        markerPositions = new short[]{
            154, 90, 61, 90, 26, 52, 65, 22, 184,
            22, 222, 52
        };
        betPositions = new short[]{
            155, 83, 62, 83, 38, 62, 64, 36, 183,
            36, 218, 60
        };
        // Table offsets per view position: x -128 shows the half holding positions 0, 4 and 5, x 0
        // the half holding 1 to 3; y is 0 in every pair.
        viewPositions = new short[]{
            -128, 0, 0, 0, 0, 0, 0, 0, -128,
            0, -128, 0
        };
        // Pot text position per view position: x 1 on one half and 127 on the other, where
        // drawBetTotals also passes anchor 2.
        potPositions = new short[]{
            1, 67, 127, 67, 127, 67, 127, 67, 1,
            67, 1, 67
        };
        // Position of the first shared card per view position; later cards sit 14 px further
        // right.
        boardPositions = new short[]{
            1, 45, 58, 45, 58, 45, 58, 45, 1, 45,
            1, 45
        };
        // Four option slots; the round-2 forced steps add two and chooseOptions at most three
        // after each clearOptions.
        optionEnabled = new boolean[4];
        optionTypes = new int[4];
        deck = new char[17];
        players = new PokerHand[MAX_PLAYERS];
        // MessageQueue.seats refers to this same array, so the seats are only ever reset in place
        // here, never replaced.
        MessageQueue.seats = players;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            players[i] = new PokerHand();
        }
        boardCards = new Card[5];
        for (int i = 0; i < 5; i++) {
            boardCards[i] = new Card();
        }
        rankSprites = new SpriteSheet();
        suitSprites = new SpriteSheet();
        items = MainCanvas.instance.tableMenuItems;
        // Measures every item with each suffix drawMenuPanel can append, so the panel fits
        // whichever state is shown; the 14 px cover the 13 px text offset used there plus one.
        menuWidth = maxStringWidth(new String[]{items[0] + StringTable.get(18),
            items[0] + StringTable.get(19),
            items[1] + StringTable.get(18),
            items[1] + StringTable.get(19),
            items[2] + StringTable.get(20),
            items[2] + StringTable.get(21)
        }) + 14;
        // Seat bars are at least 48 px wide, wider when the longest label plus 7 px needs it.
        // Example: a 45 px label gives 52.
        labelWidth = maxLabelWidth(labels);
        if (labelWidth + 7 > 48) {
            PokerHand.barWidth = labelWidth + 7;
        } else {
            PokerHand.barWidth = 48;
        }
        // Row y for the four settings items, 7 px apart inside the panel drawn from y 88.
        itemY = new int[]{92, 99, 106, 113};
        disabled = new boolean[4];
        random = new Random();
        // Seeded from the clock, so shuffles and computer choices differ between runs.
        random.setSeed(System.currentTimeMillis());
        // Leaves the screen in menu state with no local seat; messageQueue is still null at this
        // point.
        resetToMenu();
    }

    /**
     * Clears per-hand state: counters, pot, shared cards, option slots and each PokerHand through
     * resetHand, and centers the view on position 0. callCount starts at -1, the same value
     * settleRound leaves for a fresh street.
     */
    private void resetRound() {
        lastPlayerIndex = -1;
        positionIndex = 0;
        // Position 0 uses viewPositions (-128, 0), the half of the table holding the local seat.
        tableX = viewPositions[positionIndex << 1];
        tableY = viewPositions[(positionIndex << 1) + 1];
        transitioning = false;
        betCount = 0;
        callCount = -1;
        phase = 0;
        currentPlayer = 0;
        deckPos = 0;
        roundNumber = 0;
        pot = 0L;
        streetBet = 0L;
        for (int i = 0; i < boardCards.length; i++) {
            boardCards[i].clear();
        }
        for (int i = 0; i < MAX_PLAYERS; i++) {
            players[i].resetHand();
        }
        clearOptions();
    }

    /**
     * Prepares the wait for the next deal: phase is 0 after resetRound, so the next key in screen
     * state 0 calls dealShuffledDeck.
     */
    private void restartGame() {
        resetRound();
        MessageBox.instance.close();
        MessageBox.instance.showMessage(MainCanvas.instance.pressAnyKey, true);
        repaintGame();
    }

    /**
     * Each decoration is placed at tableX/tableY plus its decorPositions pair, so it slides with
     * the table.
     */
    private void drawDecorations(Graphics g) {
        int slot;
        // Settings.playerCount must not exceed 6, the number of decorImages and of decorPositions
        // pairs. Slot 3 is drawn flipped horizontally and reuses image 0.
        for (int i = 0; i < Settings.playerCount; i++) {
            slot = i;
            g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
            if (i == 3) {
                DirectGraphics dg = DirectUtils.getDirectGraphics(g);
                dg.drawImage(decorImages[slot],
                    tableX + decorPositions[slot << 1],
                    tableY + decorPositions[(slot << 1) + 1], 0, DirectGraphics.FLIP_HORIZONTAL);
            } else {
                g.drawImage(decorImages[slot],
                    tableX + decorPositions[slot << 1],
                    tableY + decorPositions[(slot << 1) + 1], Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    /**
     * Ensures dealerIndex names a seat that is not open: -1 becomes 0, and an open seat passes to
     * the next non-open one, or -1 if every seat is open.
     */
    public final void selectDealer() {
        if (dealerIndex == -1) {
            dealerIndex = 0;
        }
        if (players[dealerIndex].isOpen()) {
            dealerIndex = nextLivePlayer(dealerIndex);
        }
    }

    /**
     * Plays a wipe that reveals the board from the middle row outward, restores view position 0,
     * shows the tournament terms if any and prompts for a key. Example: at i = 60 the clip spans y
     * 4 to 123. selected = 4 preselects the last settings item, and confirmTimeout -1 is what the
     * tournament notice and the leave prompts pass to confirm.
     */
    public final void reset() {
        confirmTimeout = -1;
        super.selected = 4;
        transitioning = true;
        // With transitioning set and tableX 0, paintBoard places its markers at offset 0 during
        // the wipe.
        tableX = 0;
        tableY = 0;
        for (int i = 0; i < 128; i += 5) {
            screenGraphics.setClip(0, 64 - i, 128, i << 1);
            paintBoard(screenGraphics);
            MainCanvas.instance.waitFrame(60);
        }
        tableX = viewPositions[0];
        tableY = viewPositions[1];
        transitioning = false;
        if (tournament) {
            MessageBox.instance.confirm(
                (new StringBuffer()).append(StringTable.get(11)).append(buyIn).append(StringTable.get(12)).
                append(prizes[0]).append(StringTable.get(13)).append(prizes[1]).append(StringTable.get(14)).
                append(prizes[2]).append(StringTable.get(15)).append(prizes[3]).append(StringTable.get(16)).
                append(prizes[4]).append(StringTable.get(17)).append(prizes[5]).toString(),
                StringTable.get(3), null, confirmTimeout);
        }
        MessageBox.instance.showMessage(MainCanvas.instance.pressAnyKey, true);
        repaintGame();
    }

    /**
     * Widest of the strings in tinyFont; returns 0 for an empty array.
     */
    private static int maxStringWidth(String[] strings) {
        int maxWidth = 0;
        for (int i = 0; i < strings.length; i++) {
            int width;
            if ((width = MainCanvas.instance.tinyFont.textWidth(strings[i], 1, strings[i].length())) > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    public final void onEnter() {
    }

    public final void onLeave() {
    }

    /**
     * Changes the overlay state and repaints at once; drawTable and onKeyPressed read the state as
     * 0 table, 1 settings, 2 bet panel.
     */
    public final void switchTo(int screenState) {
        super.screenState = screenState;
        repaintGame();
    }

    /**
     * Takes a seat slot from toSeatIndex, not a player index.
     */
    private boolean isSeatInView(int actionIndex) {
        int currentPos = positionIndex;
        // Positions 0, 4 and 5 share one half of the table (x offset -128 in viewPositions) and
        // positions 1-3 share the other (x offset 0). A seat is drawn only when it is on the half
        // now in view.
        if (currentPos == 0 || currentPos == 4 || currentPos == 5) {
            return actionIndex == 0 || actionIndex == 4 || actionIndex == 5;
        } else {
            return actionIndex == 1 || actionIndex == 2 || actionIndex == 3;
        }
    }

    /**
     * Same as maxStringWidth but measured in scoreFont, for the action labels.
     */
    private static int maxLabelWidth(String[] labels) {
        int maxWidth = 0;
        for (int i = 0; i < labels.length; i++) {
            int width;
            if ((width = MainCanvas.instance.scoreFont.textWidth(labels[i], 1, labels[i].length())) > maxWidth) {
                maxWidth = width;
            }
        }
        return maxWidth;
    }

    /**
     * True for view positions 1 to 3, whose viewPositions x is 0; the pot anchor, the deal slide
     * start and the paintBoard offset switch on it.
     */
    private boolean isLeftHalfInView() {
        return positionIndex == 1 || positionIndex == 2 || positionIndex == 3;
    }

    /**
     * The clip is reset first because drawFramedRect and other drawing leave a narrower clip
     * behind.
     */
    public final void drawBackdrop(Graphics g) {
        g.setClip(0, 0, 128, 128);
        g.drawImage(screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        if (showMenu) {
            drawMenuPanel(g);
        }
        drawMenuButton(g);
    }

    /**
     * Draws the menu text at the bottom-right corner on a black strip sized from the #MENU text;
     * languages 3 and 4 swap in another spelling.
     */
    private static void drawMenuButton(Graphics g) {
        g.setClip(0, 0, 128, 128);
        TextRenderer font = MainCanvas.instance.tinyFont;
        g.setColor(0);
        g.fillRect(124 - font.textWidth("#MENU", 1, 0), GameCanvasBase.screenHeight - 7,
            font.textWidth("#MENU", 1, 0) + 2, 7);
        String label = "#MENU";
        if (WPT.currentLanguage == 3) {
            label = "#MEN\u00dc";
        }
        if (WPT.currentLanguage == 4) {
            label = "#MEN\u00da";
        }
        font.drawTextAt(g, label, GameCanvasBase.screenWidth - 2, GameCanvasBase.screenHeight - 5, 1, 0, 2);
    }

    /**
     * Covers the whole screen with tileBgImage; x advances by width minus 1, so neighboring
     * columns overlap by one pixel.
     */
    private void drawTiledBackground(Graphics g) {
        for (int x = 0; x < GameCanvasBase.screenWidth; x += tileBgImage.getWidth() - 1) {
            for (int y = 0; y < GameCanvasBase.screenHeight; y += tileBgImage.getHeight()) {
                g.drawImage(tileBgImage, x, y, 0);
            }
        }
    }

    /**
     * Draws the settings panel in the bottom-right corner over a tiled background, then one
     * numbered row per enabled item. The highlighted row is selected - 1, because selected counts
     * from 1, and uses tinyFont; the others use menuFont.
     */
    private void drawMenuPanel(Graphics g) {
        int panelX = 128 - menuWidth;
        g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
        drawTiledBackground(g);
        g.setClip(0, 0, 128, 128);
        g.setColor(0);
        g.fillRect(panelX, 88, menuWidth, 33);
        g.setColor(65535);
        g.drawLine(panelX, 89, 127, 89);
        g.drawLine(panelX, 89, panelX, 121);
        g.drawLine(127, 89, 127, 128);
        g.drawLine(panelX, 121, 85, 121);
        g.drawLine(85, 121, 91, 127);
        g.drawLine(92, 127, 127, 127);
        g.setColor(0);
        g.drawLine(86, 121, 126, 121);
        TextRenderer font;
        // Disabled items are skipped but keep their place, since each row's y comes from itemY[i].
        for (int i = 0; i < items.length; i++) {
            if (!disabled[i]) {
                int y = itemY[i];
                if (i == super.selected - 1) {
                    font = MainCanvas.instance.tinyFont;
                } else {
                    font = MainCanvas.instance.menuFont;
                }
                // i + 49 turns the row index into the digits '1' onward.
                font.drawChar(g, (char) (i + 49), panelX + 4, y);
                font.drawChar(g, '.', panelX + 9, y);
                String menuLabel = items[i];
                // Suffixes appended here must match those measured for menuWidth in the
                // constructor, or the text can overrun the panel.
                switch (i) {
                case 0:
                    menuLabel = menuLabel + (Settings.soundEnabled ? StringTable.get(18) : StringTable.get(19));
                    break;
                case 1:
                    menuLabel = menuLabel + (Settings.autoBlinds ? StringTable.get(18) : StringTable.get(19));
                    break;
                case 2:
                    menuLabel = menuLabel + (Settings.fastTable ? StringTable.get(20) : StringTable.get(21));
                    break;
                }
                font.drawText(g, menuLabel, panelX + 13, y, 1);
            }
        }
    }

    /**
     * Redraws the table in layers: board; then, in phase 1 only, shared cards, pot and the local
     * hand; then, unless phase is 2, seat bars, chip stacks and the option list; and finally the
     * overlay for screenState 1 or 2. During a slide only the board is drawn.
     */
    private void drawTable(Graphics g) {
        g.setClip(0, 0, 128, 128);
        paintBoard(g);
        if (transitioning) {
            return;
        }
        int slot;
        if (phase != 2 && phase != 0) {
            drawBoardCards(g);
            drawBetTotals(g);
            if (humanAlive()) {
                players[humanIndex].drawHand(g, 100, 102, 16777215);
            }
        }
        if (phase != 2) {
            int i;
            // Only non-open seats on the half now in view are drawn, and the current player's bar
            // is flagged.
            for (i = 0; i < MAX_PLAYERS; i++) {
                if (!players[i].isOpen()) {
                    slot = toSeatIndex(i);
                    if (isSeatInView(slot)) {
                        g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
                        players[i].drawBar(g, seatPositions[slot << 1] + tableX, seatPositions[(slot << 1) + 1] + tableY, i == currentPlayer);
                        // The figure shown is chipsIn, the chips actually moved this street, while
                        // the test uses bet, the uncapped running amount.
                        if (players[i].isActive() && players[i].bet > 0L) {
                            MainCanvas.instance.titleFont.drawTextAligned(
                                g, String.valueOf(players[i].chipsIn),
                                betPositions[slot << 1] + tableX,
                                betPositions[(slot << 1) + 1] + tableY, 1, 0,
                                slot == 5 ? 2 : 0, 16777215);
                            g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
                            g.drawImage(coinImage, coinPositions[slot << 1] + tableX,
                                coinPositions[(slot << 1) + 1] + tableY, Graphics.TOP | Graphics.LEFT);
                        }
                    }
                }
            }
            drawOptions(g);
        }
        // Screen state 0 ends here, 1 adds the settings panel, and 2 falls through to the bet
        // panel below.
        switch (super.screenState) {
            default:
                return;

            case 1:
                drawMenuPanel(g);
                return;

            case 2:
                break;
        }
        // Bet panel total is the chosen amount plus what the street already owes. Example:
        // streetBet 40 and currentBet 100 show 140.
        long currentAmount = currentBet + streetBet;
        drawPanel(g, 47, 31, 80, 35);
        g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
        g.setColor(13369344);
        g.fillRect(50, 34, 75, 7);
        g.fillRect(50, 57, 75, 7);
        MainCanvas.instance.titleFont.drawTextAt(g, String.valueOf(currentAmount), 87, 46, 1, 0, 1);
        MainCanvas.instance.tinyFont.drawTextAt(g, StringTable.get(22), 87, 35, 1, 0, 1);
        MainCanvas.instance.tinyFont.drawText(g, StringTable.get(23), 51, 58, 1);
        MainCanvas.instance.tinyFont.drawTextAt(g, StringTable.get(24), 125, 58, 1, 0, 2);
    }

    /**
     * Redraws into screenGraphics and waits for the canvas repaint; game drawing goes through this
     * or repaintWithDelay.
     */
    private void repaintGame() {
        drawTable(screenGraphics);
        MainCanvas.instance.repaintAndWait();
    }

    /**
     * Redraws, then holds for delay ms; used for action popups (400) and slide steps (100).
     */
    private void repaintWithDelay(int delay) {
        drawTable(screenGraphics);
        MainCanvas.instance.waitFrame(delay);
    }

    /**
     * Handles one key by screenState. State 0 opens settings on cancel, deals in phase 0, slides
     * the view or runs an option in phase 1, and ends the results wait in phase 2. State 1
     * navigates and toggles settings, and state 2 confirms or cancels the bet panel.
     */
    public final void onKeyPressed(int keyCode) {
        switch (super.screenState) {
            case 0:
                if (MainCanvas.isCancelKey(keyCode)) {
                    showMenu = true;
                    switchTo(1);
                    return;
                }
                switch (phase) {
                    case 0:
                        dealShuffledDeck();
                        return;
                    case 1:
                        switch (MainCanvas.gameAction(keyCode)) {
                            // Right slides to view position 0 and left to position 1.
                            case GameCanvasBase.KEY_RIGHT:
                                animateToSeat(0);
                                return;
                            case GameCanvasBase.KEY_LEFT:
                                animateToSeat(1);
                                return;
                            default:
                                // Keys 1, 2, ... map to option 0, 1, .... Disabled options ignore
                                // the key.
                                if (hasOptions() && keyCode >= Canvas.KEY_NUM1 && keyCode < Canvas.KEY_NUM1 + optionCount) {
                                    int option = keyCode - Canvas.KEY_NUM1;
                                    if (optionEnabled[option]) {
                                        // Types 0 and 1 send the forced amounts, 2 to 4 send 0, 5
                                        // and 6 open the bet panel, and 7 asks to leave the table.
                                        switch (optionTypes[option]) {
                                            case 0:
                                                currentBet = smallBlind;
                                                commitBet(optionTypes[option], currentBet);
                                                return;
                                            case 1:
                                                currentBet = betLimit - smallBlind;
                                                commitBet(optionTypes[option], currentBet);
                                                return;
                                            case 2:
                                            case 3:
                                            case 4:
                                                currentBet = 0L;
                                                commitBet(optionTypes[option], currentBet);
                                                return;
                                            case 5:
                                            case 6:
                                                // the amount is chosen on the bet screen before it is sent
                                                pendingType = optionTypes[option];
                                                currentBet = maxBet;
                                                switchTo(2);
                                                return;
                                            case 7:
                                                // A confirmed leave ends the game; a declined one
                                                // only closes the box, and the options stay listed.
                                                if (MessageBox.instance.confirm(StringTable.get(25), StringTable.get(3),
                                                        StringTable.get(7), confirmTimeout)) {
                                                    WPT.isInGame = false;
                                                    resetToMenu();
                                                    return;
                                                }
                                                MessageBox.instance.close();
                                                return;
                                            default:
                                                break;
                                        }
                                    }
                                }
                                return;
                        }
                    case 2:
                        // While the settings panel is open the results wait goes on; otherwise
                        // phase 0 lets drawResultsScreen's wait loop finish.
                        if (!showMenu) {
                            phase = 0;
                            return;
                        }
                        return;
                    default:
                        return;
                }
            case 1:
                if (MainCanvas.isCancelKey(keyCode)) {
                    showMenu = false;
                    switchTo(0);
                    onKeyPressed(-100);
                    return;
                }
                navigate(keyCode, 1, items.length);
                if (exitRequested) {
                    // selected counts from 1: items 1 to 3 toggle a setting, and item 4 asks to
                    // leave.
                    switch (super.selected) {
                        case 1:
                            Settings.soundEnabled = !Settings.soundEnabled;
                            break;
                        case 2:
                            Settings.autoBlinds = !Settings.autoBlinds;
                            break;
                        case 3:
                            Settings.fastTable = !Settings.fastTable;
                            break;
                        case 4:
                            repaintGame();
                            if (MessageBox.instance.confirm(StringTable.get(25), StringTable.get(3),
                                    StringTable.get(7), confirmTimeout)) {
                                WPT.isInGame = false;
                                resetToMenu();
                            }
                            return;
                        default:
                            break;
                    }
                }
                repaintGame();
                return;
            case 2:
                // Fire and select both send pendingType with currentBet; cancel returns to the
                // table with the options still listed, since clearOptions has not run.
                if (keyCode == GameCanvasBase.KEY_ACTION_FIRE) {
                    commitBet(pendingType, currentBet);
                    return;
                }
                if (MainCanvas.instance.isSelectKey(keyCode)) {
                    commitBet(pendingType, currentBet);
                    return;
                }
                if (MainCanvas.isCancelKey(keyCode)) {
                    switchTo(0);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the options and sends the action with its amount through messageQueue. An open
     * settings panel stays open; any other state returns to 0. Options are cleared before the
     * repaint so the list is gone before sendValue runs.
     */
    private void commitBet(int actionType, long betAmount) {
        if (super.screenState != 1) {
            switchTo(0);
        }
        clearOptions();
        repaintGame();
        messageQueue.sendValue(actionType, betAmount);
    }

    /**
     * Shuffles the 52 card indices and sends the first 17 through sendRaw; with aliveCount 1 or
     * less nothing is sent and phase stays 0.
     */
    private void dealShuffledDeck() {
        if (aliveCount > 1) {
            int[] shuffledOrder = new int[52];
            int[] shuffledDeck = new int[52];
            int i = 0;
            while (i < 52) {
                // Each value goes to a random slot; if that slot is not 0, the search steps right
                // with wrap-around until it finds one still holding 0.
                int card = Math.abs(random.nextInt()) % 52;
                while (true) {
                    if (shuffledOrder[card] == 0) {
                        shuffledOrder[card] = i;
                        i++;
                        break;
                    }
                    if (++card >= 52) {
                        card = 0;
                    }
                }
            }

            // A second pass scatters the first pass's values again, this time into shuffledDeck.
            int next = 0;
            while (next < 52) {
                int card = Math.abs(random.nextInt()) % 52;
                while (true) {
                    if (shuffledDeck[card] == 0) {
                        shuffledDeck[card] = shuffledOrder[next];
                        next++;
                        break;
                    }
                    if (++card >= 52) {
                        card = 0;
                    }
                }
            }

            // card indices are sent offset by 33 so they stay printable
            char[] dealData = new char[20];
            // Only entries 3 to 19 are filled; handleEvent case 40 reads them back from the same
            // offsets.
            for (int slot = 0; slot < 17; slot++) {
                dealData[slot + 3] = (char) (shuffledDeck[slot] + 33);
            }

            messageQueue.sendRaw(dealData);
        }
    }

    /**
     * Sets up a game from the chosen limit and prizes; a tournament buy-in must be confirmed
     * first. With enough stake it fills the seats, resets the message units, sends party 0 and
     * shows this screen. Without it, it shows the required amount and leaves WPT.isInGame false.
     */
    public final void startGame(String aiLevelStr, String numPlayersStr, boolean isTournament,
            char levelChar, long limit, long buyInAmount, long firstPrize, long secondPrize,
            long thirdPrize, long fourthPrize, long fifthPrize, long sixthPrize) {
        if (isTournament && !MessageBox.instance.confirm((new StringBuffer()).append(StringTable.get(26)).append(
                buyInAmount).toString(), StringTable.get(3), StringTable.get(7), -1L)) {
            return;
        }
        tournament = isTournament;
        buyIn = buyInAmount;
        prizes[0] = firstPrize;
        prizes[1] = secondPrize;
        prizes[2] = thirdPrize;
        prizes[3] = fourthPrize;
        prizes[4] = fifthPrize;
        prizes[5] = sixthPrize;
        // Example: limit 100 gives smallBlind 50 and betLimit 100, so both forced steps in round 2
        // are 50.
        smallBlind = limit / 2L;
        betLimit = limit;
        maxBet = betLimit;
        stake = tournament ? Settings.spend(buyIn) : Settings.getCredits();
        messageQueue = MainCanvas.instance.messageQueue;
        // Play starts only if stake reaches betLimit. Otherwise the required amount is shown
        // and the game stays off.
        if (stake >= betLimit) {
            showMenu = false;
            WPT.isInGame = true;
            // numPlayersStr must parse as a number no greater than 6, or parseInt or the seat loop
            // throws.
            int playerCount = Integer.parseInt(numPlayersStr);
            MessageQueue.resetUnits();
            // Each seat up to playerCount starts with buyIn, or 1500 outside a tournament.
            // Seat 1 is then overwritten with the local player's name and stake.
            for (int i = 0; i < playerCount; i++) {
                players[i].type = 's';
                players[i].level = '\0';
                players[i].value = tournament ? buyIn : 1500L;
                players[i].text = MainCanvas.instance.seatNames[i];
            }
            players[1].type = 's';
            players[1].level = '\0';
            players[1].value = CardGameScreen.instance.stake;
            players[1].text = Settings.playerName;
            messageQueue.sendParty(0);
            showGame();
            return;
        }
        MessageBox.instance.confirm((new StringBuffer()).append(StringTable.get(27)).append(
            tournament ? buyIn : betLimit).append(StringTable.get(28)).toString(),
            StringTable.get(3), null, -1L);
        WPT.isInGame = false;
    }

    /**
     * Drops tileImage, dealerImage and all decoration images for collection; loadImages must run
     * again before the table is drawn.
     */
    public final void releaseImages() {
        tileImage = null;
        dealerImage = null;
        for (int i = 0; i < 6; i++) {
            decorImages[i] = null;
        }
        decorImages = null;
        System.gc();
    }

    /**
     * Loads each table image and the two sprite sheets, 4 suit frames and 13 rank frames; a
     * missing resource throws to the caller.
     */
    public final void loadImages() throws Exception {
        tileImage = Image.createImage("/i036.png");
        dealerImage = Image.createImage("/i029.png");
        logoImage = Image.createImage("/iml.png");
        panelImage = Image.createImage("/i034.png");
        pointerImage = Image.createImage("/i048.png");
        tileBgImage = Image.createImage("/i049.png");
        coinImage = Image.createImage("/i050.png");
        markerImage = Image.createImage("/i052.png");
        suitSprites.load(Image.createImage("/i053.png"), 4, 1);
        rankSprites.load(Image.createImage("/i054.png"), 13, 1);
        rightKeyImage = Image.createImage("/_p.png");
        leftKeyImage = Image.createImage("/_s.png");
        // Six decoration slots from three files: slot 2 reuses 1, slot 3 reuses 0 (drawn flipped)
        // and slot 5 reuses 4.
        decorImages = new Image[6];
        decorImages[0] = Image.createImage("/ip0.png");
        decorImages[1] = Image.createImage("/ip1.png");
        decorImages[2] = decorImages[1];
        decorImages[3] = decorImages[0];
        decorImages[4] = Image.createImage("/ip4.png");
        decorImages[5] = decorImages[4];
    }

    /**
     * Rotates player indices so the local player is seat slot 0 and the others follow in order.
     * Example: with humanIndex 2, player 2 maps to 0, player 5 to 3, and player 1 to 5 (1 - 2 =
     * -1, plus 6).
     */
    private static int toSeatIndex(int playerIndex) {
        if (humanIndex == -1) {
            return playerIndex;
        }
        int offset;
        if ((offset = playerIndex - humanIndex) < 0) {
            offset = MAX_PLAYERS + offset;
        }
        return offset;
    }

    /**
     * Clears to black and builds the table from four copies of tileImage: as loaded at top-left,
     * flipped vertically below it, rotated 180 at bottom-right and flipped horizontally at
     * top-right, all shifted by tableX and tableY.
     */
    private void drawTableBackground(Graphics g) {
        g.setClip(0, 0, 128, 128);
        g.setColor(0);
        g.fillRect(0, 0, 128, 128);
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        g.drawImage(tileImage, tableX + 0, tableY, 0);
        dg.drawImage(tileImage, tableX, tableY + tileImage.getHeight(), 0, DirectGraphics.FLIP_VERTICAL);
        dg.drawImage(tileImage, tableX + tileImage.getWidth(), tableY + tileImage.getHeight(), 0, DirectGraphics.ROTATE_180);
        dg.drawImage(tileImage, tableX + tileImage.getWidth(), tableY, 0, DirectGraphics.FLIP_HORIZONTAL);
    }

    /**
     * Draws the table background, decorations, the dealer button and each active seat's marker.
     * The markers use an x offset of tableX during a slide and the settled half's offset
     * otherwise, with no y offset.
     */
    public final void paintBoard(Graphics g) {
        g.setClip(0, 0, 128, 128);
        int offset;
        if (transitioning) {
            DirectUtils.getDirectGraphics(g);
            drawTableBackground(g);
            offset = tableX;
        } else {
            if (isLeftHalfInView()) {
                drawTableBackground(g);
            } else {
                drawTableBackground(g);
            }
            // This must match the x offsets in viewPositions: 0 for positions 1-3 and -128
            // otherwise. If they differ, markers drift off their seats.
            offset = isLeftHalfInView() ? 0 : -128;
        }
        drawDecorations(g);
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (!players[i].isOpen()) {
                int slot = toSeatIndex(i);
                if (i == dealerIndex) {
                    g.drawImage(dealerImage, dealerPositions[slot << 1] + offset,
                        dealerPositions[(slot << 1) + 1], Graphics.TOP | Graphics.LEFT);
                }
                if (players[i].isActive()) {
                    g.drawImage(markerImage, markerPositions[slot << 1] + offset,
                        markerPositions[(slot << 1) + 1], Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }

    /**
     * Reacts to a message by its first field: 42 seats the players, 40 starts a hand from the
     * dealt cards, and 43 applies the current player's action. Any exception returns the game to
     * menu state.
     */
    public final void handleEvent(Message msg) {
        try {
            switch (msg.getFirst()) {
                case 40:
                    // A deal is ignored until message 42 has found the local player.
                    if (hasHuman()) {
                        playersAtStart = aliveCount;
                        phase = 1;
                        // Balances are snapshotted so the results screen can show each seat's gain
                        // for this hand.
                        for (int i = 0; i < MAX_PLAYERS; i++) {
                            if (!players[i].isOpen()) {
                                players[i].snapshot();
                            }
                        }

                        MessageBox.instance.close();
                        showBanner(StringTable.get(29));
                        char[] cards = msg.data;
                        for (int i = 0; i < 17; i++) {
                            // Undoes the +33 offset applied in dealShuffledDeck.
                            deck[i] = (char) (cards[i + 3] - 33);
                        }

                        deckPos = 0;
                        // Round 1 lets advanceRound step straight to 2 with no banner or cards.
                        roundNumber = 1;
                        advanceRound();
                        nextTurn();
                    }
                    break;

                case 42:
                    dealerIndex = msg.getSecond();
                    aliveCount = 0;
                    for (int i = 0; i < MAX_PLAYERS; i++) {
                        PokerHand p;
                        // Each occupied seat's label is set from its name; the local player is the
                        // seat whose text equals Settings.playerName, and with two such seats the
                        // higher index wins.
                        if (!(p = players[i]).isOpen()) {
                            p.label = p.text;
                            aliveCount++;
                            if (p.text.equals(Settings.playerName)) {
                                humanIndex = i;
                            }
                        }
                    }

                    repaintGame();
                    break;

                case 43: {
                    int action;
                    PokerHand cur;
                    long amount;
                    MainCanvas.instance.playSound(1);
                    // The view slides to the acting seat before its popup appears.
                    animateToSeat(toSeatIndex(currentPlayer));
                    (cur = players[currentPlayer]).action = (action = msg.getSecond());
                    amount = -1L;
                    // Action 2 carries no amount. For the local player, the fold text is shown and
                    // MainCanvas.instance.enabled goes false, which stops animateToSeat until
                    // finishRound re-enables it.
                    if (action == 2) {
                        if (currentPlayer == humanIndex) {
                            MessageBox.instance.show(MainCanvas.instance.foldText);
                            MainCanvas.instance.enabled = false;
                        }
                    } else {
                        amount = RecordCodec.unpackBase95(msg.data, 3, 8);
                        // Actions 0, 1, 5 and 6 count as bets and raise pending, 3 and 4 count as
                        // answers, and 0 also records the next index in lastPlayerIndex.
                        switch (cur.action) {
                        case 0:
                            lastPlayerIndex = currentPlayer + 1;
                            // fall through

                        case 1:
                            cur.pending++;
                            betCount++;
                            callCount = -1;
                            break;

                        case 3:
                        case 4:
                            callCount++;
                            break;

                        case 6:
                            lastPlayerIndex = -1;
                            // fall through

                        case 5:
                            cur.pending++;
                            betCount++;
                            callCount = 0;
                            break;
                        }
                        if (amount != -1L) {
                            // The street's running amount is tracked twice. bet is set to
                            // the full amount owed after this action (streetBet + amount),
                            // uncapped, and streetBet follows it. Only chipsIn and value are
                            // capped by the stack. Example: streetBet 40, cur.bet 10, amount
                            // 20 gives diff 50, so bet and streetBet become 60. If value is
                            // 30, diff is capped to 30, chipsIn grows by 30 and value drops to 0.
                            long diff = streetBet - cur.bet;
                            diff += amount;
                            cur.bet += diff;
                            streetBet = cur.bet;
                            if (diff >= cur.value) {
                                diff = cur.value;
                            }
                            cur.chipsIn += diff;
                            cur.value -= diff;
                            // Outside a tournament, the stored credits follow the local stack
                            // after each of its actions.
                            if (isHumanTurn() && !tournament) {
                                Settings.setCredits(players[humanIndex].value);
                            }
                        }
                    }
                    int displaySlot = toSeatIndex(currentPlayer);
                    int seatX = seatPositions[displaySlot << 1] + tableX;
                    int seatY = seatPositions[(displaySlot << 1) + 1] + tableY;
                    // A seat left with nothing after a positive amount shows StringTable entry 30
                    // instead of its action label.
                    if (amount > 0L && cur.isDepleted()) {
                        cur.showPopup(StringTable.get(30), seatX, seatY);
                    } else {
                        cur.showPopup(labels[cur.action], seatX, seatY);
                    }
                    repaintWithDelay(400);
                    // The second forced step (action 1) triggers the deal of every hand.
                    if (cur.action == 1) {
                        int seatIdx = dealerIndex;
                        for (int i2 = 0; i2 < 6; i2++) {
                            // Two cards go to every seat, starting at dealerIndex and wrapping
                            // after seat 5. The next five cards are added to every hand and to the
                            // five board cards. This consumes deck[0..16] in exactly the order
                            // dealShuffledDeck sent them.
                            players[seatIdx].addCard(nextDeckChar());
                            players[seatIdx].addCard(nextDeckChar());
                            if (++seatIdx >= MAX_PLAYERS) {
                                seatIdx = 0;
                            }
                        }
                        for (int i2 = 0; i2 < 5; i2++) {
                            char dealCard = nextDeckChar();
                            for (int j = 0; j < MAX_PLAYERS; j++) {
                                players[j].addCard(dealCard);
                            }

                            boardCards[i2].setValue(dealCard);
                        }
                        // dealCards scores each active seven-card hand and ranks the players, and
                        // chooseAutoOption then uses those ranks.
                        dealCards();
                    }
                    nextTurn();
                    break;
                }

                default:
                    break;
            }
        } catch (Exception ex) {
            resetToMenu();
        }
    }

    /**
     * Slides the next shared card in from the screen edge to its place, then counts roundNumber up
     * by one.
     */
    private void playDealAnimation() {
        int cardValue = boardCards[roundNumber - 2].value;
        // Shared cards go left to right, 14 px apart. The card being dealt is
        // boardCards[roundNumber - 2], which gives 0, 1, 2 on the second street, then 3, then 4.
        int offsetX = boardPositions[positionIndex << 1] + (roundNumber - 2) * 14;
        short offsetY = boardPositions[(positionIndex << 1) + 1];
        // The card starts at x 114 when view positions 1 to 3 are shown, else at x 0.
        int startX = isLeftHalfInView() ? 114 : 0;
        int targetX = offsetX;
        int targetY = offsetY;
        int currentX = startX;
        Graphics g = screenGraphics;
        Card card;
        (card = dealtCard).setValue(cardValue);
        int step = 0;
        // The step grows by one each frame and the loop stops once the remaining distance is no
        // larger than the step. Example: from 0 to 58 the card stops at 55. The drawBoardCards
        // after roundNumber++ then draws it in its exact place.
        while (Math.abs(currentX - targetX) > step) {
            MainCanvas.instance.processKeys();
            if (currentX > targetX) {
                currentX -= ++step;
            } else {
                currentX += ++step;
            }
            drawBoardCards(g);
            card.draw(g, currentX, targetY, 16777215);
            MainCanvas.instance.waitFrame(60);
            // Only the card's 13x18 area is repainted, which erases it before the next frame.
            g.setClip(currentX, targetY, 13, 18);
            paintBoard(g);
        }

        roundNumber++;
        drawBoardCards(g);
        MainCanvas.instance.repaintAndWait();
    }

    /**
     * Slides text in from the right to the center, holds it through three timed repaints with a
     * sound, then speeds it off to the left. Only the strip at y 54 to 63 is repainted, and keys
     * are processed each frame on the way in.
     */
    private void showBanner(String text) {
        TextRenderer font = MainCanvas.instance.scoreFont;
        int halfWidth = font.textWidth(text, 1, 0);
        // The shift binds after the subtraction, so a width of 40 gives (128 - 40) >> 1 = 44, the
        // centered x.
        int targetX = 128 - halfWidth >> 1;

        int cx = 128;
        int amp = 14;
        int color = 12303291;
        while (cx > targetX) {
            MainCanvas.instance.processKeys();
            // Speed drops by one per frame down to 2, so cx goes 128, 115, 103, 92 and so on,
            // clamped at targetX; the background color steps down within a fixed floor.
            if (amp > 2) {
                amp--;
            }
            if (color > 1118481) {
                color -= 1118481;
            }
            cx -= amp;
            if (cx < targetX) {
                cx = targetX;
            }
            screenGraphics.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
            screenGraphics.setColor(color);
            screenGraphics.fillRect(0, 54, 128, 10);
            font.drawText(screenGraphics, text, cx, 56, 1);
            MainCanvas.instance.repaintRegionTimed(60, 0, 54, 128, 10);
        }
        MainCanvas.instance.playSound(2);
        font.drawText(screenGraphics, text, cx, 56, 1);
        MainCanvas.instance.repaintRegionTimed(300, 0, 54, 128, 10);
        screenGraphics.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
        screenGraphics.fillRect(0, 54, 128, 10);
        MainCanvas.instance.repaintRegionTimed(300, 0, 54, 128, 10);
        font.drawText(screenGraphics, text, cx, 56, 1);
        MainCanvas.instance.repaintRegionTimed(300, 0, 54, 128, 10);
        // Speed grows by one per frame until the text has moved fully past the left edge, while
        // the color steps back up.
        while (cx > -halfWidth) {
            amp++;
            if (color < 14540253) {
                color += 1118481;
            }
            cx -= amp;
            screenGraphics.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
            screenGraphics.setColor(color);
            screenGraphics.fillRect(0, 54, 128, 10);
            font.drawText(screenGraphics, text, cx, 56, 1);
            MainCanvas.instance.repaintRegionTimed(60, 0, 54, 128, 10);
        }
        MainCanvas.instance.sleepMillis(100L);
        repaintGame();
    }

    /**
     * Closes a street: adds every chipsIn to pot, records short amounts for all-in players, then
     * zeroes each seat's street figures and the betting counters.
     */
    private void settleRound() {
        for (int i = 0; i < MAX_PLAYERS; i++) {
            // This must run before chipsIn is cleared below, or the street's bets would never
            // reach the pot.
            pot += players[i].chipsIn;
        }

        int seat = 0;
        do {
            if (seat >= MAX_PLAYERS) {
                break;
            }
            // For each active player who is out of chips, shortAmount grows by how much more every
            // other seat put in this street. distributePayout later subtracts this from that
            // player's share.
            if (players[seat].isActive() && players[seat].isDepleted()) {
                for (int i = 0; i < MAX_PLAYERS; i++) {
                    if (players[i].chipsIn > players[seat].chipsIn) {
                        players[seat].shortAmount = players[seat].shortAmount + (players[i].chipsIn - players[seat].chipsIn);
                    }
                }

            }
            seat++;
        } while (true);
        for (int i = 0; i < MAX_PLAYERS; i++) {
            players[i].pending = 0;
            players[i].bet = 0L;
            players[i].chipsIn = 0L;
        }

        // Same fresh-street values as resetRound, so the next street counts bets and answers from
        // scratch.
        callCount = -1;
        betCount = 0;
        streetBet = 0L;
        repaintGame();
    }

    /**
     * Moves to the next street and deals its shared cards under a banner: round 2 deals three,
     * rounds 5 and 6 one each, and round 1 just becomes 2. currentPlayer is set one below the
     * first active seat after the dealer because nextTurn searches from currentPlayer + 1.
     * Example: dealer 3 with seat 4 active gives currentPlayer 3, and nextTurn lands on 4.
     */
    private void advanceRound() {
        switch (roundNumber) {
        case 2:
            showBanner(StringTable.get(31));
            playDealAnimation();
            playDealAnimation();
            playDealAnimation();
            break;

        case 5:
            showBanner(StringTable.get(32));
            playDealAnimation();
            break;

        case 6:
            showBanner(StringTable.get(33));
            playDealAnimation();
            break;

        default:
            roundNumber++;
            break;
        }
        repaintGame();
        currentPlayer = currentPlayerIndex() - 1;
    }

    /**
     * Shows the hand's results and then runs the work between hands. It lists each seat of type
     * 'g' with its gain since the deal, reveals hands from the first active seat after the dealer,
     * and waits until a key sets phase back to 0. Then it updates limits, credits and busted
     * seats, and either ends the game or restarts for the next deal.
     */
    private void drawResultsScreen(Graphics g) {
        phase = 2;
        g.setClip(0, 0, 128, 128);
        paintBoard(g);
        g.setClip(3, 3, 122, 122);
        int tileY = 3;
        for (int row = 0; row < 6; row++) {
            g.drawImage(instance.tileBgImage, 3, tileY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(instance.tileBgImage, 43, tileY, Graphics.TOP | Graphics.LEFT);
            g.drawImage(instance.tileBgImage, 83, tileY, Graphics.TOP | Graphics.LEFT);
            tileY += 20;
        }

        g.setColor(0);
        g.drawRect(3, 3, 121, 121);
        g.setColor(16777215);
        g.drawRect(4, 4, 119, 119);
        int activeCount = countActive();
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (players[i].type == 'g') {
                // Rows are 19 px apart by seat slot, so the local player's row is at the top.
                int posY = 8 + toSeatIndex(i) * 19;
                MainCanvas.instance.boldFont.drawTextAligned(g, players[i].label, 9,
                    posY + 2, 1, 0, 0, 0);
                long gain;
                String gainStr = (gain = players[i].value - players[i].snapshotBalance) > 0L ? (new StringBuffer()).append("+").append(
                    gain).toString() : String.valueOf(gain);
                MainCanvas.instance.tinyFont.drawTextAligned(g, gainStr, 9, posY + 10, 1, 0, 0, 0);
                players[i].drawHandBack(g, 53, posY, 0);
            }
        }

        MainCanvas.instance.repaintAndWait();
        // Hands are revealed one by one only when more than one player is still active.
        if (activeCount > 1) {
            int idx = currentPlayerIndex();
            // currentBest starts at 6, above any rank, so the first hand shown always takes the
            // highlighted branch. A later non-local hand ranked worse than the best so far is
            // shown plain, for 1000 ms instead of 2500.
            int currentBest = 6;
            for (int i = 0; i < activeCount; i++) {
                int posY = 8 + toSeatIndex(idx) * 19;
                if (players[idx].rank > currentBest && idx != humanIndex) {
                    players[idx].drawBest(g, 53, posY, 0);
                    MainCanvas.instance.waitFrame(1000);
                } else {
                    currentBest = players[idx].rank;
                    players[idx].drawHandBack(g, 53, posY, 16777215);
                    MainCanvas.instance.waitFrame(1500);
                    // A rank-0 row is filled and its name and gain are redrawn over the fill.
                    if (currentBest == 0) {
                        g.setClip(0, 0, 128, 128);
                        g.setColor(11141120);
                        g.fillRect(8, posY - 1, 105, 18);
                        MainCanvas.instance.tinyFont.drawTextAligned(g, players[idx].label, 9,
                            posY + 2, 1, 0, 0, -1);
                        long gain;
                        String gainStr = (gain = players[idx].value - players[idx].snapshotBalance) > 0L ? (new StringBuffer()).append("+").append(
                            gain).toString() : String.valueOf(gain);
                        MainCanvas.instance.tinyFont.drawTextAligned(g, gainStr, 9, posY + 10, 1, 0,
                            0, -1);
                    }
                    players[idx].drawBest(g, 53, posY, 16777215);
                    MainCanvas.instance.playSound(2);
                    MainCanvas.instance.waitFrame(1000);
                }
                idx = nextActivePlayer(idx);
            }

        }
        // The win sound plays only when the local player is still active and ranked 0.
        if (humanAlive() && players[humanIndex].rank == 0) {
            MainCanvas.instance.playSound(4);
        }
        // This blocks until onKeyPressed sets phase back to 0. That happens only in screen state 0
        // with the menu closed.
        for (; phase == 2; MainCanvas.instance.processKeys()) {
            MainCanvas.instance.sleepMillis(100L);
        }

        if (tournament) {
            // In a tournament the limits double after each hand. Example: betLimit 100 becomes
            // smallBlind 100 and betLimit 200, and the notice below then shows "200/400".
            smallBlind = betLimit;
            betLimit *= 2L;
        }
        if (!tournament) {
            // Outside a tournament, the stored credits take the local stack at the end of each
            // hand.
            Settings.setCredits(players[humanIndex].value);
        }
        for (int i = 0; i < MAX_PLAYERS; i++) {
            // A busted local player outside a tournament ends the game. In a tournament busted
            // seats are reset and leave the table. Otherwise a computer seat is refilled to 1500.
            if (!players[i].isOpen() && !players[i].isPositive()) {
                if (i == humanIndex && !tournament) {
                    resetToMenu();
                    return;
                }
                if (tournament) {
                    players[i].reset();
                } else {
                    players[i].value = 1500L;
                }
            }
        }

        if (tournament) {
            // Busted tournament seats were reset above, so this recount gives the players still
            // in.
            aliveCount = countLive();
        }
        if (checkGameOver()) {
            return;
        }
        if (tournament) {
            MessageBox.instance.showFor((new StringBuffer()).append(StringTable.get(34)).
                append(betLimit).append('/').append(betLimit << 1).append(')').toString(), 1500,
                false);
        }
        // The dealer passes to the next non-open seat before the next hand.
        dealerIndex = nextLivePlayer(dealerIndex);
        restartGame();
    }

    /**
     * Returns true after paying the prize and returning to menu state, and false while the game
     * goes on. Example: when the local player alone has chips, aliveCount 1 gives place 1 and
     * prizes[0].
     */
    private boolean checkGameOver() {
        // This applies only in a tournament. The tournament ends when the local player is the last
        // one with chips, or has none left.
        if (tournament && ((aliveCount == 1 && players[humanIndex].isPositive()) || !players[humanIndex].
                isPositive())) {
            int sharedCount = 1;
            int placeNumber = 0;
            long amount = 0L;
            if (aliveCount == 1 && players[humanIndex].isPositive()) {
                sharedCount = 1;
                placeNumber = aliveCount;
                amount = prizes[placeNumber - 1];
            } else if (aliveCount > 0) {
                // Places from playersAtStart down to aliveCount + 1 are paid together and split
                // evenly. Example: playersAtStart 6 and aliveCount 2 give (prizes[5] + [4] + [3] +
                // [2]) / 4, reported as place 3.
                sharedCount = playersAtStart - aliveCount;
                placeNumber = aliveCount + 1;
                for (int i = playersAtStart; i > aliveCount; i--) {
                    amount += prizes[i - 1];
                }

                if (sharedCount > 1) {
                    amount /= sharedCount;
                }
            }
            Settings.addCredits(amount);
            // The split count is added only when the prize was shared and is above 0.
            String with = (new StringBuffer()).append('|').
                append(sharedCount > 1 && amount > 0L ? (new StringBuffer()).append(sharedCount).append(StringTable.get(
                35)).toString() : "").toString();

            // Place numbers above 5 keep the generic text of entry 36.
            String place = StringTable.get(36);
            switch (placeNumber) {
            case 1:
                place = StringTable.get(37);
                break;

            case 2:
                place = StringTable.get(38);
                break;

            case 3:
                place = StringTable.get(39);
                break;

            case 4:
                place = StringTable.get(40);
                break;

            case 5:
                place = StringTable.get(41);
                break;
            }
            MessageBox.instance.confirm((new StringBuffer()).append(StringTable.get(42)).append(
                place).append(StringTable.get(43)).append(amount).append(". ").
                append(with).toString(), StringTable.get(3), null, -1L);
            resetToMenu();
            return true;
        }
        return false;
    }

    /**
     * Pays amount to the players ranked tier and passes what they could not take to tier + 1, up
     * to tier 5. Rank -1 never matches, since tiers start at 0. The division drops a remainder,
     * which moves on too. Example: 301 split between two gives 150 each and 1 goes to the next
     * tier.
     */
    private void distributePayout(int tier, long amount) {
        int count = 0;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (players[i].rank == tier) {
                count++;
            }
        }

        if (count > 0) {
            // Every player in this tier is offered an equal share, minus what they were short
            // (shortAmount), and never less than 0. Whatever is left goes to the next tier.
            // Example: pot 300 and two rank-0 players, one with shortAmount 100: the shares are
            // 150 and 50, and the remaining 100 moves on to rank 1.
            long share = amount / count;
            for (int i = 0; i < MAX_PLAYERS; i++) {
                if (players[i].rank == tier) {
                    long refund;
                    if ((refund = share - players[i].shortAmount) < 0L) {
                        refund = 0L;
                    }
                    players[i].value += refund;
                    amount -= refund;
                }
            }

        }
        if (amount > 0L && tier < 5) {
            distributePayout(tier + 1, amount);
            return;
        }

    }

    /**
     * Pays the pot at the end of a hand: a sole active player takes all of it and is ranked 0,
     * otherwise players are ranked and paid tier by tier. Callers run settleRound first, so the
     * last street is already in pot. It also re-enables MainCanvas.instance.enabled, which a local
     * fold clears.
     */
    private void finishRound() {
        MainCanvas.instance.enabled = true;
        MessageBox.instance.close();
        int activeCount;
        if ((activeCount = countActive()) == 1) {
            for (int i = 0; i < MAX_PLAYERS; i++) {
                if (players[i].isActive()) {
                    players[i].value += pot;
                    players[i].rank = 0;
                    break;
                }
            }

        } else {
            rankPlayers();
            distributePayout(0, pot);
        }
        drawResultsScreen(screenGraphics);
    }

    /**
     * Searches the six seats after fromIndex with wrap-around, ending with fromIndex itself.
     * Example: from 4 it checks 5, 0, 1, 2, 3, 4. Returns -1 when none is active.
     */
    private int nextActivePlayer(int fromIndex) {
        for (int i = 1; i < 7; i++) {
            int index = (i + fromIndex) % 6;
            if (players[index].isActive()) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Same wrap-around search, for a seat that is not open.
     */
    private int nextLivePlayer(int fromIndex) {
        for (int i = 1; i < 7; i++) {
            int j = (i + fromIndex) % 6;
            if (!players[j].isOpen()) {
                return j;
            }
        }

        return -1;
    }

    private int countActive() {
        int count = 0;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (players[i].isActive()) {
                count++;
            }
        }

        return count;
    }

    private int countLive() {
        int count = 0;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (!players[i].isOpen()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Scores all seven cards of each active hand, then ranks the players so computer choices can
     * use the ranks.
     */
    private void dealCards() {
        dealing = true;
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (players[i].isActive()) {
                players[i].scoreHand(0, 7);
            }
        }

        dealing = false;
        rankPlayers();
    }

    /**
     * Gives each active player a rank by strength: tied players share a rank, and the next weaker
     * group gets the next number. Example: two tied best hands and one weaker give rank 0, 0 and
     * 1. Inactive players stay at -1. A positive rankAgainst result is taken as the stronger hand.
     */
    private void rankPlayers() {
        for (int i = 0; i < MAX_PLAYERS; i++) {
            players[i].rank = -1;
        }

        int assigned = 0;
        for (int rank = 0; rank < MAX_PLAYERS && assigned < MAX_PLAYERS; rank++) {
            int best = -1;
            for (int i = 0; i < MAX_PLAYERS; i++) {
                if (players[i].isActive() && players[i].rank == -1 && (best == -1 || players[i].rankAgainst(players[best]) > 0)) {
                    best = i;
                }
            }

            // No unranked active player is left.
            if (best == -1) {
                return;
            }
            for (int i = 0; i < MAX_PLAYERS; i++) {
                if (players[i].isActive() && players[i].rank == -1 && players[i].rankAgainst(players[best]) == 0) {
                    players[i].rank = rank;
                    assigned++;
                }
            }
        }
    }

    /**
     * Moves play to the next active player and decides what follows: the hand ends if one player
     * is left, the street closes once enough answers came in, the local player gets options, or a
     * computer seat acts at once.
     */
    private void nextTurn() {
        int numActive = countActive();
        currentPlayer = nextActivePlayer(currentPlayer);
        long owed = streetBet - players[currentPlayer].bet;
        // The cap is the stack minus what is still owed this street. It is limited to betLimit
        // before round 6 and to twice betLimit after that. Example: betLimit 100, value 350,
        // owed 20 gives 330, capped to 100, or to 200 from round 6 on.
        maxBet = players[currentPlayer].value - owed;
        if (roundNumber < 6) {
            if (maxBet > betLimit) {
                maxBet = betLimit;
            }
        } else if (maxBet > betLimit << 1) {
            maxBet = betLimit << 1;
        }
        if (numActive == 1) {
            settleRound();
            finishRound();
            return;
        }

        if (numActive < 1) {
            // With no active player, the round is reset to wait for a new deal.
            restartGame();
            return;
        }

        // callCount counts the answers since the last raise. Actions 5 and 6 reset it to 0,
        // actions 0 and 1 reset it to -1, and 3 and 4 add one. The street ends once every other
        // active player has answered: with 4 active players that takes 3 answers.
        if (callCount >= numActive - 1) {
            settleRound();
            // Round 7 comes after the last shared card, so closing its street ends the hand.
            if (roundNumber == 7) {
                finishRound();
                return;
            }
            advanceRound();
            nextTurn();
            return;
        }
        animateToSeat(toSeatIndex(currentPlayer));
        if (isHumanTurn()) {
            // In round 2, the first two steps are played automatically when Settings.autoBlinds is
            // set. A player who is all-in is always played automatically.
            if ((roundNumber == 2 && betCount <= 1 && Settings.autoBlinds) || players[humanIndex].isDepleted()) {
                chooseAutoOption();
                return;
            }

            if (Settings.soundEnabled) {
                MainCanvas.instance.playSound(3);
            }
            prepareOptions();
            // Keys pressed before the options appeared are dropped.
            MainCanvas.instance.clearKeys();
            repaintGame();
            return;
        }
        chooseAutoOption();
    }

    /**
     * Picks an action for the current seat from its rank and chance, then sends it as the local
     * player's choice would be sent. It sets a preferred type (4 by default), builds the options
     * the local player would get and takes the highest enabled one not above the preference.
     */
    private void chooseAutoOption() {
        int i1 = 4;
        long owed = streetBet - players[currentPlayer].bet;
        // random.nextInt() % 2 is -1, 0 or 1, so == 0 holds about half the time and != 0 the rest.
        // Rank 0 or 1 may prefer 6, and rank up to 2 may prefer 5, in both cases only while
        // betCount is under 3.
        if (players[currentPlayer].rank < 2 && random.nextInt() % 2 == 0 && betCount < 3) {
            i1 = 6;
        } else if (players[currentPlayer].rank < 3 && random.nextInt() % 2 != 0 && betCount < 3) {
            i1 = 5;
        } else if (random.nextInt() % (6 - players[currentPlayer].rank) != 0) {
            i1 = 4;
        } else if (owed > 0L && betCount > 0 && !players[currentPlayer].isDepleted()) {
            i1 = 2;
        }
        prepareOptions();
        // Example: on a fresh street the offer is 3, 5, 2, and a preference of 4 picks 3. In the
        // forced steps the offer is 0 or 1 plus 7; preferences never reach 7, so the forced type
        // is taken.
        int option = pickOption(i1);
        clearOptions();
        switch (option) {
        case 0:
            currentBet = smallBlind;
            break;

        case 1:
            currentBet = betLimit - smallBlind;
            break;

        case 2:
        case 3:
        case 4:
            currentBet = 0L;
            break;

        case 5:
        case 6:
            currentBet = maxBet;
            break;
        }
        commitBet(option, currentBet);
    }

    /**
     * Returns the highest enabled option type no greater than preferredAction, or -1 if there is
     * none.
     */
    private int pickOption(int preferredAction) {
        int best = -1;
        for (int i = 0; i < optionCount; i++) {
            if (optionEnabled[i] && optionTypes[i] > best && optionTypes[i] <= preferredAction) {
                best = optionTypes[i];
            }
        }

        return best;
    }

    /**
     * First active seat after the dealer.
     */
    private int currentPlayerIndex() {
        return nextActivePlayer(dealerIndex);
    }

    private boolean isHumanTurn() {
        return humanAlive() && currentPlayer == humanIndex;
    }

    /**
     * Returns deck entries in order; deckPos goes back to 0 when a hand starts.
     */
    private char nextDeckChar() {
        return deck[deckPos++];
    }

    /**
     * Draws the pot and, when the local player is short, the short amount 8 px below it, both at
     * the pot position for the current view.
     */
    private void drawBetTotals(Graphics g) {
        short positionX = potPositions[positionIndex << 1];
        short positionY = potPositions[(positionIndex << 1) + 1];
        int textAnchor = 0;
        if (isLeftHalfInView()) {
            textAnchor = 2;
        }
        MainCanvas.instance.scoreFont.drawTextAligned(g, (new StringBuffer()).append(
            StringTable.get(44)).append(pot).toString(), positionX, positionY, 1, 0,
            textAnchor, 33301);
        if (humanAlive() && players[humanIndex].shortAmount > 0L) {
            MainCanvas.instance.scoreFont.drawTextAt(g, (new StringBuffer()).append(
                StringTable.get(45)).append(players[humanIndex].shortAmount).toString(), positionX,
                positionY + 8, 1, 0, textAnchor);
        }
    }

    /**
     * Draws the roundNumber - 2 shared cards already placed, 14 px apart: none before round 3,
     * three in round 5, five in round 7.
     */
    private void drawBoardCards(Graphics g) {
        if (roundNumber >= 3) {
            int extraRounds = roundNumber - 2;
            int posX = boardPositions[positionIndex << 1];
            short posY = boardPositions[(positionIndex << 1) + 1];
            for (int i = 0; i < extraRounds; i++) {
                boardCards[i].draw(g, posX, posY, 16777215);
                posX += 14;
            }
        }

    }

    private static boolean hasHuman() {
        return humanIndex > -1;
    }

    /**
     * True when the local player is known and still active in the hand.
     */
    private boolean humanAlive() {
        return humanIndex > -1 && players[humanIndex].isActive();
    }

    private void showGame() {
        MainCanvas.instance.changeScreen(this);
    }

    /**
     * Stops the message queue, clears the round, the dealer and the local seat, and returns to
     * screenState 0.
     */
    private void resetToMenu() {
        WPT.isInGame = false;
        // messageQueue stays null until startGame, so the constructor's call here must skip it.
        if (messageQueue != null) {
            messageQueue.onStop();
        }
        resetRound();
        aliveCount = 0;
        dealerIndex = 0;
        humanIndex = -1;
        super.screenState = 0;
    }

    /**
     * Example: x from -128 to 0 passes -108, -88, ... -8 and is clamped to 0, seven steps with 100
     * ms repaints between them. fastTable sets the target at once, so only the final repaint runs.
     * transitioning stays true throughout, so drawTable paints only the board. Nothing happens
     * while MainCanvas.instance.enabled is false.
     */
    private void animateToSeat(int seat) {
        if (!MainCanvas.instance.enabled) {
            return;
        }
        transitioning = true;
        positionIndex = seat;
        short targetX = viewPositions[positionIndex << 1];
        short targetY = viewPositions[(positionIndex << 1) + 1];
        if (Settings.fastTable) {
            tableX = targetX;
            tableY = targetY;
        }
        // slide the table towards the seat in steps of 20 pixels
        while (true) {
            if (tableX != targetX) {
                if (tableX > targetX) {
                    tableX -= 20;
                    if (tableX < targetX) {
                        tableX = targetX;
                    }
                } else if (tableX < targetX) {
                    tableX += 20;
                    if (tableX > targetX) {
                        tableX = targetX;
                    }
                }
            }
            if (tableY != targetY) {
                if (tableY > targetY) {
                    tableY -= 20;
                    if (tableY < targetY) {
                        tableY = targetY;
                    }
                } else if (tableY < targetY) {
                    tableY += 20;
                    if (tableY > targetY) {
                        tableY = targetY;
                    }
                }
            }
            if (tableX == targetX && tableY == targetY) {
                transitioning = false;
                repaintGame();
                return;
            }
            repaintWithDelay(100);
        }
    }

    private void addOption(int actionType) {
        addOptionEntry(actionType, true);
    }

    /**
     * Callers must add at most four entries after clearOptions, the length of both slot arrays.
     */
    private void addOptionEntry(int actionType, boolean availability) {
        optionEnabled[optionCount] = availability;
        optionTypes[optionCount++] = actionType;
    }

    /**
     * Slots are marked -1 so no stale type remains.
     */
    private void clearOptions() {
        for (int i = 0; i < optionTypes.length; i++) {
            optionTypes[i] = -1;
        }

        optionCount = 0;
    }

    private boolean hasOptions() {
        return optionCount != 0;
    }

    /**
     * Framed box in the colors of an enabled option; the bet panel uses it too.
     */
    private void drawPanel(Graphics g, int x, int y, int width, int height) {
        drawFramedRect(g, x, y, width, height, 16766977, 16646059, 14388992);
    }

    /**
     * Fills the box, draws inner edge lines along the top-left and bottom-right, then a black
     * outline. The clip is one pixel wider and taller because drawRect covers width + 1 by height
     * + 1 pixels, and it is left set for the caller.
     */
    private static void drawFramedRect(Graphics g, int x, int y, int width, int height, int outerColor, int innerColor, int highlightColor) {
        g.setClip(x, y, width + 1, height + 1);
        g.setColor(outerColor);
        g.fillRect(x, y, width, height);
        g.setColor(innerColor);
        g.drawLine(x, y + 1, x + width, y + 1);
        g.drawLine(x + 1, y, x + 1, y + height);
        g.setColor(highlightColor);
        g.drawLine(x, y + height - 1, x + width, y + height - 1);
        g.drawLine(x + width - 1, y, x + width - 1, y + height);
        g.setColor(0);
        g.drawRect(x, y, width, height);
    }

    /**
     * Lists the options only on the local player's turn with the view at position 0, stacked 10 px
     * apart from y 66 against the right edge. Disabled entries are drawn in other colors but still
     * numbered, and their keys are ignored.
     */
    private void drawOptions(Graphics g) {
        if (isHumanTurn() && positionIndex == 0) {
            int y = 66;
            int x = 128 - labelWidth - 13;
            for (int i = 0; i < optionCount; i++) {
                if (optionEnabled[i]) {
                    drawPanel(g, x, y, labelWidth + 13, 10);
                } else {
                    drawFramedRect(g, x, y, labelWidth + 13, 10, 12303291, 16645629,
                        9474192);
                }
                MainCanvas.instance.titleFont.drawChar(g, (char) (i + 49), x + 2, y + 3);
                if (i == 0) {
                    MainCanvas.instance.titleFont.drawChar(g, '.', x + 7, y + 3);
                } else {
                    MainCanvas.instance.titleFont.drawChar(g, '.', x + 9, y + 3);
                }
                MainCanvas.instance.titleFont.drawText(g, labels[optionTypes[i]], x + 12, y + 3, 1);
                y += 10;
            }

        }
    }

    /**
     * Builds the choices for a normal turn. With no bet yet it offers 3 and 5. After a bet it
     * offers 3 to the player in lastPlayerIndex (once) or 4 to others, then 6. Type 2 always comes
     * last. Types 5 and 6 are listed but disabled when the stack does not exceed the owed amount
     * or every other active player is all-in, and 6 also from the fourth bet on.
     */
    private void chooseOptions() {
        long owed = streetBet - players[currentPlayer].bet;
        if (betCount == 0) {
            addOption(3);
            if (players[currentPlayer].value > owed && !allOthersAllIn()) {
                addOption(5);
            } else {
                addOptionEntry(5, false);
            }
        }
        if (betCount > 0) {
            if (lastPlayerIndex == currentPlayer) {
                addOption(3);
                lastPlayerIndex = -1;
            } else {
                addOption(4);
            }
            if (players[currentPlayer].value > owed && !allOthersAllIn() && betCount < 4) {
                addOption(6);
            } else {
                addOptionEntry(6, false);
            }
        }
        addOption(2);
    }

    /**
     * True when no other active player still has chips, and also when the current player is the
     * only active one.
     */
    private boolean allOthersAllIn() {
        for (int i = 0; i < MAX_PLAYERS; i++) {
            if (players[i].isActive() && i != currentPlayer && !players[i].isDepleted()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Fills the option slots for the current round: round 2 uses its forced steps and then the
     * normal choices, rounds 5 to 7 use the normal choices, and any other round leaves none.
     */
    private void prepareOptions() {
        clearOptions();
        switch (roundNumber) {
        case 2:
            if (betCount == 0) {
                // Round 2 starts with two forced steps: the first actor gets only option 0
                // (smallBlind) and the second only option 1 (betLimit - smallBlind). Option 7 stays
                // available for leaving.
                addOption(0);
                addOption(7);
                return;
            }
            if (betCount == 1) {
                addOption(1);
                addOption(7);
                return;
            }
            chooseOptions();
            return;

        case 5:
        case 6:
        case 7:
            chooseOptions();
            break;

        default:
            break;
        }
    }
}
