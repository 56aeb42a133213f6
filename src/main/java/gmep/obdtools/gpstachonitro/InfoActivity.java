/*
 * Shows an "Offers" screen with a custom-font title in the theme color, two banner ads and an
 * interstitial ad that shows itself as soon as it finishes loading. After the layout is inflated,
 * it tints the four background images b1 to b4 only when free RAM exceeds
 * MainActivity.minFreeMemoryMb. Prefs.getColorset() picks the palette: set 0 tints with the user's
 * four colors through lighting filters chosen by Prefs.getChoosenBackground(), and sets 1 to 8 use
 * fixed color resources. All view lookups need setContentView to have run first.
 */
package gmep.obdtools.gpstachonitro;

import android.app.ActivityManager;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Activity whose whole state is the toolbar, the shared title and the interstitial ad. It is set
 * up once in onCreate and closed through the up arrow.
 */
public class InfoActivity extends AppCompatActivity {
    Toolbar toolbar;
    /**
     * Static, so the last title built by any instance stays reachable from other classes. Each
     * onCreate overwrites it with a fresh span in the current theme color.
     */
    public static SpannableString offersTitle;
    /**
     * Kept as a field so the load listener can reach the same instance to show it.
     */
    private InterstitialAd interstitialAd;

    /**
     * Called at the end of onCreate, once the decor view exists. IMMERSIVE_STICKY only exists from
     * API 19, so older devices get the same flags without it and the bars are not re-hidden
     * automatically after a swipe.
     */
    private void setImmersiveMode() {
        // Immersive sticky fullscreen on API 19+, plain fullscreen with hidden navigation below
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Returns the third color of the active color set, used for the title text. Set 0 uses the
     * user's own third color. Any value other than 1 to 8 also ends with Prefs.getColor3() from
     * the initialiser.
     */
    private int getThemeColor() {
        // The initial value, not the case 0 branch, covers colorset values outside 0 to 8.
        int color = Prefs.getColor3();
        switch (Prefs.getColorset()) {
            case 0:
                color = Prefs.getColor3();
                break;
            case 1:
                color = ContextCompat.getColor(this, R.color.set1_3);
                break;
            case 2:
                color = ContextCompat.getColor(this, R.color.set2_3);
                break;
            case 3:
                color = ContextCompat.getColor(this, R.color.set3_3);
                break;
            case 4:
                color = ContextCompat.getColor(this, R.color.set4_3);
                break;
            case 5:
                color = ContextCompat.getColor(this, R.color.set5_3);
                break;
            case 6:
                color = ContextCompat.getColor(this, R.color.set6_3);
                break;
            case 7:
                color = ContextCompat.getColor(this, R.color.set7_3);
                break;
            case 8:
                color = ContextCompat.getColor(this, R.color.set8_3);
                break;


        }

        // Returned as a packed ARGB int, which onCreate concatenates in decimal form into a font
        // tag.
        return color;
    }

    /**
     * Fixed palette 1: each image gets a drawable and a solid tint. ImageView.setColorFilter(int)
     * uses SRC_ATOP, so the tint replaces every opaque pixel's color and keeps its alpha. b4
     * reuses the b1_3 drawable but gets its own tint, set1_4.
     */
    private void applyColorSet1(){
        ImageView image = (ImageView) findViewById(R.id.b1);
        image.setImageResource(R.drawable.b1_1);
        image.setColorFilter(ContextCompat.getColor(this,  R.color.set1_1));

        image = (ImageView) findViewById(R.id.b2);
        image.setImageResource(R.drawable.b1_2);
        image.setColorFilter(ContextCompat.getColor(this,R.color.set1_2));

        image = (ImageView) findViewById(R.id.b3);
        image.setImageResource(R.drawable.b1_3);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set1_3));

        image = (ImageView) findViewById(R.id.b4);
        image.setImageResource(R.drawable.b1_3);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set1_4));
    }

    /**
     * Palette 2 pairs drawable bN with color N one to one for all four images.
     */
    private void applyColorSet2(){
        ImageView image = (ImageView) findViewById(R.id.b1);
        image.setImageResource(R.drawable.b2_1);
        image.setColorFilter(ContextCompat.getColor(this,  R.color.set2_1));

        image = (ImageView) findViewById(R.id.b2);
        image.setImageResource(R.drawable.b2_2);
        image.setColorFilter(ContextCompat.getColor(this,R.color.set2_2));

        image = (ImageView) findViewById(R.id.b3);
        image.setImageResource(R.drawable.b2_3);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set2_3));

        image = (ImageView) findViewById(R.id.b4);
        image.setImageResource(R.drawable.b2_4);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set2_4));
    }

    /**
     * Palette 3 follows the same one-to-one pairing as palette 2.
     */
    private void applyColorSet3(){
        ImageView image = (ImageView) findViewById(R.id.b1);
        image.setImageResource(R.drawable.b3_1);
        image.setColorFilter(ContextCompat.getColor(this,  R.color.set3_1));

        image = (ImageView) findViewById(R.id.b2);
        image.setImageResource(R.drawable.b3_2);
        image.setColorFilter(ContextCompat.getColor(this,R.color.set3_2));

        image = (ImageView) findViewById(R.id.b3);
        image.setImageResource(R.drawable.b3_3);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set3_3));

        image = (ImageView) findViewById(R.id.b4);
        image.setImageResource(R.drawable.b3_4);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set3_4));
    }

    /**
     * Palette 4 has only two drawables: b1, b2 and b4 share b4_1 tinted with set4_1, and b3 gets
     * b4_2 tinted with set4_3. applyLightingFilters case 4 uses the same drawable layout.
     */
    private void applyColorSet4(){
        ImageView image = (ImageView) findViewById(R.id.b1);
        image.setImageResource(R.drawable.b4_1);
        image.setColorFilter(ContextCompat.getColor(this,  R.color.set4_1));

        image = (ImageView) findViewById(R.id.b2);
        image.setImageResource(R.drawable.b4_1);
        image.setColorFilter(ContextCompat.getColor(this,R.color.set4_1));

        image = (ImageView) findViewById(R.id.b3);
        image.setImageResource(R.drawable.b4_2);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set4_3));

        image = (ImageView) findViewById(R.id.b4);
        image.setImageResource(R.drawable.b4_1);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set4_1));
    }

    /**
     * Palette 5 repeats the palette 4 pattern: b4_1-style reuse of b5_1 on b1, b2 and b4, and b5_2
     * with set5_3 on b3.
     */
    private void applyColorSet5(){
        ImageView image = (ImageView) findViewById(R.id.b1);
        image.setImageResource(R.drawable.b5_1);
        image.setColorFilter(ContextCompat.getColor(this,  R.color.set5_1));

        image = (ImageView) findViewById(R.id.b2);
        image.setImageResource(R.drawable.b5_1);
        image.setColorFilter(ContextCompat.getColor(this,R.color.set5_1));

        image = (ImageView) findViewById(R.id.b3);
        image.setImageResource(R.drawable.b5_2);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set5_3));

        image = (ImageView) findViewById(R.id.b4);
        image.setImageResource(R.drawable.b5_1);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set5_1));
    }

    /**
     * Palette 6 gives each image its own drawable, but b4 is tinted with set6_1 rather than a
     * fourth color.
     */
    private void applyColorSet6(){
        ImageView image = (ImageView) findViewById(R.id.b1);
        image.setImageResource(R.drawable.b6_1);
        image.setColorFilter(ContextCompat.getColor(this,  R.color.set6_1));

        image = (ImageView) findViewById(R.id.b2);
        image.setImageResource(R.drawable.b6_2);
        image.setColorFilter(ContextCompat.getColor(this,R.color.set6_2));

        image = (ImageView) findViewById(R.id.b3);
        image.setImageResource(R.drawable.b6_3);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set6_3));

        image = (ImageView) findViewById(R.id.b4);
        image.setImageResource(R.drawable.b6_4);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set6_1));
    }

    /**
     * Palette 7 shares b7_1 and set7_1 between b1 and b2. b3 and b4 get b7_2 and b7_3 with colors
     * 3 and 4.
     */
    private void applyColorSet7(){
        ImageView image = (ImageView) findViewById(R.id.b1);
        image.setImageResource(R.drawable.b7_1);
        image.setColorFilter(ContextCompat.getColor(this,  R.color.set7_1));

        image = (ImageView) findViewById(R.id.b2);
        image.setImageResource(R.drawable.b7_1);
        image.setColorFilter(ContextCompat.getColor(this,R.color.set7_1));

        image = (ImageView) findViewById(R.id.b3);
        image.setImageResource(R.drawable.b7_2);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set7_3));

        image = (ImageView) findViewById(R.id.b4);
        image.setImageResource(R.drawable.b7_3);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set7_4));
    }


    /**
     * Palette 8 runs the colors in reverse of the image order: b1 and b2 get set8_3, b3 gets
     * set8_2 and b4 gets set8_1.
     */
    private void applyColorSet8(){
        ImageView image = (ImageView) findViewById(R.id.b1);
        image.setImageResource(R.drawable.b8_1);
        image.setColorFilter(ContextCompat.getColor(this,  R.color.set8_3));

        image = (ImageView) findViewById(R.id.b2);
        image.setImageResource(R.drawable.b8_2);
        image.setColorFilter(ContextCompat.getColor(this,R.color.set8_3));

        image = (ImageView) findViewById(R.id.b3);
        image.setImageResource(R.drawable.b8_3);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set8_2));

        image = (ImageView) findViewById(R.id.b4);
        image.setImageResource(R.drawable.b8_4);
        image.setColorFilter(ContextCompat.getColor(this, R.color.set8_1));
    }

    /**
     * Used when colorset is 0, so the user's own colors tint the images. Each
     * LightingColorFilter(c, c) maps a channel to min(255, s*c/255 + c). For a channel c = 128, a
     * source of 0 becomes 128 and a source of 255 becomes 256, clamped to 255. So dark areas take
     * the user's color and bright areas stay bright. A background value of 7, 8 or anything else
     * outside 0 to 6 matches no case and leaves the layout's images untouched.
     */
    public void applyLightingFilters() {
        switch (Prefs.getChoosenBackground()) {
            // Background 0 keeps whatever drawables the layout already holds and only tints them.
            case 0: {
                ImageView image = (ImageView) findViewById(R.id.b1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));

                image = (ImageView) findViewById(R.id.b2);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));

                image = (ImageView) findViewById(R.id.b3);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));

                image = (ImageView) findViewById(R.id.b4);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor4(), Prefs.getColor4()));
                break;
            }
            // Backgrounds 1 to 6 load the same drawables as the matching applyColorSetN, but with
            // the user's colors in place of the palette resources.
            case 1: {
                ImageView image = (ImageView) findViewById(R.id.b1);
                image.setImageResource(R.drawable.b1_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));

                image = (ImageView) findViewById(R.id.b2);
                image.setImageResource(R.drawable.b1_2);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));

                image = (ImageView) findViewById(R.id.b3);
                image.setImageResource(R.drawable.b1_3);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));

                image = (ImageView) findViewById(R.id.b4);
                image.setImageResource(R.drawable.b1_3);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor4(), Prefs.getColor4()));
                break;
            }
            case 2: {
                ImageView image = (ImageView) findViewById(R.id.b1);
                image.setImageResource(R.drawable.b2_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));

                image = (ImageView) findViewById(R.id.b2);
                image.setImageResource(R.drawable.b2_2);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));

                image = (ImageView) findViewById(R.id.b3);
                image.setImageResource(R.drawable.b2_3);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));

                image = (ImageView) findViewById(R.id.b4);
                image.setImageResource(R.drawable.b2_4);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor4(), Prefs.getColor4()));
                break;
            }
            case 3: {
                ImageView image = (ImageView) findViewById(R.id.b1);
                image.setImageResource(R.drawable.b3_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));

                image = (ImageView) findViewById(R.id.b2);
                image.setImageResource(R.drawable.b3_2);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));

                image = (ImageView) findViewById(R.id.b3);
                image.setImageResource(R.drawable.b3_3);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));

                image = (ImageView) findViewById(R.id.b4);
                image.setImageResource(R.drawable.b3_4);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor4(), Prefs.getColor4()));
                break;
            }
            // Like palette 4, b1, b2 and b4 share one drawable and all take color 1, so the user's
            // color 2 and color 4 are not used here.
            case 4: {
                ImageView image = (ImageView) findViewById(R.id.b1);
                image.setImageResource(R.drawable.b4_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));

                image = (ImageView) findViewById(R.id.b2);
                image.setImageResource(R.drawable.b4_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));

                image = (ImageView) findViewById(R.id.b3);
                image.setImageResource(R.drawable.b4_2);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));

                image = (ImageView) findViewById(R.id.b4);
                image.setImageResource(R.drawable.b4_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                break;
            }
            // Same color mapping as case 4: colors 1, 1, 3, 1.
            case 5: {
                ImageView image = (ImageView) findViewById(R.id.b1);
                image.setImageResource(R.drawable.b5_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));

                image = (ImageView) findViewById(R.id.b2);
                image.setImageResource(R.drawable.b5_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));

                image = (ImageView) findViewById(R.id.b3);
                image.setImageResource(R.drawable.b5_2);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));

                image = (ImageView) findViewById(R.id.b4);
                image.setImageResource(R.drawable.b5_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                break;
            }
            case 6: {
                ImageView image = (ImageView) findViewById(R.id.b1);
                image.setImageResource(R.drawable.b6_1);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));

                image = (ImageView) findViewById(R.id.b2);
                image.setImageResource(R.drawable.b6_2);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));

                image = (ImageView) findViewById(R.id.b3);
                image.setImageResource(R.drawable.b6_3);
                image.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));

                image = (ImageView) findViewById(R.id.b4);
                image.setImageResource(R.drawable.b6_4);
                // b4 takes color 1, mirroring palette 6's use of set6_1 for that image.
                image.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                break;
            }
        } //End Switch
    }//End of applyLightingFilters

    /**
     * Dispatches on colorset. Finding views requires the layout to be set, so it runs only from
     * onCreate after setContentView. A colorset outside 0 to 8 changes nothing.
     */
    public void applyThemeColors() {
        switch (Prefs.getColorset()) {
            case 0: {
                applyLightingFilters();
                break;
            }
            case 1: {
                applyColorSet1();
                break;
            }
            case 2: {
                applyColorSet2();
                break;
            }
            case 3: {
                applyColorSet3();
                break;
            }
            case 4: {
                applyColorSet4();
                break;
            }
            case 5: {
                applyColorSet5();
                break;
            }
            case 6: {
                applyColorSet6();
                break;
            }
            case 7: {
                applyColorSet7();
                break;
            }

            case 8: {
                applyColorSet8();
                break;
            }


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be applied before super.onCreate so the views created afterwards use
        // it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        // Window features have to be requested before any content is added, so this stays ahead of
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The two-argument fromHtml overload exists only from API 24. Older devices take the
            // single-argument form below.
            offersTitle = new SpannableString(Html.fromHtml("<html><font color=" + getThemeColor() + ">Offers" + "</font></html>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            offersTitle = new SpannableString(Html.fromHtml("<html><font color=" + getThemeColor() + ">Offers" + "</font></html>"));
        }
        // The span covers the whole title, from 0 to its length. EXCLUSIVE_EXCLUSIVE keeps text
        // later inserted at either edge out of the span. CustomTypefaceSpan receives this context
        // and the font file name.
        offersTitle.setSpan(new CustomTypefaceSpan(this, "Furore.otf"), 0, offersTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


        setContentView(R.layout.activity_info);

        // The title can only be attached after setContentView, because the toolbar lives in that
        // layout.
        toolbar = (Toolbar) findViewById(R.id.toolbar2);
        toolbar.setBackgroundColor(Color.BLACK);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            // Shows the up arrow; pressing it arrives in onOptionsItemSelected as
            // android.R.id.home.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        getSupportActionBar().setTitle(offersTitle);

        // Each banner gets its own freshly built request, and both load as soon as the screen is
        // created.
        final AdView adView = (AdView) findViewById(R.id.adView);
        final AdRequest adRequest2 = new AdRequest.Builder().build();
        adView.loadAd(adRequest2);
        final AdView adView2 = (AdView) findViewById(R.id.adView2);
        final AdRequest adRequest3 = new AdRequest.Builder().build();
        adView2.loadAd(adRequest3);

        // The ad unit id is passed as a literal string.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("2131624098");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        // The listener shows the ad as soon as it has loaded, so every creation of this activity
        // can bring up a full-screen ad without any user action.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        //Load Background image (depending on builtin RAM available)
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        // If the service is unavailable, mi keeps the zero availMem of a new MemoryInfo. That
        // gives 0 MB, so the tinting below is skipped.
        ActivityManager activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        // 1048576 is 1024 * 1024 bytes, so the division gives whole mebibytes, rounded down. For
        // example, 805306368 bytes becomes 768.
        long availableMegs = mi.availMem / 1048576L; //Find available RAM
        // The comparison is strictly greater than the threshold. At or below it, the images keep
        // the layout's own drawables and colors.
        if (availableMegs > MainActivity.minFreeMemoryMb) {
            applyThemeColors(); //Apply background color filters
        }

        // Runs last so the flags apply to the window's decor view after the content is in place.
        setImmersiveMode();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        // Returning true is what makes the inflated menu visible.
        getMenuInflater().inflate(R.menu.info, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Only delegates. The ad views and the interstitial are not released here.
        super.onDestroy();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled, and it closes this screen. true is returned for every
        // item, so unmatched items are also reported as consumed and never reach the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

}//End Class
