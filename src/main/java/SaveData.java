import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/**
 * The game's saved progress, kept in one record of the phone's record store: which puzzles are
 * unlocked, the best time of each, and the chosen theme.
 */
final class SaveData {
    /**
     * The number of themes.
     */
    static final int themeCount = 3;
    /**
     * Puzzles 0-31, and 32, which a solve of the last puzzle can unlock.
     */
    private static final int PUZZLE_SLOTS = 33;
    /**
     * A new record store numbers its records from 1, so the one record added on the first start
     * has id 1.
     */
    private static final int RECORD_ID = 1;
    private static boolean[] unlocked = new boolean[PUZZLE_SLOTS];
    /**
     * Seconds, -1 while the puzzle has no saved time.
     */
    private static int[] bestTimes = new int[PUZZLE_SLOTS];
    /**
     * Only slot 0 exists, and only slot 0 is written to the record.
     */
    private static int[] themes = new int[1];
    /**
     * 0 until a theme has been saved in the slot.
     */
    private static int[] themeFlags = new int[1];
    private static RecordStore store;

    /**
     * Opens the store and reads the progress from it, writing empty progress on the first start.
     */
    SaveData() {
        try {
            store = RecordStore.openRecordStore("progress", true);
            if (store.getNumRecords() == 0) {
                for (int puzzle = 0; puzzle < PUZZLE_SLOTS; puzzle++) {
                    // Set before encode so that the first record holds "no time" for every puzzle.
                    // unlocked starts all false.
                    bestTimes[puzzle] = -1;
                }
                byte[] record = encode();
                store.addRecord(record, 0, record.length);
            } else {
                // Fields are read in encode's order: per puzzle a boolean and an int, then theme
                // and flag. That is 33 * 5 + 8 = 173 bytes.
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(RECORD_ID)));
                for (int puzzle = 0; puzzle < PUZZLE_SLOTS; puzzle++) {
                    unlocked[puzzle] = in.readBoolean();
                    bestTimes[puzzle] = in.readInt();
                }
                themes[0] = in.readInt();
                themeFlags[0] = in.readInt();
            }
        } catch (Exception e) {
            // On a failure the defaults in memory stay as they are.
            e.printStackTrace();
        }
    }

    static void setUnlocked(int puzzle, boolean value) {
        unlocked[puzzle] = value;
        // Each change rewrites the whole record at once.
        write();
    }

    static boolean isUnlocked(int puzzle) {
        return unlocked[puzzle];
    }

    /**
     * Keeps the time as the puzzle's best when it is the first or lower than the best. The name
     * of the player is not kept.
     */
    static void saveTime(int puzzle, int seconds, String name) {
        // -1 means no time, so the first time is always kept. An equal time does not rewrite the
        // record.
        if (bestTimes[puzzle] < 0 || seconds < bestTimes[puzzle]) {
            bestTimes[puzzle] = seconds;
            write();
        }
    }

    static int getBestTime(int puzzle) {
        return bestTimes[puzzle];
    }

    static void saveTheme(int slot, int theme) {
        themes[slot] = theme;
        themeFlags[slot] = 1;
        write();
    }

    static int loadTheme(int slot) {
        return themes[slot];
    }

    static int loadFlag(int slot) {
        return themeFlags[slot];
    }

    private static byte[] encode() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int puzzle = 0; puzzle < PUZZLE_SLOTS; puzzle++) {
            out.writeBoolean(unlocked[puzzle]);
            out.writeInt(bestTimes[puzzle]);
        }
        out.writeInt(themes[0]);
        out.writeInt(themeFlags[0]);
        out.close();
        return bytes.toByteArray();
    }

    private static void write() {
        try {
            byte[] record = encode();
            // setRecord replaces the record's bytes wholly.
            store.setRecord(RECORD_ID, record, 0, record.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
