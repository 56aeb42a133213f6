/*
 * Supplies a two-page pager with a map page and the stats page, titled "map" and "stats" in white
 * text and the custom typeface. getItem and getPageTitle share the same position order.
 */
package gmep.obdtools.gpstachonitro;

import android.content.Context;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;

public class TwoPageAdapter extends FragmentPagerAdapter {
    private Context context;
    TwoPageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context=context;

    }
    @Override
    public Fragment getItem(int position) {
        // Position 0 gives the map page with section 1. Any other position gives a StatsFragment,
        // which is section 2 for position 1.
        return position == 0 ? SpeedMapFragment.newInstance(position + 1) : StatsFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        SpannableString mapTab;
        SpannableString statsTab;
        // Android N and later need the flags form of Html.fromHtml, and older versions fall back
        // to the deprecated one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mapTab = new SpannableString(Html.fromHtml("<html><font color=#ffffff>map</font></html>", Html.FROM_HTML_MODE_LEGACY));
            statsTab = new SpannableString(Html.fromHtml("<html><font color=#ffffff>stats</font></html>", Html.FROM_HTML_MODE_LEGACY));


        } else {
            //noinspection deprecation
            mapTab = new SpannableString(Html.fromHtml("<html><font color=#ffffff>map</font></html>"));
            statsTab = new SpannableString(Html.fromHtml("<html><font color=#ffffff>stats</font></html>"));
        }
        mapTab.setSpan(new CustomTypefaceSpan(context, "Furore.otf"), 0, mapTab.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        statsTab.setSpan(new CustomTypefaceSpan(context, "Furore.otf"), 0, statsTab.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Keep these cases in the same order as getItem, or the titles would label the wrong
        // pages.
        switch (position) {
            case 0:
                return mapTab;
            case 1:
                return statsTab;
        }
        // Only reached for positions other than 0 and 1, and it returns a plain string without the
        // typeface.
        return "Tacho";
    }
}
