/*
 * Appends the stored nickname and MainActivity.topSpeed as one entry line, then clears the top
 * speed and reloads the challengers list. It reads the nickname from Prefs, so it must run before
 * the new nickname is stored.
 */
package gmep.obdtools.gpstachonitro;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Saves the stored nickname's challenge entry, with the highest speed driven under it, before
 * the nickname changes.
 */
class NicknameUpdater {
    private final Context context;

    NicknameUpdater(Context context) {
        this.context = context;
    }

    void beforeNicknameChange() {
        String oldNickname = Prefs.getNickname();
        // The placeholder is no nickname, so it gets no entry.
        if (!oldNickname.equals("your nickname")) {
            // true opens the file for appending, so each change adds a line: Alice with a 90 km/h
            // top speed gives Alice°90.
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(SpeedListBuilder.entriesFile(context), true), "UTF-8")) {
                writer.write(oldNickname + MainActivity.entryDelimiter + MainActivity.topSpeed + "\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The new nickname starts from zero.
        MainActivity.topSpeed = 0;
        MainActivity.send(ChallengeListFragment.reloadHandler, true);
    }
}
