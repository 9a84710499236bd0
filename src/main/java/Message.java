/**
 * Holds one queued protocol message: set writes three header values as chars into the first three
 * slots of a caller's payload, or of its own 3-char buffer when none is given, and data then
 * points there.
 */
public final class Message {
    public char[] data;
    public char[] buffer = new char[3];

    /**
     * Callers reserve payload slots 0 to 2, because set overwrites them.
     */
    public final void set(int first, int second, int third, char[] payload) {
        char[] target = payload;
        if (target == null) {
            target = this.buffer;
        }

        target[0] = (char) first;
        target[1] = (char) second;
        target[2] = (char) third;
        this.data = target;
    }

    public final int getFirst() {
        return this.data[0];
    }

    public final int getSecond() {
        return this.data[1];
    }
}
