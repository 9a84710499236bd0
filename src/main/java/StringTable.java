/*
 * Reads 99 UTF strings in order from a resource into a static table that get indexes by id. load
 * must run before get.
 */
import java.io.DataInputStream;
import java.io.InputStream;

public final class StringTable {

    public static String[] strings;

    public static String get(int id) {
        // Valid ids are 0 to 98. Entries left unread by a failed load are null.
        return strings[id];
    }

    public static void load(String path) {
        InputStream inputstream = null;
        DataInputStream datainputstream = null;
        try {
            // The table is allocated first, so a read error keeps the strings read so far and
            // leaves the rest null.
            strings = new String[99];
            inputstream = strings.getClass().getResourceAsStream(path);
            datainputstream = new DataInputStream(inputstream);
            for (int i = 0; i < strings.length; i++) {
                strings[i] = datainputstream.readUTF();
            }

        } catch (Exception exception) {
        } finally {
            try {
                if (datainputstream != null) {
                    datainputstream.close();
                }
                if (inputstream != null) {
                    inputstream.close();
                }
            } catch (Exception exception1) {
            }
        }
    }
}
