/*
 * Robolectric tests of recorded tracks: CSV records are written into MainActivity.logDirectory,
 * picked from the history tab's list and opened in MapAndStatsActivity, whose graph, map, stats
 * texts, delete button and share menu are checked. open() ties the steps together: it refreshes
 * the history list, clicks the named entry, builds the started screen and waits for
 * SpeedMapFragment.dataLoadTask. The assertions read static state the app leaves behind, such as
 * MainActivity.trackPoints, speedSeries and displayMode and SpeedMapFragment.map, so each test
 * goes through start() and a load before reading it.
 */
package gmep.obdtools.gpstachonitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.series.BaseSeries;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.OnDataPointTapListener;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrackTest extends AppTestBase {
    static final String OLD_RECORD = "2026-01-02_10-00-00.csv";

    /** An older record: three rows, 90 minutes, two 0.01° steps north, up to 120 km/h. */
    File writeOldRecord() throws Exception {
        File file = new File(MainActivity.logDirectory, OLD_RECORD);
        // Each row is year, month, day, hour, minute, second, latitude, longitude, km/h and an
        // empty last field, the layout the session log's rows have.
        Files.write(file.toPath(), Arrays.asList(
                "2026,01,02,10,00,00,50.0,8.0,0,",
                "2026,01,02,10,30,00,50.01,8.0,120,",
                "2026,01,02,11,30,00,50.02,8.0,100,"));
        return file;
    }

    /**
     * Shows page 1 of the pager and sends message 0 to HistoryListFragment's updateHandler so the
     * list is updated after a record was written; the ListView is that fragment's root view, and
     * null comes back when no such fragment is attached.
     */
    ListView historyList() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        idle();
        HistoryListFragment.updateHandler.sendEmptyMessage(0);
        idle();
        ListView list = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryListFragment) list = (ListView) f.getView();
        }
        return list;
    }

    /** Taps the history entry with that name and opens the screen it starts, loaded. */
    MapAndStatsActivity open(String name) throws Exception {
        ListView list = historyList();
        // The last matching entry wins; -1 means none, which fails the assertion with the name.
        int position = -1;
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i).equals(name)) position = i;
        }
        assertTrue(name + " is listed", position >= 0);
        shadowOf(list).performItemClick(position);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapAndStatsActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MapAndStatsActivity> screen = Robolectric.buildActivity(MapAndStatsActivity.class, intent).setup();
        awaitLoad();
        return screen.get();
    }

    /**
     * dataLoadTask.get() blocks until the background load has ended and rethrows its failure; the
     * idle() before lets the load start, the two after let results handed back to the main thread
     * be applied.
     */
    static void awaitLoad() throws Exception {
        idle();
        SpeedMapFragment.dataLoadTask.get();
        idle();
        idle();
    }

    static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void anOlderRecordShowsItsGraphRouteAndStats() throws Exception {
        start();
        writeOldRecord();
        MapAndStatsActivity screen = open(OLD_RECORD);
        // displayMode 1 marks an older record; the session log gives 0.
        assertEquals(1, MainActivity.displayMode);

        GraphView graph = screen.findViewById(R.id.graph);
        assertEquals(1, graph.getSeries().size());
        assertEquals(3, MainActivity.trackPoints.length);
        assertEquals(120.0, graph.getSeries().get(0).getHighestValueY(), 0);
        // The y axis ends at the selected maximum speed, 300 at start, not at the record's 120.
        assertEquals(300.0, graph.getViewport().getMaxY(false), 0);

        GoogleMap map = SpeedMapFragment.map;
        assertEquals(1, map.polylines.size());
        assertEquals(Arrays.asList(new LatLng(50.0, 8.0), new LatLng(50.01, 8.0), new LatLng(50.02, 8.0)), map.polylines.get(0).points);
        // newLatLngBounds aims at the bounds' centre, so latitudes 50.0 to 50.02 give 50.01.
        assertEquals(50.01, map.getCameraPosition().target.latitude, 1e-9);

        // 10:00 to 11:30 is 1 h 30 min; each 0.01° of latitude is about 1.112 km, so the two steps
        // make 2.22 km.
        assertEquals("Driven Time: 1h 30m", text(screen, R.id.time));
        assertEquals("distance: 2.22km", text(screen, R.id.distance));
        assertEquals("max. speed: 120kmh", text(screen, R.id.speed));
    }

    @Test
    public void statsFollowTheUnitsAndTheGraphFollowsTheMaximumSpeed() throws Exception {
        start();
        selectMenu(R.id.action_mph);
        selectMenu(R.id.max_150);
        writeOldRecord();
        MapAndStatsActivity screen = open(OLD_RECORD);
        assertEquals(150.0, ((GraphView) screen.findViewById(R.id.graph)).getViewport().getMaxY(false), 0);
        // 2.224 km / 1.609344 = 1.38 miles, but 120 km/h is 74.56 mph and shows as 74, so the top
        // speed is cut, not rounded.
        assertEquals("distance: 1.38miles", text(screen, R.id.distance));
        assertEquals("max. speed: 74mph", text(screen, R.id.speed));

        // 100 steps of 0.00002° north, about 2.2 m each, add up to 222 m.
        List<String> rows = new java.util.ArrayList<>();
        // Minute and second are i / 60 and i % 60 without padding, so i = 75 writes 10,1,15.
        for (int i = 0; i <= 100; i++) rows.add("2026,01,03,10," + i / 60 + "," + i % 60 + "," + (50.0 + i * 0.00002) + ",8.0,10,");
        Files.write(new File(MainActivity.logDirectory, "2026-01-03_10-00-00.csv").toPath(), rows);
        screen = open("2026-01-03_10-00-00.csv");
        // 0.2224 km is 0.138 miles, shown to two decimals as 0.14.
        assertEquals("distance: 0.14miles", text(screen, R.id.distance));
    }

    @Test
    public void tappingAGraphPointShowsItsSpeedAndAMarker() throws Exception {
        start();
        writeOldRecord();
        MapAndStatsActivity screen = open(OLD_RECORD);
        // The tap listener is read from BaseSeries' private field by reflection; if GraphView
        // renames it, getDeclaredField throws NoSuchFieldException.
        Field field = BaseSeries.class.getDeclaredField("mOnDataPointTapListener");
        field.setAccessible(true);
        OnDataPointTapListener listener = (OnDataPointTapListener) field.get(MainActivity.speedSeries);
        DataPoint second = MainActivity.trackPoints[1];
        // A tap at the second point's x and y must put a marker at its position with its speed,
        // open its info window, move the camera there and show the snackbar.
        listener.onTap(MainActivity.speedSeries, new DataPoint(second.getX(), second.getY()));
        idle();

        // This is GoogleMap's own list, so markers added by later taps appear in it too.
        List<Marker> markers = SpeedMapFragment.map.markers;
        assertEquals(1, markers.size());
        assertEquals(new LatLng(50.01, 8.0), markers.get(0).options.position);
        assertEquals("120 km/h", markers.get(0).options.snippet);
        assertTrue(markers.get(0).infoWindowShown);
        assertEquals(new LatLng(50.01, 8.0), SpeedMapFragment.map.getCameraPosition().target);
        TextView snackbar = screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Speed: 120 km/h", snackbar.getText().toString());

        // A second tap hides the first marker.
        listener.onTap(MainActivity.speedSeries, new DataPoint(MainActivity.trackPoints[2].getX(), 100));
        idle();
        assertFalse(markers.get(0).visible);
        // Index 1 is the marker the second tap added.
        assertEquals("100 km/h", markers.get(1).options.snippet);
    }

    @Test
    public void theFabDeletesAnOlderRecordAfterAsking() throws Exception {
        start();
        File record = writeOldRecord();
        MapAndStatsActivity screen = open(OLD_RECORD);
        ((FloatingActionButton) screen.findViewById(R.id.fab)).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button no = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        no.performClick();
        idle();
        assertTrue(record.exists());

        ((FloatingActionButton) screen.findViewById(R.id.fab)).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(record.exists());
        assertTrue(screen.isFinishing());
        // No GPS fix was given in this test, so once the record is gone the history list is empty.
        assertEquals(0, historyList().getCount());
    }

    @Test
    public void theSessionLogIsShownAndTheFabReloadsIt() throws Exception {
        start();
        fix(50.0, 8.0, 10f, 1000);
        fix(50.001, 8.0, 25f, 2000);
        MapAndStatsActivity screen = open(MainActivity.logFileName);
        assertEquals(0, MainActivity.displayMode);
        assertEquals(2, MainActivity.trackPoints.length);
        // The top of 10 and 25 m/s is 25 × 3.6 = 90 km/h.
        assertEquals("max. speed: 90kmh", text(screen, R.id.speed));

        // A fix given after loading is picked up once the fab reloads the same screen: a third
        // point, and 30 m/s × 3.6 = 108 km/h.
        fix(50.002, 8.0, 30f, 3000);
        ((FloatingActionButton) screen.findViewById(R.id.fab)).performClick();
        awaitLoad();
        assertEquals(3, MainActivity.trackPoints.length);
        assertEquals("max. speed: 108kmh", text(screen, R.id.speed));
    }

    /**
     * Native graphics make drawing produce real pixels, which the pixel comparison below needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareSavesTheScreenWithTheMapAndOffersIt() throws Exception {
        start();
        writeOldRecord();
        MapAndStatsActivity screen = open(OLD_RECORD);
        File screenshots = new File(Environment.getExternalStorageDirectory(), "Screenshots");
        // The Screenshots folder is made first; the share writes GPSSpeedynitro.png into it.
        screenshots.mkdirs();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        screen.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_share));
        idle();

        Bitmap shared = BitmapFactory.decodeFile(new File(screenshots, "GPSSpeedynitro.png").getPath());
        View decor = screen.getWindow().getDecorView();
        assertEquals(decor.getWidth(), shared.getWidth());
        // The map snapshot covers the map's place only: the graph below it is shared as seen.
        GraphView graph = screen.findViewById(R.id.graph);
        int[] at = new int[2];
        graph.getLocationInWindow(at);
        int x = at[0] + graph.getWidth() / 2, y = at[1] + graph.getHeight() / 2;
        // One pixel at the graph's centre is compared between a fresh
        // ChallengeModeActivity.captureScreen of the screen and the saved file.
        assertEquals(ChallengeModeActivity.captureScreen(screen).getPixel(x, y), shared.getPixel(x, y));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
    }
}
