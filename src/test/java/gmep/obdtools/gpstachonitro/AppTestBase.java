/*
 * Shared setup for the Robolectric tests. Before each test it resets MainActivity's static fields,
 * which otherwise carry over between tests in one JVM. It then starts MainActivity with the
 * location permission granted and drives it with simulated GPS fixes and menu choices. After each
 * step it runs pending main-looper work so handler posts arrive before the test asserts.
 */
package gmep.obdtools.gpstachonitro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a user does, with the location permission granted, and feeds it fixes. */
abstract class AppTestBase {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void resetProcessState() {
        // A new process starts with no session log, no challenge and plain colours.
        MainActivity.logFileName = null;
        MainActivity.logFileExists = false;
        MainActivity.currentLogFile = null;
        MainActivity.invertColors = false;
        MainActivity.mirrorView = false;
        MainActivity.challengeActive = false;
        MainActivity.topSpeed = 0;
        MainActivity.trackPoints = null;
        MainActivity.trackPositions = null;
        MainActivity.trackPath = null;
        MainActivity.speedSeries = null;
    }

    MainActivity start() {
        // Granted before setup so onCreate starts location updates at once instead of asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs the main looper's queued work, which delivers the handlers' messages.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a GPS fix and waits until the log writer has appended its row. */
    void fix(double latitude, double longitude, float metresPerSecond, long time) throws Exception {
        int rows = logRows();
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(metresPerSecond);
        location.setTime(time);
        // Milliseconds times 1,000,000 gives nanoseconds.
        location.setElapsedRealtimeNanos(time * 1000000L);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle();
        // The row is written off the main looper, so the test polls up to 200 times 10 ms, about
        // two seconds, before the assertion fails.
        for (int i = 0; i < 200 && logRows() == rows; i++) {
            Thread.sleep(10);
        }
        assertTrue("the fix was logged", logRows() > rows);
    }

    static int logRows() throws Exception {
        File log = new File(MainActivity.logDirectory, MainActivity.logFileName);
        // A log file that does not exist yet counts as 0 rows.
        return log.exists() ? Files.readAllLines(log.toPath()).size() : 0;
    }

    void selectMenu(int id) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        MenuItem item = toolbar.getMenu().findItem(id);
        // Calls the handler directly with the toolbar's item, as a tap on it would.
        activity.onOptionsItemSelected(item);
        idle();
    }
}
