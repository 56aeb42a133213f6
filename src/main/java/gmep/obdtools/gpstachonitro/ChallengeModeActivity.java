/*
 * Shows a full-screen challenge page: a toolbar with a styled title, a one-page ViewPager, and
 * four background images (b1 to b4) themed from Prefs, plus a menu action that shares a
 * screenshot. onCreate builds the title span, toolbar and pager, checks free memory, and only then
 * calls applySelectedTheme. applySelectedTheme dispatches on Prefs.getColorset(): value 0 goes to
 * applyFilterTheme, which dispatches again on Prefs.getChoosenBackground(), and values 1 to 8 go
 * to fixed image and colour sets. The lifecycle callbacks keep the shared flag
 * MainActivity.challengeModeOpen in step with whether the activity is in the foreground. onDestroy
 * detaches the image drawables and deletes the app cache.
 */
package gmep.obdtools.gpstachonitro;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

public class ChallengeModeActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance and outlives this one. It stays 0 until the share
     * action copies the pager's current height into it.
     */
    public static int pagerHeight = 0;
    /**
     * Static and rebuilt on every onCreate, so it holds the title of the most recently created
     * instance and is empty before the first one.
     */
    public static SpannableString titleSpan = new SpannableString("");
    OnePageAdapter pagerAdapter;
    ViewPager pager;
    public Toolbar toolbar;

    /**
     * Enables the decor view's drawing cache and reads its bitmap. It then crops away the top
     * strip, whose height is frame.top of the visible display frame, and keeps the display's
     * width. Example: with a 1080x1920 display and frame.top of 63, the result is 1080x1857 and
     * starts at row 63 of the cache. The crop is taken before destroyDrawingCache, so it reads the
     * cache while the cache still exists.
     */
    static Bitmap captureScreen(AppCompatActivity activity) {
        View v1 = activity.getWindow().getDecorView();
        v1.setDrawingCacheEnabled(true);
        v1.buildDrawingCache();
        Bitmap bitmap = v1.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        Bitmap b = Bitmap.createBitmap(bitmap, 0, statusBarHeight, size.x, size.y - statusBarHeight);
        v1.destroyDrawingCache();
        return b;
    }

    /**
     * Called from every onResume, so the fullscreen flags are applied again each time the activity
     * returns to the foreground. Before API 19 there is no sticky flag, and the system clears the
     * hide-navigation flag on the user's first touch.
     */
    private void setImmersiveMode() {
        // Hide navigation and status bars; immersive sticky from API 19 on
        getWindow().getDecorView().setSystemUiVisibility(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Every applyImageSetN method follows the same pattern: each of b1 to b4 gets a drawable
     * resource and a solid colour tint from colour resources. Here b3 and b4 share drawable b1_3
     * but are tinted differently.
     */
    private void applyImageSet1() {
        ImageView img = (ImageView) findViewById(R.id.b1);
        img.setImageResource(R.drawable.b1_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set1_1));
        img = (ImageView) findViewById(R.id.b2);
        img.setImageResource(R.drawable.b1_2);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set1_2));
        img = (ImageView) findViewById(R.id.b3);
        img.setImageResource(R.drawable.b1_3);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set1_3));
        img = (ImageView) findViewById(R.id.b4);
        img.setImageResource(R.drawable.b1_3);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set1_4));
    }

    /**
     * Four distinct drawables with one distinct colour each.
     */
    private void applyImageSet2() {
        ImageView img = (ImageView) findViewById(R.id.b1);
        img.setImageResource(R.drawable.b2_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set2_1));
        img = (ImageView) findViewById(R.id.b2);
        img.setImageResource(R.drawable.b2_2);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set2_2));
        img = (ImageView) findViewById(R.id.b3);
        img.setImageResource(R.drawable.b2_3);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set2_3));
        img = (ImageView) findViewById(R.id.b4);
        img.setImageResource(R.drawable.b2_4);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set2_4));
    }

    /**
     * Same layout as set 2: four drawables, each with its own colour.
     */
    private void applyImageSet3() {
        ImageView img = (ImageView) findViewById(R.id.b1);
        img.setImageResource(R.drawable.b3_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set3_1));
        img = (ImageView) findViewById(R.id.b2);
        img.setImageResource(R.drawable.b3_2);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set3_2));
        img = (ImageView) findViewById(R.id.b3);
        img.setImageResource(R.drawable.b3_3);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set3_3));
        img = (ImageView) findViewById(R.id.b4);
        img.setImageResource(R.drawable.b3_4);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set3_4));
    }

    /**
     * b1, b2 and b4 all get drawable b4_1 and colour set4_1; only b3 differs. No set4_2 or set4_4
     * colour is used.
     */
    private void applyImageSet4() {
        ImageView img = (ImageView) findViewById(R.id.b1);
        img.setImageResource(R.drawable.b4_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set4_1));
        img = (ImageView) findViewById(R.id.b2);
        img.setImageResource(R.drawable.b4_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set4_1));
        img = (ImageView) findViewById(R.id.b3);
        img.setImageResource(R.drawable.b4_2);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set4_3));
        img = (ImageView) findViewById(R.id.b4);
        img.setImageResource(R.drawable.b4_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set4_1));
    }

    /**
     * Same shape as set 4: three images share b5_1 and set5_1, and b3 uses b5_2 with set5_3.
     */
    private void applyImageSet5() {
        ImageView img = (ImageView) findViewById(R.id.b1);
        img.setImageResource(R.drawable.b5_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set5_1));
        img = (ImageView) findViewById(R.id.b2);
        img.setImageResource(R.drawable.b5_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set5_1));
        img = (ImageView) findViewById(R.id.b3);
        img.setImageResource(R.drawable.b5_2);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set5_3));
        img = (ImageView) findViewById(R.id.b4);
        img.setImageResource(R.drawable.b5_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set5_1));
    }

    /**
     * Four distinct drawables, but b4 reuses colour set6_1 rather than a fourth colour.
     */
    private void applyImageSet6() {
        ImageView img = (ImageView) findViewById(R.id.b1);
        img.setImageResource(R.drawable.b6_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set6_1));
        img = (ImageView) findViewById(R.id.b2);
        img.setImageResource(R.drawable.b6_2);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set6_2));
        img = (ImageView) findViewById(R.id.b3);
        img.setImageResource(R.drawable.b6_3);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set6_3));
        img = (ImageView) findViewById(R.id.b4);
        img.setImageResource(R.drawable.b6_4);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set6_1));
    }

    /**
     * b1 and b2 share drawable and colour, and b3 and b4 each have their own.
     */
    private void applyImageSet7() {
        ImageView img = (ImageView) findViewById(R.id.b1);
        img.setImageResource(R.drawable.b7_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set7_1));
        img = (ImageView) findViewById(R.id.b2);
        img.setImageResource(R.drawable.b7_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set7_1));
        img = (ImageView) findViewById(R.id.b3);
        img.setImageResource(R.drawable.b7_2);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set7_3));
        img = (ImageView) findViewById(R.id.b4);
        img.setImageResource(R.drawable.b7_3);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set7_4));
    }

    /**
     * The colours run downward: b1 and b2 take set8_3, b3 takes set8_2 and b4 takes set8_1.
     */
    private void applyImageSet8() {
        ImageView img = (ImageView) findViewById(R.id.b1);
        img.setImageResource(R.drawable.b8_1);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set8_3));
        img = (ImageView) findViewById(R.id.b2);
        img.setImageResource(R.drawable.b8_2);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set8_3));
        img = (ImageView) findViewById(R.id.b3);
        img.setImageResource(R.drawable.b8_3);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set8_2));
        img = (ImageView) findViewById(R.id.b4);
        img.setImageResource(R.drawable.b8_4);
        img.setColorFilter(ContextCompat.getColor(this, R.color.set8_1));
    }

    /**
     * Removes the app cache directory together with its contents. It does nothing when getCacheDir
     * gives null or a non-directory. Any exception is swallowed, so the method never throws to the
     * caller.
     */
    public void clearCache(Context context) {
        try {
            File dir = context.getCacheDir();
            if (dir != null && dir.isDirectory()) {
                deleteRecursive(dir);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Depth-first: children are deleted before their parent, because File.delete fails on a
     * non-empty directory. Example: for cache/a/b.txt it deletes b.txt, then a, then cache. The
     * first child that fails stops the walk and returns false, leaving the remaining entries in
     * place. Null input returns false.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory != null) {
            if (fileOrDirectory.isDirectory()) {
                for (String child : fileOrDirectory.list()) {
                    if (!deleteRecursive(new File(fileOrDirectory, child))) {
                        return false;
                    }
                }
            }
        }
        if (fileOrDirectory != null && fileOrDirectory.delete()) {
            return true;
        }
        return false;
    }

    /**
     * Tints with LightingColorFilter(c, c), which multiplies each channel by c and then adds c,
     * clamped to 255. Example: a source channel of 0x80 with a c channel of 0x40 gives
     * 0x80*0x40/255 + 0x40 = 0x20 + 0x40 = 0x60. Only background values 0 to 6 are handled.
     */
    public void applyFilterTheme() {
        switch (Prefs.getChoosenBackground()) {
            // Keeps whatever drawables the images already hold and only replaces their filters
            // with the user's four colours.
            case 0:
                ((ImageView) findViewById(R.id.b1)).setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                ((ImageView) findViewById(R.id.b2)).setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));
                ((ImageView) findViewById(R.id.b3)).setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                ((ImageView) findViewById(R.id.b4)).setColorFilter(new LightingColorFilter(Prefs.getColor4(), Prefs.getColor4()));
                return;
            // Same drawables as applyImageSet1, including b1_3 on both b3 and b4, but tinted with
            // the user's colours.
            case 1:
                ImageView img = (ImageView) findViewById(R.id.b1);
                img.setImageResource(R.drawable.b1_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                img = (ImageView) findViewById(R.id.b2);
                img.setImageResource(R.drawable.b1_2);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));
                img = (ImageView) findViewById(R.id.b3);
                img.setImageResource(R.drawable.b1_3);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                img = (ImageView) findViewById(R.id.b4);
                img.setImageResource(R.drawable.b1_3);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor4(), Prefs.getColor4()));
                return;
            case 2:
                img = (ImageView) findViewById(R.id.b1);
                img.setImageResource(R.drawable.b2_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                img = (ImageView) findViewById(R.id.b2);
                img.setImageResource(R.drawable.b2_2);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));
                img = (ImageView) findViewById(R.id.b3);
                img.setImageResource(R.drawable.b2_3);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                img = (ImageView) findViewById(R.id.b4);
                img.setImageResource(R.drawable.b2_4);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor4(), Prefs.getColor4()));
                return;
            case 3:
                img = (ImageView) findViewById(R.id.b1);
                img.setImageResource(R.drawable.b3_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                img = (ImageView) findViewById(R.id.b2);
                img.setImageResource(R.drawable.b3_2);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));
                img = (ImageView) findViewById(R.id.b3);
                img.setImageResource(R.drawable.b3_3);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                img = (ImageView) findViewById(R.id.b4);
                img.setImageResource(R.drawable.b3_4);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor4(), Prefs.getColor4()));
                return;
            // Cases 4 and 5 mirror image sets 4 and 5: three images take color1, and only b3 takes
            // color3. getColor2 and getColor4 are not read here.
            case 4:
                img = (ImageView) findViewById(R.id.b1);
                img.setImageResource(R.drawable.b4_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                img = (ImageView) findViewById(R.id.b2);
                img.setImageResource(R.drawable.b4_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                img = (ImageView) findViewById(R.id.b3);
                img.setImageResource(R.drawable.b4_2);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                img = (ImageView) findViewById(R.id.b4);
                img.setImageResource(R.drawable.b4_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                return;
            case 5:
                img = (ImageView) findViewById(R.id.b1);
                img.setImageResource(R.drawable.b5_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                img = (ImageView) findViewById(R.id.b2);
                img.setImageResource(R.drawable.b5_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                img = (ImageView) findViewById(R.id.b3);
                img.setImageResource(R.drawable.b5_2);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                img = (ImageView) findViewById(R.id.b4);
                img.setImageResource(R.drawable.b5_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                return;
            // b4 takes color1 rather than color4, matching applyImageSet6's reuse of its first
            // colour.
            case 6:
                img = (ImageView) findViewById(R.id.b1);
                img.setImageResource(R.drawable.b6_1);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                img = (ImageView) findViewById(R.id.b2);
                img.setImageResource(R.drawable.b6_2);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));
                img = (ImageView) findViewById(R.id.b3);
                img.setImageResource(R.drawable.b6_3);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                img = (ImageView) findViewById(R.id.b4);
                img.setImageResource(R.drawable.b6_4);
                img.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                return;
            // A background value outside 0 to 6 leaves the images as they are.
            default:
                return;
        }
    }

    /**
     * Colourset 0 means user-chosen colours, applied through applyFilterTheme. Values 1 to 8 pick
     * the fixed resource sets. Any other value changes nothing. Only this path reaches sets 7 and
     * 8.
     */
    public void applySelectedTheme() {
        switch (Prefs.getColorset()) {
            case 0:
                applyFilterTheme();
                return;
            case 1:
                applyImageSet1();
                return;
            case 2:
                applyImageSet2();
                return;
            case 3:
                applyImageSet3();
                return;
            case 4:
                applyImageSet4();
                return;
            case 5:
                applyImageSet5();
                return;
            case 6:
                applyImageSet6();
                return;
            case 7:
                applyImageSet7();
                return;
            case 8:
                applyImageSet8();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it is in place when the window and views
        // are created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // requestFeature must come before setContentView, or the framework throws.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        // From API 24 the single-argument Html.fromHtml is deprecated, so the overload with an
        // explicit mode flag is used there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            titleSpan = new SpannableString(Html.fromHtml("<html><font color=#61cbfa>File Name</font></html>", Html.FROM_HTML_MODE_LEGACY));
        } else {
            titleSpan = new SpannableString(Html.fromHtml("<html><font color=#61cbfa>File Name</font></html>"));
        }
        // The span covers the whole text, 0 to length. EXCLUSIVE_EXCLUSIVE means text inserted at
        // either edge is not styled.
        titleSpan.setSpan(new CustomTypefaceSpan(this, "Furore.otf"), 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setContentView(R.layout.activity_challenge);
        // The flag is set true here and in onResume, and false in onPause, onStop and onDestroy.
        MainActivity.challengeModeOpen = true;
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.toolbar.setBackgroundColor(Color.BLACK);
        setSupportActionBar(this.toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The toolbar's title is set again at the end of onCreate from
        // MainActivity.challengeTitle, which replaces this text.
        getSupportActionBar().setTitle(titleSpan);
        this.pagerAdapter = new OnePageAdapter(getSupportFragmentManager(), this);
        this.pager = (ViewPager) findViewById(R.id.pager);
        this.pager.setHapticFeedbackEnabled(true);
        this.pager.setAdapter(this.pagerAdapter);
        // availMem is in bytes; dividing by 1048576 gives whole MB. For example, 734003200 bytes
        // becomes 700. The themes load only when that figure is strictly greater than the
        // threshold. If the ActivityManager is null, availMem keeps its default of 0 and the
        // themes are normally skipped.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.getMemoryInfo(mi);
        }
        // Only load the themed images when enough memory (in MB) is available
        if (mi.availMem / 1048576L > MainActivity.minFreeMemoryMb) {
            applySelectedTheme();
        }
        this.toolbar.setTitle(MainActivity.challengeTitle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu that holds the share item. Returning true makes it shown.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_challenge_mode, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Each drawable's callback is cleared so that the drawable no longer keeps a reference to
        // its ImageView after the activity is gone. The cache is deleted afterwards.
        super.onDestroy();
        MainActivity.challengeModeOpen = false;
        ImageView img = (ImageView) findViewById(R.id.b1);
        if (img.getDrawable() != null) {
            img.getDrawable().setCallback(null);
        }
        img = (ImageView) findViewById(R.id.b2);
        if (img.getDrawable() != null) {
            img.getDrawable().setCallback(null);
        }
        img = (ImageView) findViewById(R.id.b3);
        if (img.getDrawable() != null) {
            img.getDrawable().setCallback(null);
        }
        img = (ImageView) findViewById(R.id.b4);
        if (img.getDrawable() != null) {
            img.getDrawable().setCallback(null);
        }
        try {
            clearCache(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for share and home. It also stays true when writing the screenshot fails,
        // because that path only breaks out of the switch.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.action_share:
                // Records the pager height at the moment of sharing into the static field.
                pagerHeight = this.pager.getHeight();
                // The file name is fixed, so each share overwrites the previous screenshot. The
                // Screenshots folder is created if missing. If the write fails, the error is
                // printed and nothing is shared.
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots/" + "GPSSpeedynitroStats" + ".png";
                Bitmap bitmap = captureScreen(this);
                // Creates the Screenshots directory; the result of mkdirs is not checked.
                new File(path).getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(path)) {
                    // try-with-resources closes the stream. PNG is lossless, so the quality value
                    // 90 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                File file = new File(path);
                Uri uri = Uri.fromFile(new File(file.getAbsolutePath()));
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("*/*");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "GPS Speedy nitro");
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                // createChooser shows the app picker on every share instead of reusing a default
                // app.
                startActivity(Intent.createChooser(shareIntent, "Share through:"));
                break;
            // The up arrow enabled in onCreate arrives here and simply finishes the activity.
            case android.R.id.home:
                finish();
                break;
            default:
                // Any other item is passed to the superclass, whose result becomes the return
                // value.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onPause() {
        // Clears the flag as soon as the activity leaves the foreground.
        super.onPause();
        MainActivity.challengeModeOpen = false;
    }

    @Override
    public void onResume() {
        // Sets the flag again and reapplies the immersive flags each time the activity comes back.
        super.onResume();
        MainActivity.challengeModeOpen = true;
        setImmersiveMode();
    }

    @Override
    public void onStop() {
        // Clears the flag again once the activity is no longer visible.
        super.onStop();
        MainActivity.challengeModeOpen = false;
    }
}
