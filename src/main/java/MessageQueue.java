/**
 * Builds outgoing protocol messages into a pool of 40 preallocated Message objects and wakes
 * MainCanvas's loop after each one is added. Payloads leave their first three chars for the header
 * that Message.set writes. sendParty encodes the six static seats and sendValue encodes an amount.
 * activate and deactivate toggle active and reset the seats and the queue, and deactivate also
 * returns MainCanvas to the betting screen.
 */
public final class MessageQueue {

    // Queue of pending protocol messages.
    public Message[] messages;
    public int messageCount;

    // Player slots used by the card game.
    public static Slot[] seats;

    public boolean active = false;

    /**
     * seats must hold at least six slots before this or sendParty runs.
     */
    public static void resetUnits() {
        for (int i = 0; i < 6; ++i) {
            seats[i].reset();
        }
    }

    // Queue initialization for the protocol event queue.
    public MessageQueue() {
        this.messages = new Message[40];
        for (int ii = 0; ii < 40; ++ii) {
            this.messages[ii] = new Message();
        }
        this.messageCount = 0;
    }

    // Append a protocol message to the queue.
    private void enqueue(int id, int extra1, int extra2, char[] payload) {
        synchronized (this.messages) {
            // messageCount indexes the next free pooled Message, which set reuses instead of
            // allocating a new one.
            this.messages[this.messageCount++].set(id, extra1, extra2, payload);
            MainCanvas.instance.signalRepaint(1);
        }
    }

    // Clear queued messages.
    public final void clearQueue() {
        // Only the count is reset; the pooled Message objects stay for reuse.
        this.messageCount = 0;
    }

    private void reset() {
        resetUnits();
        this.clearQueue();
    }

    public final void activate() {
        if (!this.active) {
            this.active = true;
            this.reset();
            // The remainder of nextInt % 6 lies in -5..5, so Math.abs gives a dealer index from 0
            // to 5.
            CardGameScreen.instance.dealerIndex = Math.abs(CardGameScreen.instance.random.nextInt() % 6);
        }
    }

    private void deactivate() {
        if (this.active) {
            this.active = false;
            this.reset();
            MainCanvas.instance.changeScreen(MainCanvas.instance.bettingScreen);
        }
    }

    public final void sendRaw(char[] payload) {
        this.enqueue(40, 0, 0, payload);
    }

    // Send the state of all six slots.
    public final void sendParty(int targetIndex) {
        CardGameScreen.instance.selectDealer();
        final char[] request = new char[0xC8];
        // Encoding starts at index 3, after the header slots.
        int pos = 3;
        for (int ii = 0; ii < 6; ++ii) {
            request[pos++] = seats[ii].type;
            // An open seat, type 111, contributes only its type char. Any other seat adds level +
            // 33, then the value in base 95 with width 8, then the text length + 33, then the
            // text. For example, level 2 and a 2-char text both encode as char 35.
            if (!seats[ii].isOpen()) {
                request[pos++] = (char) (seats[ii].level + 33);
                pos = pos + RecordCodec.packBase95(request, pos, seats[ii].value, 8);
                final char[] textBytes = seats[ii].text.toCharArray();
                request[pos++] = (char) (textBytes.length + 33);
                pos = pos + RecordCodec.copyChars(request, pos, textBytes, 0, textBytes.length);
            }
        }
        this.enqueue(42, CardGameScreen.instance.dealerIndex, targetIndex, request);
    }


    public final void sendValue(int action, long amount) {
        final char[] s = new char[11];
        // The value is packed at index 3 with width 8, which fills the 11-char array.
        RecordCodec.packBase95(s, 3, amount, 8);
        this.enqueue(43, action, 0, s);
    }


    public final void onStop() {
        this.deactivate();
    }


}
