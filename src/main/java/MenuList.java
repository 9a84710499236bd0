import javax.microedition.lcdui.Graphics;

public class MenuList extends GameScreen {

    /**
     * One-based index into items, itemY and disabled.
     */
    public int selected;
    public boolean exitRequested;
    public String[] items;
    public int[] itemY;
    public boolean[] disabled;
    public static int[] animPos = new int[10];
    public static int[] targetPos = new int[10];

    public MenuList() {
        selected = 1;
        exitRequested = false;
    }

    /**
     * Picks the first enabled entry; if all are disabled, selected keeps its old value.
     */
    public void reset() {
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

    /**
     * Animates with the old selection before selected is updated below.
     */
    public void onLeave() {
        animateTo(CardGameScreen.instance.screenGraphics, true);
        if (pendingState == 0) {
            selected = super.screenState;
        } else {
            selected = 1;
        }
    }

    public void drawBackdrop(Graphics g) {
        if (CardGameScreen.screenImage != null) {
            // Anchor 20 is TOP|LEFT.
            g.drawImage(CardGameScreen.screenImage, 0, 0, 20);
        }
        paintSelected(g);
    }

    public final void animateTo(Graphics g, boolean flag) {
        // Animates only when the state indexes a row; otherwise it paints once without motion.
        if (super.screenState < itemY.length) {
            int i;
            if ((i = itemY.length) > 0) {
                int target[] = targetPos;
                for (int j = 0; j < i; j++) {
                    target[j] = itemY[j];
                }

                // Every row starts at the selected row's Y, so the selected row never moves and
                // the loop can end.
                int current[] = animPos;
                for (int k = 0; k < i; k++) {
                    current[k] = target[selected - 1];
                }

                // Reverse direction: items collapse back onto the selected row
                if (flag) {
                    int swap[] = current;
                    current = target;
                    target = swap;
                }
                // Loops until no row moved in a pass, painting and waiting 60 per frame.
                boolean flag2;
                do {
                    flag2 = true;
                    for (int l = 0; l < i; l++) {
                        if (current[l] < target[l]) {
                            // Step per frame is 4 px per row of distance from the selected row
                            // (selected 1, row 4: 3<<1=6, times 2 = 12), so all rows arrive
                            // together; the selected row's step is 0.
                            current[l] += 2 * ((selected - 1 - l <= 0 ? -(selected - 1 - l) : selected - 1 - l) << 1);
                            flag2 = false;
                            // Clamping stops overshoot; without it a row could oscillate around
                            // its target and the loop would never finish.
                            if (current[l] > target[l]) {
                                current[l] = target[l];
                            }
                        } else if (current[l] > target[l]) {
                            current[l] -= 2 * ((selected - 1 - l <= 0 ? -(selected - 1 - l) : selected - 1 - l) << 1);
                            flag2 = false;
                            if (current[l] < target[l]) {
                                current[l] = target[l];
                            }
                        }
                    }

                    paintItems(g, current);
                    MainCanvas.instance.waitFrame(60);
                } while (!flag2);
            } else {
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

    public void paintItems(Graphics g, int ai[]) {
        drawBackground(g);
        if (super.screenState == 0) {
            int j = 0;
            for (int i = 0; i < items.length; i++) {
                if (!disabled[i]) {
                    j = ai[i];
                    MainCanvas.instance.menuFont.drawText(g, items[i], 20,  j + 1, 1);
                }
            }

        }
        drawSky(g);
    }

    public final void drawPart(Graphics g, int i, int j, int k, int l) {
        drawPanel(g, i, j, k, l, 3);
    }

    public final void drawPanel(Graphics g, int i, int j, int k, int l, int i1) {
        drawPanelWithSoftKeys(g, i, j, k, l, i1);
        paintSelection(g, super.screenState);
    }

    public void paintSelected(Graphics g) {
        if (super.screenState < items.length && items.length > 0) {
            g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
            int i = itemY[selected - 1];
            g.setColor(0);
            g.fillRect(0, i, 128, 7);
            MainCanvas.instance.tinyFont.drawText(g, items[selected - 1], 20, i + 1, 1);
        }
    }

    /**
     * i is one-based, like selected.
     */
    public final void paintSelection(Graphics g, int i) {
        g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
        int j = itemY[i - 1];
        g.setColor(0);
        g.fillRoundRect(5, j, 128, 7, 5, 5);
        MainCanvas.instance.tinyFont.drawChar(g, '.', 20, j + 1);
        MainCanvas.instance.tinyFont.drawText(g, items[i - 1], 20, j + 1, 1);
    }

    /**
     * Returns true only for the select key; cancel leaves the menu or returns to state 0.
     */
    public final boolean handleKey(int i) {
        boolean flag = false;
        if (MainCanvas.isCancelKey(i)) {
            if (super.screenState == 0) {
                MainCanvas.instance.changeScreen(MainCanvas.instance.mainMenu);
            } else {
                switchTo(0);
            }
        } else if (MainCanvas.instance.isSelectKey(i)) {
            if (super.screenState != 0) {
                switchTo(0);
            }
            flag = true;
        }
        return flag;
    }

    public final void onKey(int i) {
        if (super.screenState < items.length) {
            navigate(i, 1, items.length);
        }
    }

    public final void navigate(int i, int j, int k) {
        exitRequested = false;
        switch (MainCanvas.gameAction(i)) {
            // Decrements, wrapping from the first entry j to the last entry k.
            case -1: 
                selected--;
                if (selected < j) {
                    selected = k;
                }
                break;

            // Increments, wrapping from k back to j.
            case -2: 
                selected++;
                if (selected > k) {
                    selected = j;
                }
                break;

            case -5: 
                exitRequested = true;
                break;

            default:
                break;
        }
        // Skip over disabled entries, wrapping around
        while (disabled[selected - 1]) { 
            selected++;
            if (selected > k) {
                selected = j;
            }
        }
    }
}
