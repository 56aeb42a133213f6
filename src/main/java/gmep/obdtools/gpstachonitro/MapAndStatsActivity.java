/*
 * Shows MainActivity.currentRecord in the two tabs from TwoPageAdapter, reusing the main layout
 * with an up button and the record's file name as the title. currentRecord must be set before this
 * activity starts, as HistoryListFragment does. Share captures the screen to a PNG in the cache
 * directory, records the pager's height and posts the file path to SpeedMapFragment's handler.
 */
package gmep.obdtools.gpstachonitro;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the chosen record: its map and speed graph, and its stats. The share action saves this
 * screen and hands it to SpeedMapFragment, which lays the map snapshot over it.
 */
public class MapAndStatsActivity extends AppCompatActivity {
    /**
     * Set just before each capture so the value is in place when the path reaches
     * SpeedMapFragment.
     */
    public static int pagerHeight = 0;
    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(MainActivity.currentRecord.getName());
        }
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new TwoPageAdapter(getSupportFragmentManager(), this));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_challenge_mode, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            pagerHeight = pager.getHeight();
            // The same name is used on every share, so each capture overwrites the previous one.
            File file = new File(getCacheDir(), "GPSSpeedynitroStats.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value of 90 has no effect.
                ChallengeModeActivity.captureScreen(this).compress(Bitmap.CompressFormat.PNG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            MainActivity.send(SpeedMapFragment.screenshotHandler, file.getAbsolutePath());
            return true;
        }
        if (item.getItemId() == android.R.id.home) {
            // Up only finishes this activity, returning to the screen below it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
