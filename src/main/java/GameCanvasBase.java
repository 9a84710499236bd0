/*
 * Drives a game screen from one loop thread on a full-screen canvas. Each pass of the loop handles
 * one queued key, then either swaps in a pending screen or dispatches the current screen's events.
 * It then handles another queued key, sleeps 20 ms and calls gc. keyPressed runs on the UI thread:
 * it debounces presses, maps them through KeyMapper and appends them to a 10-entry queue guarded
 * by the keyQueue lock. Repaint helpers set repaintPending, request a repaint and wait on the
 * canvas monitor until paint clears the flag and notifies; the timed variants then sleep to fill a
 * minimum duration.
 */
import com.nokia.mid.ui.FullCanvas;

import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Subclasses hook in through onPause, drawCurrent and onKey; every drawing, waiting and sleeping
 * helper does nothing while enabled is false.
 */
public abstract class GameCanvasBase extends FullCanvas implements Runnable {
    /**
     * These codes are what KeyMapper produces and what screens compare against; getGameAction
     * passes codes through, so they also serve as game actions.
     */
    public static final int KEY_ACTION_FIRE = -5;
    public static final int KEY_LEFT = -3;
    public static final int KEY_RIGHT = -4;
    public static final int KEY_UP = -1;
    public static final int KEY_DOWN = -2;
    public static final int KEY_HASH = 35;

    /**
     * The loop runs while this is non-null; stop clears it so the loop ends at its next check, and
     * run clears it on exit so start can create a new thread.
     */
    public Thread thread;
    public boolean running;
    public boolean enabled;
    public GameScreen currentScreen;
    public GameScreen nextScreen;
    public MIDlet midlet;
    public static int screenWidth = 128;
    public static int screenHeight = 128;
    /**
     * Handshake flag: a waiting caller sets it before requesting a repaint, and paint clears it
     * and wakes the waiters once the frame is drawn.
     */
    public boolean repaintPending;
    /**
     * -1 means no fill; any other value is an RGB colour that the next paint fills over the whole
     * canvas once before resetting it to -1.
     */
    public int clearColor;
    /**
     * Fixed capacity of 10; a press that arrives while the queue is full is dropped. Changes to
     * the size happen under this array's lock because the UI thread and the loop thread both touch
     * it.
     */
    public int[] keyQueue = new int[10];
    public int keyQueueSize;
    public boolean repaintAfterKey;
    public boolean keyBusy;
    /**
     * Starts at construction time, so presses within the first 300 ms after construction are
     * ignored as well.
     */
    public long lastKeyTime;

    public GameCanvasBase(int width, int height, int backgroundColor) {
        this.running = true;
        this.enabled = true;
        this.midlet = null;
        this.currentScreen = null;
        this.nextScreen = null;
        this.clearColor = -1;
        this.keyQueueSize = 0;
        this.repaintAfterKey = true;
        this.keyBusy = false;
        this.lastKeyTime = System.currentTimeMillis();
    }

    /**
     * Clearing thread ends the loop after its current pass; the notify wakes anything blocked on
     * the canvas monitor so a bounded wait returns early.
     */
    public final void stop() {
        this.onPause();
        this.thread = null;
        this.signalRepaint(2);
    }

    /**
     * Synchronized so that two concurrent calls cannot start two loop threads; because showNotify
     * calls it, showing the canvas again restarts the loop only if the thread was cleared.
     */
    public final void start() {
        synchronized (this) {
            if (this.thread == null) {
                this.thread = new Thread(this);
                this.thread.start();
            }
            return;
        }
    }

    public void onPause() {
    }

    /**
     * Only pauses; the loop thread keeps running.
     */
    public final void hideNotify() {
        this.onPause();
    }

    public final void showNotify() {
        this.start();
    }

    /**
     * Returns the code unchanged because keyPressed has already mapped it through KeyMapper.
     */
    public final int getGameAction(int keyCode) {
        return keyCode;
    }

    /**
     * Each step has its own try, so an exception thrown by a screen callback skips only that step
     * and the loop carries on.
     */
    public final void run() {
        try {
            while (this.thread != null) {
                try {
                    this.processKeys();
                }
                catch (Exception ex) {}
                // Switch order: the old screen's onLeave runs first, then the swap, then the new
                // screen's reset and onEnter. Each step is caught separately so a failing screen
                // does not stop the loop.
                if (this.nextScreen != null) {
                    if (this.currentScreen != null) {
                        try {
                            this.currentScreen.onLeave();
                        }
                        catch (Exception ex2) {}
                    }
                    try {
                        this.currentScreen = this.nextScreen;
                        this.nextScreen = null;
                        this.currentScreen.reset();
                        this.currentScreen.onEnter();
                    }
                    catch (Exception ex3) {}
                }
                else {
                    try {
                        this.updateScreen();
                    }
                    catch (Exception ex4) {}
                }
                try {
                    // A second drain lets a key that was queued during a long screen switch or
                    // update be handled in the same pass, before the sleep.
                    this.processKeys();
                }
                catch (Exception ex5) {}
                try {
                    // When there is no work, this caps the loop at about 50 passes per second.
                    Thread.sleep(20L);
                }
                catch (Exception ex6) {}
                System.gc();
            }
        }
        catch (Exception ex) {
        }
        this.thread = null;
    }

    public final void updateScreen() {
        if (this.currentScreen != null) {
            this.currentScreen.dispatchEvents();
        }
    }

    /**
     * Called from paint after the clip has been set to the screen size.
     */
    public void drawCurrent(Graphics g) {
        if (this.enabled && this.currentScreen != null) {
            this.currentScreen.drawBackdrop(g);
        }
    }

    public void onKey(int keyCode) {
        if (this.currentScreen != null) {
            this.currentScreen.onKeyPressed(keyCode);
        }
    }

    /**
     * Makes a frame last at least minimumMillis. For example, with 60 ms requested and a repaint
     * that takes 15 ms, it sleeps for the remaining 45 ms; a repaint that takes 70 ms gets no
     * sleep.
     */
    public final void waitFrame(int minimumMillis) {
        if (this.enabled) {
            long startTime = System.currentTimeMillis();
            this.repaintAndWait();
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < minimumMillis) {
                this.sleepMillis(minimumMillis - elapsed);
            }
        }
    }

    /**
     * wait only works while this canvas's monitor is held, hence synchronized. The 500 ms bound
     * makes the loop re-check repaintPending even if no notify arrives.
     */
    public final synchronized void repaintAndWait() {
        if (this.enabled) {
            this.repaintPending = true;
            this.repaintNow();
            while (this.repaintPending) {
                this.waitMillis(500L);
            }
        }
    }

    /**
     * Unlike repaintAndWait, this waits without a timeout, so it depends on paint clearing the
     * flag and notifying.
     */
    public final synchronized void repaintRegionAndWait(int x, int y, int width, int height) {
        if (this.enabled) {
            this.repaintPending = true;
            this.repaintRegion(x, y, width, height);
            while (this.repaintPending) {
                this.waitForever();
            }
        }
    }

    /**
     * Same minimum-duration timing as waitFrame, but for a region of the screen.
     */
    public final void repaintRegionTimed(int minimumMillis, int x, int y, int width, int height) {
        if (this.enabled) {
            long startTime = System.currentTimeMillis();
            this.repaintRegionAndWait(x, y, width, height);
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < minimumMillis) {
                this.sleepMillis(minimumMillis - elapsed);
            }
        }
    }

    public final void repaintRegion(int x, int y, int width, int height) {
        if (this.enabled) {
            this.repaint(x, y, width, height);
        }
    }

    public final void repaintNow() {
        if (this.enabled) {
            this.repaint();
        }
    }

    public final void setClearColor(int color) {
        if (this.enabled) {
            this.clearColor = color;
            this.repaint(0, 0, this.getWidth(), this.getHeight());
        }
    }

    /**
     * The flag is set before the fill is requested, so the paint that applies the new colour is
     * the one that releases this wait.
     */
    public final synchronized void setClearColorAndWait(int color) {
        if (this.enabled) {
            this.repaintPending = true;
            this.setClearColor(color);
            while (this.repaintPending) {
                this.waitForever();
            }
        }
    }

    /**
     * For example, clearTimed(1500, 0xFFFFFF) shows a white screen and returns no sooner than 1.5
     * s after the call.
     */
    public final void clearTimed(int minimumMillis, int color) {
        if (this.enabled) {
            long startTime = System.currentTimeMillis();
            this.setClearColorAndWait(color);
            long elapsed = System.currentTimeMillis() - startTime;
            if (elapsed < minimumMillis) {
                this.sleepMillis(minimumMillis - elapsed);
            }
        }
    }

    /**
     * Steps, in order: an optional one-time fill of the whole canvas, then a clip to screenWidth
     * by screenHeight (128 by 128 unless changed), then the screen drawing, then the release of
     * any caller waiting on repaintPending.
     */
    public final void paint(Graphics g) {
        try {
            if (!this.enabled) {
                return;
            }
            if (this.clearColor != -1) {
                g.setColor(this.clearColor);
                g.fillRect(0, 0, this.getWidth(), this.getHeight());
                this.clearColor = -1;
            }
            g.setClip(0, 0, screenWidth, screenHeight);
            this.drawCurrent(g);
            if (this.repaintPending) {
                this.repaintPending = false;
                this.notifyRepaint();
            }
        }
        catch (Exception e) {
            return;
        }
    }

    /**
     * changeScreen calls this so that keys pressed for the old screen never reach the new one.
     */
    public final void clearKeys() {
        synchronized (this.keyQueue) {
            this.keyQueueSize = 0;
        }
    }

    /**
     * Takes keys oldest first. For example, with [A,B,C] queued, A is taken, the size drops to 2,
     * and arraycopy shifts B and C to slots 0 and 1. onKey runs outside the lock, so the UI thread
     * can keep queueing while a handler blocks.
     */
    public final void processKeys() {
        if (this.keyQueueSize > 0) {
            int keyCode;
            synchronized (this.keyQueue) {
                keyCode = this.keyQueue[0];
                --this.keyQueueSize;
                if (this.keyQueueSize > 0) {
                    System.arraycopy(this.keyQueue, 1, this.keyQueue, 0, this.keyQueueSize);
                    this.signalRepaint(1);
                }
            }
            this.onKey(keyCode);
            // A handler may clear repaintAfterKey to skip the repaint for this one key only; it is
            // set back to true after every key.
            if (this.repaintAfterKey) {
                this.repaintAndWait();
            }
            this.repaintAfterKey = true;
        }
    }

    /**
     * keyBusy turns away a press that comes in while another one is still being queued; the
     * finally block clears it on every path, including the debounce return. A key is only queued
     * while running is true.
     */
    public final void keyPressed(int keyCode) {
        try {
            if (this.keyBusy) return;
            this.keyBusy = true;
            // Ignore key presses that follow the previous one within 300 ms.
            if (System.currentTimeMillis() < this.lastKeyTime + 300) return;
            this.lastKeyTime = System.currentTimeMillis();
            // The mapping depends on the game state at the moment of the press, not when the key
            // is handled.
            keyCode = KeyMapper.mapKeyCode(keyCode);
            if (this.running) {
                synchronized (this.keyQueue) {
                    if (this.keyQueueSize < this.keyQueue.length) {
                        this.keyQueue[this.keyQueueSize++] = keyCode;
                    }
                }
                this.signalRepaint(1);
            }
        }
        catch (Exception ex) {}
        finally {
            this.keyBusy = false;
        }
    }


    public final void keyReleased(int keyCode) {
    }

    /**
     * Only records the target screen. The loop thread performs onLeave, the swap, reset and
     * onEnter on its next pass. The keys cleared are those of MainCanvas.instance.
     */
    public final void changeScreen(GameScreen screen) {
        MainCanvas.instance.clearKeys();
        this.nextScreen = screen;
        // With no current screen, the new one becomes current at once. nextScreen is still set, so
        // the loop also runs its reset and onEnter.
        if (this.currentScreen == null) {
            this.currentScreen = screen;
        }
        this.signalRepaint(1);
    }

    /**
     * notifyAll requires holding the monitor, hence the synchronized block.
     */
    public final void notifyRepaint() {
        synchronized (this) {
            try {
                this.notifyAll();
            }
            catch (Exception exception) {
            }
        }
    }

    public final void signalRepaint(int signal) {
        this.notifyRepaint();
    }

    /**
     * Returns at once when disabled. A notify, an interrupt or a spurious wakeup can also end the
     * wait early, so callers re-check their condition in a loop.
     */
    public final void waitMillis(long millis) {
        if (this.enabled) {
            synchronized (this) {
                try {
                    this.wait(millis);
                }
                catch (Exception exception) {
                }
            }
            return;
        }
    }

    public final void waitForever() {
        if (this.enabled) {
            synchronized (this) {
                try {
                    this.wait();
                }
                catch (Exception exception) {
                }
            }
            return;
        }
    }

    /**
     * An interrupt ends the sleep early without an error.
     */
    public final void sleepMillis(long millis) {
        if (this.enabled) {
            try {
                Thread.sleep(millis);
            }
            catch (Exception exception) {
            }
        }
    }
}
