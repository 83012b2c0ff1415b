package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class Records {
    // One table of the five best scores, highest first.
    public static int[][] tables = new int[1][5];

    // Enters score n in table n2: {50, 40, 30, 20, 10} with 35 gives {50, 40, 35, 30, 20}; a score
    // below all five is not entered.
    public static void add(final int n, final int n2) {
        final int[] array = Records.tables[n2];
        int i = array.length - 1;
        if (n <= array[i]) {
            return;
        }
        while (i > 0 && array[i - 1] < n) {
            array[i] = array[i - 1];
            --i;
        }
        array[i] = n;
    }

    // Writes Game.progress and the score tables as the one record of the store "records".
    public static void save() {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final DataOutputStream data = new DataOutputStream(out);
            for (int i = 0; i < Game.progress.length; ++i) {
                data.writeShort(Game.progress[i]);
            }
            for (int j = 0; j < Records.tables.length; ++j) {
                for (int k = 0; k < Records.tables[j].length; ++k) {
                    data.writeInt(Records.tables[j][k]);
                }
            }
            final byte[] bytes = out.toByteArray();
            final RecordStore store = RecordStore.openRecordStore("records", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            }
            else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
            store.closeRecordStore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // Reads the progress and the tables back; a first run, with no store, keeps them as they are.
    public static void load() {
        try {
            final RecordStore store = RecordStore.openRecordStore("records", false);
            final DataInputStream data = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
            for (int i = 0; i < Game.progress.length; ++i) {
                Game.progress[i] = data.readShort();
            }
            for (int j = 0; j < Records.tables.length; ++j) {
                for (int k = 0; k < Records.tables[j].length; ++k) {
                    Records.tables[j][k] = data.readInt();
                }
            }
            store.closeRecordStore();
        } catch (RecordStoreNotFoundException ex) {
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
