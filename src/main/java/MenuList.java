/*
 * Runs a vertical menu screen whose rows slide out from, and back onto, the selected row. The
 * selected index is one-based and is kept off disabled entries by reset and navigate. The
 * highlight is drawn over each frame by paintSelected or paintSelection. animateTo steps a
 * position array toward its target rows, painting a frame and waiting after each pass. The
 * positions live in static scratch buffers that every MenuList shares.
 */
import javax.microedition.lcdui.Graphics;

public class MenuList extends GameScreen {

    /**
     * One-based index into items, itemY and disabled, so every array read uses selected - 1.
     */
    public int selected;
    /**
     * Set only by the fire action and cleared at the start of every navigate call.
     */
    public boolean exitRequested;
    public String[] items;
    public int[] itemY;
    public boolean[] disabled;
    /**
     * animateTo fills the first itemY.length slots, so these buffers hold menus of at most 10
     * rows.
     */
    public static int[] animPos = new int[10];
    public static int[] targetPos = new int[10];

    public MenuList() {
        selected = 1;
        exitRequested = false;
    }

    public void reset() {
        // Picks the first enabled entry; if every entry is disabled, selected keeps its old value.
        int i = 0;
        for (; i < disabled.length; i++) {
            if (!disabled[i]) {
                selected = i + 1;
                break;
            }
        }
        super.reset();
    }

    public void onEnter() {
        setUpState();
        animateTo(CardGameScreen.instance.screenGraphics, false);
    }

    public void onLeave() {
        animateTo(CardGameScreen.instance.screenGraphics, true);
        // With no pending state, the row is taken from screenState; otherwise the menu restarts on
        // its first row.
        if (pendingState == 0) {
            selected = super.screenState;
        } else {
            selected = 1;
        }
    }

    public void drawBackdrop(Graphics g) {
        if (CardGameScreen.screenImage != null) {
            g.drawImage(CardGameScreen.screenImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        paintSelected(g);
    }

    /**
     * Expands the rows from the selected row out to itemY (collapse false) or gathers them back
     * onto it (collapse true), painting each step.
     */
    public final void animateTo(Graphics g, boolean collapse) {
        if (super.screenState < itemY.length) {
            int count;
            if ((count = itemY.length) > 0) {
                int target[] = targetPos;
                for (int j = 0; j < count; j++) {
                    target[j] = itemY[j];
                }

                int current[] = animPos;
                for (int k = 0; k < count; k++) {
                    // Every row starts stacked at the selected row's y, so expansion grows outward
                    // from the highlight.
                    current[k] = target[selected - 1];
                }

                // Reverse direction: items collapse back onto the selected row
                if (collapse) {
                    int swap[] = current;
                    current = target;
                    target = swap;
                }
                boolean settled;
                do {
                    settled = true;
                    for (int l = 0; l < count; l++) {
                        if (current[l] < target[l]) {
                            // Each row moves 4 times its distance in rows from the selection per
                            // pass. With selected 2, row index 4 moves 8 pixels, while the
                            // selected row is already at its target. Farther rows move faster, so
                            // with even spacing they settle together. The clamp stops overshoot.
                            current[l] += 2 * ((selected - 1 - l <= 0 ? -(selected - 1 - l) : selected - 1 - l) << 1);
                            settled = false;
                            if (current[l] > target[l]) {
                                current[l] = target[l];
                            }
                        } else if (current[l] > target[l]) {
                            current[l] -= 2 * ((selected - 1 - l <= 0 ? -(selected - 1 - l) : selected - 1 - l) << 1);
                            settled = false;
                            if (current[l] < target[l]) {
                                current[l] = target[l];
                            }
                        }
                    }

                    // A pass that moves nothing ends the loop, so the last frame painted is the
                    // settled layout.
                    paintItems(g, current);
                    MainCanvas.instance.waitFrame(60);
                } while (!settled);
            } else {
                // With no rows, a single static frame is painted.
                paintList(CardGameScreen.instance.screenGraphics);
                MainCanvas.instance.repaintAndWait();
            }
        } else {
            paintList(CardGameScreen.instance.screenGraphics);
            MainCanvas.instance.repaintAndWait();
        }
    }

    public final void paintList(Graphics g) {
        if (super.screenState < itemY.length) {
            paintItems(g, itemY);
        } else {
            paintItems(g, null);
        }
    }

    /**
     * rowY is read only when screenState is 0, the only state that draws the labels.
     */
    public void paintItems(Graphics g, int rowY[]) {
        drawBackground(g);
        if (super.screenState == 0) {
            int y = 0;
            for (int i = 0; i < items.length; i++) {
                if (!disabled[i]) {
                    y = rowY[i];
                    MainCanvas.instance.menuFont.drawText(g, items[i], 20,  y + 1, 1);
                }
            }

        }
        drawSky(g);
    }

    public final void drawPart(Graphics g, int x, int y, int width, int height) {
        drawPanel(g, x, y, width, height, 3);
    }

    public final void drawPanel(Graphics g, int x, int y, int width, int height, int flags) {
        drawPanelWithSoftKeys(g, x, y, width, height, flags);
        paintSelection(g, super.screenState);
    }

    public void paintSelected(Graphics g) {
        if (super.screenState < items.length && items.length > 0) {
            // The full-screen clip keeps the highlight from being cut by a clip left over from
            // earlier drawing.
            g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
            int y = itemY[selected - 1];
            g.setColor(0);
            g.fillRect(0, y, 128, 7);
            MainCanvas.instance.tinyFont.drawText(g, items[selected - 1], 20, y + 1, 1);
        }
    }

    /**
     * row is one-based, like selected.
     */
    public final void paintSelection(Graphics g, int row) {
        g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
        int y = itemY[row - 1];
        g.setColor(0);
        // Draws a black rounded bar 7 pixels high, then the label in the tiny font on top of it.
        g.fillRoundRect(5, y, 128, 7, 5, 5);
        MainCanvas.instance.tinyFont.drawChar(g, '.', 20, y + 1);
        MainCanvas.instance.tinyFont.drawText(g, items[row - 1], 20, y + 1, 1);
    }

    /**
     * Cancel in state 0 leaves for the main menu; in any other state it returns to state 0. Select
     * also returns to state 0, and only select makes this return true.
     */
    public final boolean handleKey(int key) {
        boolean selectPressed = false;
        if (MainCanvas.isCancelKey(key)) {
            if (super.screenState == 0) {
                MainCanvas.instance.changeScreen(MainCanvas.instance.mainMenu);
            } else {
                switchTo(0);
            }
        } else if (MainCanvas.instance.isSelectKey(key)) {
            if (super.screenState != 0) {
                switchTo(0);
            }
            selectPressed = true;
        }
        return selectPressed;
    }

    public final void onKey(int key) {
        if (super.screenState < items.length) {
            navigate(key, 1, items.length);
        }
    }

    /**
     * first and last are inclusive one-based bounds for selected.
     */
    public final void navigate(int key, int first, int last) {
        exitRequested = false;
        switch (MainCanvas.gameAction(key)) {
            // Decrements, wrapping from the first entry to the last.
            case GameCanvasBase.KEY_UP: 
                selected--;
                if (selected < first) {
                    selected = last;
                }
                break;

            // Increments, wrapping from the last entry back to the first.
            case GameCanvasBase.KEY_DOWN: 
                selected++;
                if (selected > last) {
                    selected = first;
                }
                break;

            case GameCanvasBase.KEY_ACTION_FIRE: 
                exitRequested = true;
                break;

            default:
                break;
        }
        // Skip over disabled entries, wrapping around
        while (disabled[selected - 1]) { 
            selected++;
            if (selected > last) {
                selected = first;
            }
        }
    }
}
