public class Slot {
    public char type;
    public char level;
    public long value;
    public String text;

    public final void reset() {
        this.value = 0L;
        this.level = '\u0000';
        this.text = "";
        this.type = 111;
    }

    public final boolean isOpen() {
        return this.type == 111;
    }
}
