/*
 * Provides the byte and character codecs that the settings record uses and wraps the record store
 * so each store holds one record: saveRecord replaces any existing record and loadRecord reads the
 * newest. Integers and longs are stored little-endian, strings as one byte per character, and a
 * base-95 packing maps numbers to printable characters.
 */
import javax.microedition.rms.RecordStore;

/**
 * Static utility class for reading/writing data primitives, strings and managing record stores 
 */
public final class RecordCodec {

    /**
     * Keeps only the low 8 bits of each char and does no bounds check; returns the number of bytes
     * written, equal to text.length().
     */
    public static int writeString(byte[] buf, int offset, String text) {
        for (int i = 0; i < text.length(); ++i)
            buf[offset + i] = (byte) text.charAt(i);
        
        return text.length();
    }     
    
    public static String readString(byte[] buf, int offset, int length) {
        // Decodes with the platform default encoding.
        return new String(buf, offset, length);
    }
    
    
    /**
     * Reads digitCount characters as base-95 digits, least significant first, each stored as
     * digit + 33. E.g. two '"' characters (34) give 1 + 1*95 = 96. More than 9 digits can overflow
     * long.
     */
    public static long unpackBase95(final char[] sourceBuffer, final int offset, final int digitCount) {

        long result = 0;
        long c = 1;
        
        for (int i = 0; i < digitCount; ++i) {
            result += c * (sourceBuffer[i + offset] - 33);
            c *= 95;
        }

        return result;
    }  
    
    
    /**
     * Inverse of unpackBase95: writes count digits least significant first, each as digit + 33.
     * E.g. 96 with count 2 gives 96 % 95 = 1 and 96 / 95 = 1, so two '"' characters. Digits above
     * count are dropped.
     */
    public static int packBase95(final char[] outputBuffer, final int offset, long value, int count) {
    	for (int i = 0; i < count; ++i) {
            outputBuffer[i + offset] = (char) ((value % 95) + 33);
            value /= 95;
        }
        
        return count;
    }          
    

    public static void saveRecord(String recordStoreName, byte[] data, int length) 
    	throws Exception
    {
        RecordStore recordStore = null;
        
        recordStore = RecordStore.openRecordStore(recordStoreName, true);
        
        // An existing store is deleted and recreated, so after the add the new record is the only
        // one.
        if (recordStore.getNumRecords() > 0) {
            recordStore.closeRecordStore();
            RecordStore.deleteRecordStore(recordStoreName);
            
            recordStore = RecordStore.openRecordStore(recordStoreName, true);
        }

        try {
            recordStore.addRecord(data, 0, length);
        } finally {
            recordStore.closeRecordStore();
        }
    }
    
    
    public static byte[] loadRecord(String recordStoreName) 
		throws Exception
	{
        RecordStore                 recordStore         = null;
        
        // Opened without creating, so a missing store throws and callers see the exception.
        recordStore = RecordStore.openRecordStore(recordStoreName, false);

        try {
            // getNextRecordID() - 1 is the last record added, which after saveRecord is the only
            // one.
            return recordStore.getRecord(recordStore.getNextRecordID() - 1);
        } finally {
            recordStore.closeRecordStore();
        }
    }

    
    public static long readLong(byte[] buffer, int offset) 
	{
    	// Each byte is masked with 0xFF so a negative byte does not sign-extend into the higher
    	// bits; byte0 is least significant. E.g. bytes 0xDC,0x05 then zeros give 1500.
    	long byte0 = (buffer[offset+0] & 0xFF);
    	long byte1 = (buffer[offset+1] & 0xFF);
    	long byte2 = (buffer[offset+2] & 0xFF);
    	long byte3 = (buffer[offset+3] & 0xFF);
    	long byte4 = (buffer[offset+4] & 0xFF);
    	long byte5 = (buffer[offset+5] & 0xFF);
    	long byte6 = (buffer[offset+6] & 0xFF);
    	long byte7 = (buffer[offset+7] & 0xFF);
    	
        return byte0 | byte1 << 8 | byte2 << 16 | byte3 << 24  | byte4 << 32  | byte5 << 40 | byte6 << 48 | byte7 << 56;
    }

   
    /**
     * Writes the low byte first, the mirror of readLong, and returns the 8 bytes written.
     */
    public static int writeLong(byte[] buffer, int offset, long value) {
    	
    	buffer[offset+7] = (byte) (value >>> 56);
    	buffer[offset+6] = (byte) (value >> 48);
    	buffer[offset+5] = (byte) (value >> 40);
    	buffer[offset+4] = (byte) (value >> 32);
    	buffer[offset+3] = (byte) (value >> 24);
    	buffer[offset+2] = (byte) (value >> 16);
    	buffer[offset+1] = (byte) (value >> 8);
    	buffer[offset] = (byte) value;

        return 8;
    }

    
    /**
     * Little-endian like readLong, masking each byte before shifting.
     */
    public static int readInt(byte[] buffer, int offset) {
    	
    	int byte0 = (buffer[offset+0] & 0xFF);
    	int byte1 = (buffer[offset+1] & 0xFF);
    	int byte2 = (buffer[offset+2] & 0xFF);
    	int byte3 = (buffer[offset+3] & 0xFF);
    	
        return byte0 | byte1 << 8 | byte2 << 16 | byte3 << 24;
    }

    
    public static int writeInt(byte[] buffer, int offset, int value) {
    	buffer[offset+3] = (byte) (value >>> 24);
    	buffer[offset+2] = (byte) (value >> 16);
    	buffer[offset+1] = (byte) (value >> 8);
    	buffer[offset] = (byte) value;
    	
    	return 4;
    }

    
    public static int copyChars(char[] dest, int dstOffset, char[] src, int srcOffset, int lengthHint) {
    	
    	// Copies at most lengthHint chars, cut down to what fits in both arrays from their
    	// offsets, and returns the count copied.
    	final int length = Math.min(lengthHint, Math.min(dest.length - dstOffset, src.length - srcOffset));

    	System.arraycopy(src, srcOffset, dest, dstOffset, length);
        
        return length;
    }    
}
