/**
 * Static utility class for storing game options and default values
 */
public final class Settings {
	//=======================================================
	// basic UI options
	//=======================================================
    public static boolean    soundEnabled    	= true;
    public static boolean    fastTable;
    public static boolean    autoBlinds;
    public static int        playerCount;

    public static long       credits;
    
    //=======================================================
	// player data
	//=======================================================
    public static String     playerName;
    
    
    
    //=======================================================
	// static methods
	//=======================================================
    
    public static void load() {
        // Record layout, little-endian: bytes 0-7 credits, 8-10 the sound, fast table and auto
        // blinds flags, 11-14 the player count, 15 name length, 16 onward the name bytes.
        try {
            // With no stored record this throws, so the defaults below apply on first run.
            byte[] data = RecordCodec.loadRecord(StringTable.get(0));
            
        	credits = RecordCodec.readLong(data, 0);
            soundEnabled = (data[8] != 0);
            fastTable = (data[9] != 0);
            autoBlinds = (data[10] != 0);
            playerCount = RecordCodec.readInt(data, 11);
            // The name length comes from the single byte at offset 15, written by save.
            playerName = RecordCodec.readString(data, 16, data[15]);
        }
        catch (Exception e) {
            // Defaults do not set playerName; the check below supplies it.
            credits = 1500L;
            soundEnabled = true;
            fastTable = false;
            autoBlinds = true;
            playerCount = 6;
        }
        
        // A missing or blank name falls back to string 1, whether or not the record loaded.
        if (playerName == null || playerName.trim().length() == 0)
        	playerName = StringTable.get(1);
    }

    
    public static void save() {
        try {
	            // The 16 header bytes leave 84 bytes for the name in this buffer.
	            byte[] data = new byte[100];
	            int size = 0;
	            
	            size += RecordCodec.writeLong(data, size, credits);
	            data[size++] = (byte) (soundEnabled ? 1 : 0);
	            data[size++] = (byte) (fastTable ? 1 : 0);
	            data[size++] = (byte) (autoBlinds ? 1 : 0);
	            size += RecordCodec.writeInt(data, size, playerCount);
	            
	            // Length is stored as one byte, matching the read of data[15] in load.
	            data[size++] = (byte) playerName.length();
	            size += RecordCodec.writeString(data, size, playerName);
	            
	            // Replaces the previous record; any failure is swallowed and the settings stay
	            // only in memory.
	            RecordCodec.saveRecord(StringTable.get(0), data, size);
            
        }
        catch (Exception ignored) {
        }
    }

    private static void autoSave() {
        Settings.save();
    }
    
    
    
    //=======================================================
	// credits-related static methods for convenience
	//=======================================================
    
    public static long getCredits() {
    	return credits;
    }
    
    
    /**
     * Every credit change is written to the record store at once.
     */
    public static void setCredits(long amount) {
    	credits = amount;
    	
    	autoSave();
    }
    
    
    /**
     * Returns -1 and leaves credits unchanged when the balance is too small; otherwise deducts and
     * returns amount. E.g. 1000 credits, spend 1500, gives -1.
     */
    public static long spend(long amount) {
        if (credits < amount)
            return -1L;
        
        credits -= amount;
        autoSave();
        
        return amount;
    }

    
    public static void addCredits(long amount) {
        credits += amount;
        
        autoSave();
    }

    
    /**
     * A balance under 1500 is raised to exactly 1500 and the message shows that amount; otherwise
     * a different message is shown and credits are unchanged.
     */
    public static void ensureMinimumCredits() {
    	
    	// credits below the minimum: refill
        if (credits < 1500L) {
            Settings.setCredits(1500L);
            
            MessageBox.instance.confirm(StringTable.get(2) + 1500L, StringTable.get(3), null, -1L);
        }
        else {
            MessageBox.instance.confirm(StringTable.get(4), StringTable.get(3), null, -1L);
        }
    }
    
}
