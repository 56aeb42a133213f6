/*
 * Robolectric tests of the speed screen after start(): the tab titles, the speed text after each
 * GPS fix, the rows fix() adds to the session log and how menu settings change the sign, the tints
 * and the mirroring. The helpers read the speed text, the resource id of the sign's drawable and
 * the tint expected for a colour resource.
 */
package gmep.obdtools.gpstachonitro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartAndSpeedTest extends AppTestBase {

    String speedShown() {
        return ((TextView) activity.findViewById(R.id.editText1)).getText().toString();
    }

    int signShown() {
        ImageView sign = activity.findViewById(R.id.colored_text);
        return shadowOf(sign.getDrawable()).getCreatedFromResId();
    }

    PorterDuffColorFilter tint(int colorRes) {
        return new PorterDuffColorFilter(ContextCompat.getColor(activity, colorRes), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void startShowsTheThreeTabsAndAFixShowsItsSpeed() throws Exception {
        start();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("speed", tabs.getTabAt(0).getText().toString());
        assertEquals("history", tabs.getTabAt(1).getText().toString());
        assertEquals("challengers", tabs.getTabAt(2).getText().toString());

        // 25 m/s × 3.6 = 90 km/h.
        fix(50.0, 8.0, 25f, 1000);
        assertEquals("90", speedShown());

        selectMenu(R.id.action_mph);
        // In mph the same 25 m/s is 25 × 3600 / 1609.344 ≈ 55.92 and shows as 56, so it is not cut
        // to 55.
        fix(50.0, 8.0, 25f, 2000);
        assertEquals("56", speedShown());
        selectMenu(R.id.action_kmh);
        fix(50.0, 8.0, 0f, 3000);
        assertEquals("0", speedShown());
    }

    @Test
    public void eachFixIsAppendedToTheSessionLog() throws Exception {
        start();
        fix(50.1109, 8.6821, 13.9f, 1000);
        fix(50.1115, 8.683, 25f, 2000);
        File log = new File(MainActivity.logDirectory, MainActivity.logFileName);
        List<String> rows = Files.readAllLines(log.toPath());
        assertEquals(2, rows.size());
        // The limit -1 keeps the empty tenth field, which a plain split drops; fields 6 to 8 are
        // latitude, longitude and km/h, where 13.9 m/s × 3.6 = 50.04 shows as 50.
        String[] first = rows.get(0).split(",", -1);
        assertEquals(10, first.length);
        assertEquals("50.1109", first[6]);
        assertEquals("8.6821", first[7]);
        assertEquals("50", first[8]);
        assertEquals("", first[9]);
        assertEquals("90", rows.get(1).split(",")[8]);
    }

    @Test
    public void settingsChangeTheSignTheColoursAndTheMirroring() throws Exception {
        start();
        // The sign follows both settings: kmh_300 at start, then the 30 limit, then mph keeps that
        // limit and only changes the unit.
        assertEquals(R.drawable.kmh_300, signShown());
        selectMenu(R.id.max_30);
        assertEquals(R.drawable.kmh_30, signShown());
        selectMenu(R.id.action_mph);
        assertEquals(R.drawable.mph_30, signShown());
        selectMenu(R.id.max_210);
        assertEquals(R.drawable.mph_210, signShown());

        ImageView background = activity.findViewById(R.id.basicbackgrnd);
        TextView speed = activity.findViewById(R.id.editText1);
        assertEquals(tint(R.color.set1_1), background.getColorFilter());
        // Invert swaps the roles: the background takes set1_t and the speed text set1_1; a second
        // invert restores the set1_1 tint.
        selectMenu(R.id.action_invert);
        assertEquals(tint(R.color.set1_t), background.getColorFilter());
        assertEquals(ContextCompat.getColor(activity, R.color.set1_1), speed.getCurrentTextColor());
        selectMenu(R.id.action_invert);
        assertEquals(tint(R.color.set1_1), background.getColorFilter());

        android.view.View layout = activity.findViewById(R.id.relLay_Speed);
        // Mirroring flips the speed layout through scaleX -1, and a second time back to 1.
        selectMenu(R.id.action_mirror);
        assertEquals(-1f, layout.getScaleX(), 0);
        selectMenu(R.id.action_mirror);
        assertEquals(1f, layout.getScaleX(), 0);
    }
}
