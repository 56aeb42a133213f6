/*
 * Rebuilds MainActivity.challengeEntries from challengers.txt in the app's files directory, one
 * list item per non-empty line.
 */
package gmep.obdtools.gpstachonitro;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;

/**
 * Reads the saved challenge entries, one "<nickname>°<speed km/h>" a line, into
 * MainActivity.challengeEntries. The list is refilled in place, so the lists that share it see
 * the new entries.
 */
class SpeedListBuilder extends Thread {
    static final String ENTRIES_FILE = "challengers.txt";
    private final Context context;

    SpeedListBuilder(Context context) {
        this.context = context;
    }

    static File entriesFile(Context context) {
        return new File(context.getFilesDir(), ENTRIES_FILE);
    }

    @Override
    public void run() {
        // Clearing and filling happen under the list's lock, so code that locks on the list never
        // sees it half filled.
        synchronized (MainActivity.challengeEntries) {
            MainActivity.challengeEntries.clear();
            try (Scanner scan = new Scanner(entriesFile(context), "UTF-8")) {
                while (scan.hasNextLine()) {
                    String line = scan.nextLine();
                    // Blank lines, such as a trailing one, are skipped.
                    if (!line.isEmpty()) {
                        MainActivity.challengeEntries.add(line);
                    }
                }
            } catch (FileNotFoundException e) {
                // No entry has been saved yet.
            }
        }
    }
}
