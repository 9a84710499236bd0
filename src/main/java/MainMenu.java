import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class MainMenu extends MenuList {

    // Slide-in animation offset for selected item (0..9)
    public int slideOffset;

    public MainMenu() {
        this.items = MainCanvas.instance.mainMenuItems;
        // Seven rows 13 px apart, indexed as selected - 1 because selected is 1-based; items must
        // not be longer than these arrays.
        this.itemY = new int[]{27, 40, 53, 66, 79, 92, 105};
        this.disabled = new boolean[8];
    }

    public final void onLeave() {
        this.animateTo(CardGameScreen.instance.screenGraphics, true);
    }

    /**
     * Disabled rows use the lighter 0xCCCCCC grey. The clip is reset on each row because drawText
     * may change it.
     */
    public final void paintItems(Graphics g, int[] rowY) {
        GameScreen.drawBackground(g);
        for (int i = 0; i < this.items.length; ++i) {
            int y = rowY[i];
            g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);
            if (this.disabled[i]) {
                g.setColor(0xCCCCCC);
            } else {
                g.setColor(0x999999);
            }
            g.fillRect(0, y, 128, 7);
            MainCanvas.instance.scoreFont.drawText(g, this.items[i], 18, y + 1, 1);
        }
        GameScreen.drawSky(g);
        GameScreen.drawSoftKeys(g, StringTable.get(3), StringTable.get(71));
    }

    public final void paintSelected(Graphics g) {
        g.setClip(0, 0, GameCanvasBase.screenWidth, GameCanvasBase.screenHeight);

        int y = this.itemY[this.selected - 1];
        g.setColor(0);
        // The band grows upward from y + 8. For example, with y 40 and slideOffset 3 it covers y
        // 45 to 47, and at 9 it covers 39 to 47.
        g.fillRect(0, y - 1 + 9 - this.slideOffset, 128, this.slideOffset);

        // The panel image is drawn only once the band is complete, 8 px above the row.
        if (this.slideOffset == 9) {
            g.drawImage(CardGameScreen.instance.panelImage, 0, y - 8, Graphics.TOP | Graphics.LEFT);
        }

        MainCanvas.instance.scoreFont.drawText(g, this.items[this.selected - 1], 18, y + 1, 1);
    }

    public final void reset() {
        this.slideOffset = 9;
    }

    /**
     * onKey, inherited from MenuList, updates selected and exitRequested. A change of selection
     * blocks the loop thread for at least 9 × 60 = 540 ms while the band grows.
     */
    public final void onKeyPressed(int keyCode) {


        int oldSelected = this.selected;
        this.onKey(keyCode);
        if (oldSelected != this.selected) {
            this.slideOffset = 0;
            while (this.slideOffset < 9) {
                ++this.slideOffset;
                MainCanvas.instance.waitFrame(60);
            }
        }

        if (this.exitRequested) {
            // The highlight is restored to full, so the menu looks complete when it is shown
            // again.
            this.slideOffset = 9;

            switch (this.selected) {
                case 1:
                    MainCanvas.instance.changeScreen(MainCanvas.instance.bettingScreen);
                    break;
                case 2:
                    MainCanvas.instance.changeScreen(MainCanvas.instance.menuScreen);
                    break;
                case 3:
                    MainCanvas.instance.changeScreen(MainCanvas.instance.optionsScreen);
                    break;
                case 4: {
                    MainCanvas.instance.infoScreen.open(MainCanvas.instance.mainMenuItems[3], StringTable.get(47));
                    MainCanvas.instance.changeScreen(MainCanvas.instance.infoScreen);
                    break;
                }
                case 5: {
                    MainCanvas.instance.infoScreen.open(MainCanvas.instance.mainMenuItems[4], new StringBuffer().append(StringTable.get(48)).append(StringTable.get(49)).append(MainCanvas.instance.versionText).append(StringTable.get(50)).toString());
                    MainCanvas.instance.changeScreen(MainCanvas.instance.infoScreen);
                    break;
                }
                case 6: {
                    if (MessageBox.instance.confirmAtBottom(StringTable.get(51), StringTable.get(3), StringTable.get(52), -1L)) {
                        MainCanvas.instance.assets.releaseImages();
                        LogoScreen.stage = 3;
                        LogoScreen logoScreen = new LogoScreen();
                        Display.getDisplay(WPT.instance).setCurrent(logoScreen);
                        LogoScreen.release();
                    }
                    break;
                }
            }
            return;
        }

        // A cancel key offers to exit whatever the selection is, but only when no item was
        // confirmed, since that path returns earlier.
        if (MainCanvas.isCancelKey(keyCode)
                && MessageBox.instance.confirmAtBottom(StringTable.get(51), StringTable.get(3), StringTable.get(52), -1L)) {
            MainCanvas.instance.assets.releaseImages();
            LogoScreen.stage = 3;
            LogoScreen logoScreen = new LogoScreen();
            Display.getDisplay(WPT.instance).setCurrent(logoScreen);
            LogoScreen.release();
        }
    }
}
