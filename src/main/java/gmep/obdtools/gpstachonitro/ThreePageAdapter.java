/*
 * Supplies a three-page pager of speed, history and challenge list pages, each with a tab title in
 * white text and the custom typeface. getItem and getPageTitle both key on position, so pages and
 * titles must stay in the same order.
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

public class ThreePageAdapter extends FragmentPagerAdapter {
    private Context context;
    ThreePageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context=context;

    }

    @Override
    public Fragment getItem(int position) {

        Fragment f;
        // Section numbers are position + 1. Any position above 1 falls to the challenge list, and
        // getCount limits positions to 0–2.
        if (position == 0) f = SpeedFragment.newInstance(position + 1);
        else if (position == 1) f = HistoryListFragment.newInstance(position + 1);
        else f = ChallengeListFragment.newInstance(position + 1);

        return f;
    }

    @Override
    public int getCount() {
        return 3;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // t holds the "challengers" title and s the "history" title. All three titles are built on
        // each call, though only one is returned.
        SpannableString t;
        SpannableString s;
        SpannableString speedTab;
        // Android N and later need the flags form of Html.fromHtml, and older versions use the
        // deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            speedTab = new SpannableString(Html.fromHtml("<html><font color=#ffffff>speed</font></html>", Html.FROM_HTML_MODE_LEGACY));
            t = new SpannableString(Html.fromHtml("<html><font color=#ffffff>challengers</font></html>", Html.FROM_HTML_MODE_LEGACY));
            s = new SpannableString(Html.fromHtml("<html><font color=#ffffff>history</font></html>", Html.FROM_HTML_MODE_LEGACY));

        } else {
            //noinspection deprecation
            speedTab = new SpannableString(Html.fromHtml("<html><font color=#ffffff>speed</font></html>"));
            t = new SpannableString(Html.fromHtml("<html><font color=#ffffff>challengers</font></html>"));
            s = new SpannableString(Html.fromHtml("<html><font color=#ffffff>history</font></html>"));
        }
        speedTab.setSpan(new CustomTypefaceSpan(context, "Furore.otf"), 0, speedTab.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        t.setSpan(new CustomTypefaceSpan(context, "Furore.otf"), 0, t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        s.setSpan(new CustomTypefaceSpan(context, "Furore.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The order matches getItem: 0 is speed, 1 is history (s) and 2 is challengers (t).
        switch (position) {
            case 0:
                return speedTab;
            case 1:
                return s;
            case 2:
                return t;
        }
        // Only reached for positions outside 0–2, and it returns a plain string without the
        // typeface span.
        return "Tacho";
    }
}
