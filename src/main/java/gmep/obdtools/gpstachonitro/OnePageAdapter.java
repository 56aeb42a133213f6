/*
 * Supplies a pager with a single page, a ChallengeModeFragment, whose tab title is white text in
 * the custom typeface.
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

public class OnePageAdapter extends FragmentPagerAdapter {
    private Context context;
    OnePageAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context=context;

    }
    @Override
    public Fragment getItem(int position) {
        // Position 0 yields section number 1, and getCount keeps the position at 0.
        return ChallengeModeFragment.newInstance(position + 1);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        SpannableString challengeTab;
        // Android N and later take the flags argument of Html.fromHtml, while older versions only
        // have the deprecated one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            challengeTab = new SpannableString(Html.fromHtml("<html><font color=#ffffff>challenge</font></html>", Html.FROM_HTML_MODE_LEGACY));


        } else {
            //noinspection deprecation
            challengeTab = new SpannableString(Html.fromHtml("<html><font color=#ffffff>challenge</font></html>"));
        }
        challengeTab.setSpan(new CustomTypefaceSpan(context, "Furore.otf"), 0, challengeTab.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        switch (position) {
            case 0:
                return challengeTab;
        }
        // Reached only for positions other than 0, and it returns a plain string without the
        // typeface span.
        return "Tacho";
    }
}
