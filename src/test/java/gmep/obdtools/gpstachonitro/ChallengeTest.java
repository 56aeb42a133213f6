/*
 * Tests the challengers tab and challenge mode end to end: the nickname rules, saving a top speed
 * under the old nickname, the list showing each name's latest entry, and racing and sharing in
 * ChallengeModeActivity. Entries are written straight to the file SpeedListBuilder reads, and the
 * list is reloaded through ChallengeListFragment.reloadHandler.
 */
package gmep.obdtools.gpstachonitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChallengeTest extends AppTestBase {

    ListView challengers() {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        return activity.findViewById(R.id.listView1);
    }

    List<String> lines() {
        ListView list = challengers();
        List<String> lines = new ArrayList<>();
        // Collects the items as the list shows them.
        for (int i = 0; i < list.getCount(); i++) lines.add(list.getItemAtPosition(i).toString());
        return lines;
    }

    AlertDialog openNicknameDialog() {
        ((FloatingActionButton) challengers().getRootView().findViewById(R.id.fab)).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Types the name into the open dialog and presses Set; returns the dialog shown next. */
    AlertDialog enter(AlertDialog dialog, String name) {
        ((EditText) shadowOf(dialog).getView()).setText(name);
        // A refused name closes this dialog and opens a new one, so callers must go on with the
        // dialog returned.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    void saveEntries(String... entries) throws Exception {
        challengers();
        // Overwrites the file, so only these entries remain; the call to challengers() first makes
        // sure the list and its handler exist.
        Files.write(SpeedListBuilder.entriesFile(activity).toPath(), Arrays.asList(entries));
        ChallengeListFragment.reloadHandler.sendEmptyMessage(0);
        idle();
    }

    @Test
    public void theNicknameDialogRefusesNamesOutsideTheRules() {
        start();
        AlertDialog dialog = openNicknameDialog();
        // Empty, eleven characters, the entry delimiter, a colon and the placeholder are each
        // refused, while ten characters pass.
        for (String name : new String[]{"", "elevenchars", "a\u00B0b", "a:b", "your nickname"}) {
            AlertDialog next = enter(dialog, name);
            assertEquals(name, "Nickname out of rules. Try again!", ShadowToast.getTextOfLatestToast());
            assertNotSame(name, dialog, next);
            assertTrue(name, next.isShowing());
            // A refused name stores nothing.
            assertEquals("your nickname", Prefs.getNickname());
            dialog = next;
        }
        enter(dialog, "tenletters");
        assertEquals("Your Nickname: tenletters", ShadowToast.getTextOfLatestToast());
        assertEquals("tenletters", Prefs.getNickname());
    }

    @Test
    public void aNewNicknameSavesTheOldNamesTopSpeedAsAnEntry() throws Exception {
        start();
        enter(openNicknameDialog(), "Alice");
        // Setting the first nickname saves no entry, because the old one was the placeholder.
        assertEquals(Arrays.asList(), lines());
        // 25 m/s is 90 km/h and 10 m/s is 36, so topSpeed stays at 90.
        fix(50.0, 8.0, 25f, 1000);
        fix(50.0, 8.0, 10f, 2000);
        enter(openNicknameDialog(), "Bob");
        // Changing to Bob stores Alice°90.
        assertEquals(Arrays.asList("Alice: 90 km/h"), lines());
        selectMenu(R.id.action_mph);
        // In mph the list shows 55 for the 90 km/h entry.
        assertEquals(Arrays.asList("Alice: 55 mph"), lines());
    }

    @Test
    public void theListShowsTheLatestEntryOfEachNameOnce() throws Exception {
        start();
        saveEntries("Carl\u00B050", "Dora\u00B0120", "Carl\u00B070");
        // Carl's later 70 replaces his 50 and keeps his first place.
        assertEquals(Arrays.asList("Carl: 70 km/h", "Dora: 120 km/h"), lines());
        // A reloaded list keeps the screen's text colour, not a light theme's dark one.
        TextView themed = (TextView) LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_1, null);
        // Compared against a plainly inflated list item, which carries the screen theme's text
        // colour.
        assertEquals(themed.getCurrentTextColor(), ((TextView) challengers().getChildAt(0)).getCurrentTextColor());
        saveEntries("Eve\u00B033");
        // The file was overwritten, so the earlier names are gone.
        assertEquals(Arrays.asList("Eve: 33 km/h"), lines());
    }

    @Test
    public void tappingAChallengerWithoutANicknameOpensTheDialog() throws Exception {
        start();
        saveEntries("Carl\u00B070");
        shadowOf(challengers()).performItemClick(0);
        idle();
        // Without a nickname, no activity starts; the nickname dialog opens instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /**
     * Native graphics mode so that layout bounds and the screen capture are real.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void challengeModeRacesTheChallengersSpeedAndShares() throws Exception {
        start();
        enter(openNicknameDialog(), "Bob");
        saveEntries("Carl\u00B070");
        shadowOf(challengers()).performItemClick(0);
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChallengeModeActivity.class.getName(), intent.getComponent().getClassName());
        ChallengeModeActivity challenge = Robolectric.buildActivity(ChallengeModeActivity.class, intent).setup().get();
        idle();
        Toolbar toolbar = challenge.findViewById(R.id.toolbar);
        assertEquals("You vs. Carl", toolbar.getTitle().toString());
        assertEquals("Bob", ((TextView) challenge.findViewById(R.id.user)).getText().toString());
        assertEquals("Carl", ((TextView) challenge.findViewById(R.id.challengeduser)).getText().toString());
        Rect name = new Rect(), gauge = new Rect();
        int[][] nameAndGauge = {{R.id.user, R.id.basicbackgrnd}, {R.id.challengeduser, R.id.basicbackgrnd2}};
        for (int[] ids : nameAndGauge) {
            challenge.findViewById(ids[0]).getGlobalVisibleRect(name);
            challenge.findViewById(ids[1]).getGlobalVisibleRect(gauge);
            // Each name's visible bounds must not overlap its gauge.
            assertFalse("a name stands clear of its gauge", Rect.intersects(name, gauge));
        }

        fix(50.0, 8.0, 25f, 1000);
        // Own speed: 25 m/s gives 90. The opponent's speed comes from the Carl°70 entry.
        assertEquals("90", ((TextView) challenge.findViewById(R.id.editText1)).getText().toString());
        assertEquals("70", ((TextView) challenge.findViewById(R.id.editText2)).getText().toString());

        File screenshots = new File(Environment.getExternalStorageDirectory(), "Screenshots");
        challenge.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_share));
        // Share writes the PNG into the Screenshots folder of external storage, then starts a
        // chooser.
        assertTrue(new File(screenshots, "GPSSpeedynitroStats.png").length() > 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(challenge).getNextStartedActivity().getAction());
    }
}
