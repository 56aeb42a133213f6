/*
 * Robolectric tests of the colour settings: each test runs start(), opens ColorActivity from the
 * menu and checks what a choice leaves in Prefs and on MainActivity's views. Robolectric only
 * records the intent of a started activity, so every further screen is built from
 * getNextStartedActivity() and brought up with setup() by hand. The filters are compared with
 * assertEquals, and PorterDuffColorFilter equality compares colour and mode, so a filter built
 * here matches the app's when both agree.
 */
package gmep.obdtools.gpstachonitro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ColorsTest extends AppTestBase {

    /**
     * Selects the colours menu item, takes the intent that selection recorded and builds
     * ColorActivity from it through create, start and resume; idle() is called before it is
     * returned.
     */
    ColorActivity openColors() {
        selectMenu(R.id.action_colors);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ColorActivity colors = Robolectric.buildActivity(ColorActivity.class, intent).setup().get();
        idle();
        return colors;
    }

    /**
     * The idle() after setSelection lets the selection reach the screen's listener before the
     * caller asserts.
     */
    void chooseSet(ColorActivity colors, int set) {
        ((Spinner) colors.findViewById(R.id.colorset)).setSelection(set);
        idle();
    }


    /**
     * Gives the resource id that Robolectric's ShadowDrawable recorded for the ImageView's current
     * drawable.
     */
    int drawableOf(android.app.Activity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void aBackgroundChosenInBackgroundActivityIsShownAndKept() {
        start();
        ColorActivity colors = openColors();
        colors.findViewById(R.id.background).performClick();
        Intent intent = shadowOf(colors).getNextStartedActivity();
        BackgroundActivity backgrounds = Robolectric.buildActivity(BackgroundActivity.class, intent).setup().get();
        // Tapping button3 picks background 3: the chooser must finish itself, ColorActivity's
        // previews switch to the b3_ drawables and Prefs keeps 3.
        backgrounds.findViewById(R.id.button3).performClick();
        idle();
        assertTrue(backgrounds.isFinishing());
        assertEquals(R.drawable.b3_1, drawableOf(colors, R.id.b1));
        assertEquals(R.drawable.b3_4, drawableOf(colors, R.id.b4));
        assertEquals(3, Prefs.getChoosenBackground());
    }

    @Test
    public void aChosenSetRecoloursTheSpeedScreen() {
        start();
        ColorActivity colors = openColors();
        // The MainActivity behind ColorActivity is checked, so the new tint reaches it while it
        // stays the same instance.
        chooseSet(colors, 2);
        assertEquals(2, Prefs.getColorset());
        int set2 = ContextCompat.getColor(activity, R.color.set2_1);
        assertEquals(new PorterDuffColorFilter(set2, PorterDuff.Mode.SRC_ATOP), ((ImageView) activity.findViewById(R.id.basicbackgrnd)).getColorFilter());
    }

    @Test
    public void customColoursReachTheFiltersOfSetZero() {
        start();
        ColorActivity colors = openColors();
        int[] fields = {R.id.color1, R.id.color2, R.id.color3, R.id.color4, R.id.colorT};
        String[] values = {"#112233", "#223344", "#334455", "#445566", "#FFEEDD"};
        ((EditText) colors.findViewById(R.id.color1)).setText("blue-ish");
        colors.findViewById(R.id.save_colors).performClick();
        assertEquals("Colours are written #RRGGBB", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < fields.length; i++) {
            ((EditText) colors.findViewById(fields[i])).setText(values[i]);
        }
        colors.findViewById(R.id.save_colors).performClick();
        // Set 0 uses the saved custom colours: 6-digit colours come back with full alpha, so
        // #334455 is 0xff334455; color1 becomes the multiply colour of a LightingColorFilter on
        // the background and colorT the speed text colour.
        chooseSet(colors, 0);
        assertEquals(0xff334455, Prefs.getColor3());
        assertEquals(0xff445566, Prefs.getColor4());
        ImageView background = activity.findViewById(R.id.basicbackgrnd);
        assertEquals(0xff112233, ((LightingColorFilter) background.getColorFilter()).getColorMultiply());
        assertEquals(0xffffeedd, ((TextView) activity.findViewById(R.id.editText1)).getCurrentTextColor());
    }

    @Test
    public void theRingSetsAreTakenOnlyOncePurchased() {
        start();
        ColorActivity colors = openColors();
        // Unbought, positions 7 and 8 are each refused with a toast, and both Prefs and the
        // spinner stay on 1, the set in force after start().
        chooseSet(colors, 7);
        assertEquals("leopard is not purchased", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Prefs.getColorset());
        assertEquals(1, ((Spinner) colors.findViewById(R.id.colorset)).getSelectedItemPosition());
        chooseSet(colors, 8);
        assertEquals("capamerica is not purchased", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Prefs.getColorset());

        // Once the leopard flag is set, position 7 is accepted and tints MainActivity's
        // leopardring view with set7_1.
        Prefs.setLeopardPurchased(true);
        chooseSet(colors, 7);
        assertEquals(7, Prefs.getColorset());
        int set7 = ContextCompat.getColor(activity, R.color.set7_1);
        assertEquals(new PorterDuffColorFilter(set7, PorterDuff.Mode.SRC_ATOP), ((ImageView) activity.findViewById(R.id.leopardring)).getColorFilter());
    }

    @Test
    public void theOffersScreenShowsItsTitleAndThemedImagesAndUpClosesIt() {
        start();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // The shadowed ActivityManager reports 512 × 1048576 = 536870912 bytes free while
        // InfoActivity starts.
        memory.availMem = 512L * 1048576L;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        Prefs.setColorset(3);
        selectMenu(R.id.action_offers);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        InfoActivity offers = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        Toolbar toolbar = offers.findViewById(R.id.toolbar2);
        assertEquals("Offers", toolbar.getTitle().toString());
        assertEquals(R.drawable.b3_2, drawableOf(offers, R.id.b2));
        assertEquals(new PorterDuffColorFilter(ContextCompat.getColor(offers, R.color.set3_2), PorterDuff.Mode.SRC_ATOP),
                ((ImageView) offers.findViewById(R.id.b2)).getColorFilter());
        // A RoboMenuItem with android.R.id.home plays the toolbar's Up arrow.
        offers.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.R.id.home));
        assertTrue(offers.isFinishing());
    }
}
