/*
 * Starts the app: loads Prefs, the speed typeface and the saved challenge entries, makes the track
 * directory and this process's log file name, builds the three tabs, and asks for GPS updates once
 * the fine location permission is held. Each fix in onLocationChanged updates the static speed and
 * position fields, posts the shown speed to the speed screen, starts a log writer thread and,
 * during an open challenge, posts both racers' speeds. The static fields are state that the other
 * screens, the log writer and the track loader read and write. The options menu changes settings
 * and tells the screens through their static handlers and methods.
 */
package gmep.obdtools.gpstachonitro;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;

import com.google.android.gms.maps.model.LatLng;
import com.jjoe64.graphview.series.DataPoint;
import com.jjoe64.graphview.series.LineGraphSeries;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

/**
 * The launcher: the speed, history and challengers tabs, the GPS updates that feed them and the
 * log, and the settings menu. Its static fields are the state the screens, the log writer and the
 * track loader share.
 */
public class MainActivity extends AppCompatActivity implements LocationListener {

    public static Typeface speedTypeface;
    public static Typeface userTypeface;
    public static boolean invertColors = false;
    public static boolean mirrorView = false;
    /** The free memory in MB that a screen needs before it loads its themed images. */
    public static final int minFreeMemoryMb = 300;

    // Background chosen in BackgroundActivity, shown by ColorActivity.
    public static int backgroundDrawable1, backgroundDrawable2, backgroundDrawable3, backgroundDrawable4;
    public static int backgroundIndex;

    // The latest fix and this session's track log, written by LogWriterThread.
    public static LatLng currentPosition;
    /**
     * Whole km/h from the latest fix.
     */
    public static int currentSpeed;
    /**
     * Highest currentSpeed since the process started or since the last nickname change;
     * NicknameUpdater saves it and then sets it to 0.
     */
    public static int topSpeed;
    public static String timeStamp;
    public static File logDirectory;
    /**
     * Set once per process: onCreate fills it only while it is null, so a recreated activity keeps
     * the same file.
     */
    public static String logFileName;
    public static File currentLogFile;
    public static boolean logFileExists = false;

    // The record shown by MapAndStatsActivity (displayMode 0: this session's log, 1: an older
    // one), as TrackLoaderTask loads it.
    public static File currentRecord;
    public static int displayMode;
    public static DataPoint[] trackPoints;
    public static LatLng[] trackPositions;
    public static List<LatLng> trackPath;
    public static LineGraphSeries<DataPoint> speedSeries;
    public static boolean graphLabelsEnabled = true;
    public static boolean graphRefreshed, seriesConfigured;
    public static final SpeedTracker speedTracker = new SpeedTracker();

    // Challenge mode: entries are "<nickname>°<speed km/h>".
    public static final String entryDelimiter = "\u00B0";
    /**
     * SpeedListBuilder fills this list in place, so anyone holding it sees reloads; final keeps it
     * the one instance.
     */
    public static final List<String> challengeEntries = new ArrayList<>();
    public static NicknameUpdater nicknameUpdater;
    public static String nickname;
    public static String opponentName;
    public static boolean challengeActive, challengeModeOpen;
    public static SpannableString challengeTitle;

    /** The highest speed of the shown track, in the unit of the settings. */
    static class SpeedTracker {
        double getMaxSpeed() {
            // Starts at 0, so no points, or only negative ones, give 0.
            double max = 0;
            if (trackPoints != null) {
                for (DataPoint point : trackPoints) {
                    max = Math.max(max, point.getY());
                }
            }
            // 0.621371 miles per kilometre, so a 100 km/h peak reads 62.1371 when mph is on.
            return Prefs.getGallonsActive() ? max * 0.621371 : max;
        }
    }

    static void deleteRecord(File record) {
        if (record != null) {
            record.delete();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Prefs.init(this);
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        speedTypeface = Typeface.createFromAsset(getAssets(), "Furore.otf");
        userTypeface = speedTypeface;
        nickname = Prefs.getNickname();
        nicknameUpdater = new NicknameUpdater(getApplicationContext());
        logDirectory = new File(getFilesDir(), "tracks");
        logDirectory.mkdirs();
        // The yyyy-MM-dd_HH-mm-ss pattern makes names sort by time as plain text, which the
        // history list depends on.
        if (logFileName == null) {
            logFileName = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.GERMANY).format(new Date()) + ".csv";
        }
        // run() is called directly, so the entries are read on this thread before the tabs that
        // show them are built.
        new SpeedListBuilder(getApplicationContext()).run();

        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ThreePageAdapter(getSupportFragmentManager(), this));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);

        // If the permission is already held, updates start now; otherwise they start from
        // onRequestPermissionsResult once the user grants request 1.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result, which comes when the request is interrupted, starts nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startLocationUpdates() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            // GPS only, at most one update every 1000 ms, with no minimum distance, delivered to
            // onLocationChanged.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (manager != null) {
            // Stops the updates so they no longer reach the destroyed activity.
            manager.removeUpdates(this);
        }
    }

    /** km/h as the settings show it: whole km/h, or whole mph. */
    static int shownSpeed(int kmh) {
        // For example, 90 km/h becomes round(55.92) = 56 mph; the value passed in is always km/h.
        return Prefs.getGallonsActive() ? (int) Math.round(kmh * 0.621371) : kmh;
    }

    static void send(Handler handler, Object obj) {
        // obtainMessage targets the handler given, so the message reaches whichever instance the
        // static field holds at the moment of the call.
        Message msg = handler.obtainMessage();
        msg.obj = obj;
        handler.sendMessage(msg);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Location speed is in m/s, and ×3.6 gives km/h: 25 m/s gives 90.
        currentSpeed = Math.round(location.getSpeed() * 3.6f);
        topSpeed = Math.max(topSpeed, currentSpeed);
        currentPosition = new LatLng(location.getLatitude(), location.getLongitude());
        // Converted only for display; currentSpeed itself stays in km/h.
        send(SpeedFragment.speedTextHandler, shownSpeed(currentSpeed));
        // A new writer thread is started for every fix.
        new LogWriterThread().start();
        // Both racers' speeds are posted only when a challenge is active and its screen is open.
        if (challengeActive && challengeModeOpen) {
            send(ChallengeModeFragment.text1Handler, shownSpeed(currentSpeed));
            send(ChallengeModeFragment.text2Handler, shownSpeed(opponentSpeed()));
        }
    }

    /** The speed of the opponent's latest entry, in km/h. */
    static int opponentSpeed() {
        // Scans every entry and keeps the last one that names the opponent, so later lines win.
        // With Carl°50 then Carl°70 it gives 70. No matching entry gives 0, and an entry whose
        // speed is not an integer is skipped.
        int speed = 0;
        for (String entry : challengeEntries) {
            Scanner scan = new Scanner(entry).useDelimiter(entryDelimiter);
            if (scan.hasNext() && scan.next().equals(opponentName) && scan.hasNextInt()) {
                speed = scan.nextInt();
            }
            scan.close();
        }
        return speed;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Max-speed items are told apart by their group, and each item's order value is the max
        // speed set that gets stored.
        if (item.getGroupId() == R.id.group_max_speed) {
            Prefs.setMaxspeedset(item.getOrder());
            SpeedFragment.updateSpeedSign();
            ChallengeModeFragment.updateSpeedIcon();
        } else if (id == R.id.action_kmh || id == R.id.action_mph) {
            // One flag covers both units: true means mph.
            Prefs.setGallonsActive(id == R.id.action_mph);
            SpeedFragment.updateSpeedSign();
            ChallengeModeFragment.updateSpeedIcon();
            // Reloads the challengers list so its speeds show in the new unit.
            send(ChallengeListFragment.reloadHandler, true);
        } else if (id == R.id.action_invert) {
            // Only the static field is toggled; nothing here writes it to Prefs.
            invertColors = !invertColors;
            SpeedFragment.applyThemeByIndex();
            ChallengeModeFragment.applyColorSet();
        } else if (id == R.id.action_mirror) {
            mirrorView = !mirrorView;
            send(SpeedFragment.mirrorHandler, mirrorView);
            send(ChallengeModeFragment.mirrorHandler, mirrorView);
        } else if (id == R.id.action_colors) {
            startActivity(new Intent(this, ColorActivity.class));
        } else if (id == R.id.action_offers) {
            startActivity(new Intent(this, InfoActivity.class));
        } else {
            // Items not handled here go to the superclass; handled ones fall through to return
            // true.
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
