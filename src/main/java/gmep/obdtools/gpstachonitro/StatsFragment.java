/*
 * Shows three statistics of the current track as two-color styled text in the custom typeface,
 * sized from the screen: driven time, total distance and maximum speed. onCreateView fills each
 * line with a "loading" placeholder. It then replaces the four static main-thread handlers with
 * ones bound to this view and posts a message that triggers updateStats. updateStats reads
 * MainActivity's speed tracker and track arrays, builds the three texts and posts each one to its
 * handler, which sets it on the matching TextView. Colors come from Prefs through getPrimaryColor
 * and getSecondaryColor, and the unit choice comes from Prefs.getGallonsActive.
 */
package gmep.obdtools.gpstachonitro;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

public class StatsFragment extends Fragment {
    /**
     * The fragment argument representing the section number for a
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Reused in onCreateView for each of the three stat views in turn, so it ends up pointing at
     * the speed view.
     */
    public TextView textView;
    /**
     * A placeholder that ignores messages, so updateStats has a handler to post to even before any
     * view exists. onCreateView replaces it and the three below. Because the fields are static,
     * they hold the handlers of the most recently created view.
     */
    static public Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
        }
    };
    /**
     * Receives the max-speed text once onCreateView has replaced it.
     */
    static public Handler speedHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Receives the driven-time text once onCreateView has replaced it.
     */
    static public Handler timeHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Receives the distance text once onCreateView has replaced it.
     */
    static public Handler distanceHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Rounds to the nearest value at the given number of decimals by scaling with a power of ten.
     * For example, roundTo(1.23456, 2) scales to 123.456, Math.round gives 123, and dividing by
     * 100 returns 1.23. Negative decimals throw IllegalArgumentException.
     */
    public static double roundTo(double value, int decimals) {
        if (decimals < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, decimals);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }

    /**
     * Great-circle distance in meters from the Maps utility library, or null when either point is
     * null.
     */
    public static Double distanceBetween(LatLng point1, LatLng point2) {
        if (point1 == null || point2 == null) {
            return null;
        }
        return com.google.maps.android.SphericalUtil.computeDistanceBetween(point1, point2);
    }
    private void hideSystemBars() {

        // Does nothing while the fragment is not attached to an activity.
        if(getActivity()!=null) {
            View decorView = getActivity().getWindow().getDecorView();

            // Full screen without status and navigation bars; sticky immersive mode only from KitKat on.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            decorView.setSystemUiVisibility(uiOptions);
        }

    }

    public View rootView;

    /**
     * Picks the value color. Color set 0 uses the user's custom third color, 1 to 7 use the third
     * color of the matching resource set, and 8 uses the first color of set 8. Any other set
     * value, or no attached activity, keeps the custom third color.
     */
    private int getPrimaryColor(){
        int color=Prefs.getColor3();
        if(getActivity()!=null)
            switch (Prefs.getColorset()) {
                case 0:
                    color=Prefs.getColor3();
                    break;
                case 1:
                    color=ContextCompat.getColor(getActivity(), R.color.set1_3);
                    break;
                case 2:
                    color=ContextCompat.getColor(getActivity(), R.color.set2_3);
                    break;
                case 3:
                    color=ContextCompat.getColor(getActivity(), R.color.set3_3);
                    break;
                case 4:
                    color=ContextCompat.getColor(getActivity(), R.color.set4_3);
                    break;
                case 5:
                    color=ContextCompat.getColor(getActivity(), R.color.set5_3);
                    break;
                case 6:
                    color=ContextCompat.getColor(getActivity(), R.color.set6_3);
                    break;
                case 7:
                    color=ContextCompat.getColor(getActivity(), R.color.set7_3);
                    break;
                case 8:
                    color=ContextCompat.getColor(getActivity(), R.color.set8_1);
                    break;
            }
        return color;
    }

    /**
     * Picks the label color by the same scheme, using the second color of each set. Set 0, an
     * unmatched value or no attached activity keeps the custom second color.
     */
    private int getSecondaryColor(){
        int color=Prefs.getColor2();
        if(getActivity()!=null) {
            switch (Prefs.getColorset()) {
                case 0:
                    color = Prefs.getColor2();
                    break;
                case 1:
                    color = ContextCompat.getColor(getActivity(), R.color.set1_2);
                    break;
                case 2:
                    color = ContextCompat.getColor(getActivity(), R.color.set2_2);
                    break;
                case 3:
                    color = ContextCompat.getColor(getActivity(), R.color.set3_2);
                    break;
                case 4:
                    color = ContextCompat.getColor(getActivity(), R.color.set4_2);
                    break;
                case 5:
                    color = ContextCompat.getColor(getActivity(), R.color.set5_2);
                    break;
                case 6:
                    color = ContextCompat.getColor(getActivity(), R.color.set6_2);
                    break;
                case 7:
                    color = ContextCompat.getColor(getActivity(), R.color.set7_2);
                    break;
                case 8:
                    color = ContextCompat.getColor(getActivity(), R.color.set8_2);
                    break;
            }


        }
        return color;
    }






    public StatsFragment() {
    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static StatsFragment newInstance(int sectionNumber) {
        // The section number goes into the arguments bundle, which the framework keeps when it
        // re-creates the fragment. Nothing in this class reads it back.
        StatsFragment fragment = new StatsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_stats, container, false);
        textView = (TextView) rootView.findViewById(R.id.time);
        // The metrics stay zeroed when no activity is attached.
        DisplayMetrics metrics = new DisplayMetrics();
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;


        float textSZ;

        float densityX = metrics.xdpi;
        float densityY = metrics.ydpi;

        // Text size scales with the shorter screen side measured in inches. In portrait, a width
        // of 1080 px at 400 dpi gives 1080 / (400 × 0.09) = 30. In landscape, a height of 1080 px
        // at 400 dpi gives 1080 / 32 = 33.75. setTextSize reads the value as scaled pixels.
        if (height > width) {
            textSZ = ((float) width / (densityX * 0.09f));
        } else {
            textSZ = ((float) height / (densityY * 0.08f));

        }

        SpannableString s;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            // The color ints are concatenated in decimal into the font tags. The handlers rebuild
            // this same label and "loading" text whenever they receive no text.
            s = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">Driven Time: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>", Html.FROM_HTML_MODE_LEGACY));


        } else {
            //noinspection deprecation
            s = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">Driven Time: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>"));
        }

        // One span over the whole string applies the typeface and leaves the per-part font colors
        // in place.
        s.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        textView.setText(s);
        textView.setTextSize(textSZ);


        // Each of the three stat views gets the same placeholder treatment and the same text size.
        textView = (TextView) rootView.findViewById(R.id.distance);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            s = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">distance: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>", Html.FROM_HTML_MODE_LEGACY));


        } else {
            //noinspection deprecation
            s = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">distance: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>"));
        }


        s.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        textView.setText(s);
        textView.setTextSize(textSZ);

        textView = (TextView) rootView.findViewById(R.id.speed);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

            s = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">max. speed: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>", Html.FROM_HTML_MODE_LEGACY));


        } else {
            //noinspection deprecation
            s = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">max. speed: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>"));
        }

        s.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        textView.setText(s);
        textView.setTextSize(textSZ);
        // The handlers are created here, not at declaration, so they capture this fragment's
        // rootView and color lookups. Later posts from updateStats land on them, and they change
        // views on the main thread whatever thread posted.
        updateHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                updateStats();
                super.handleMessage(msg);
            }
        };
        speedHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must be a SpannableString or null, and null falls back to the loading
                // placeholder built just below.
                SpannableString maxSpeed=(SpannableString) msg.obj;

                SpannableString sp;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    sp = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">max. speed: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>", Html.FROM_HTML_MODE_LEGACY));


                } else {
                    //noinspection deprecation
                    sp = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">max. speed: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>"));
                }

                sp.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(maxSpeed==null)
                    maxSpeed=sp;
                // The view is looked up through rootView each time, so the text goes to the view
                // of the fragment that created this handler.
                TextView tv = (TextView) rootView.findViewById(R.id.speed);
                tv.setText(maxSpeed);
                super.handleMessage(msg);
            }
        };
        timeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SpannableString time=(SpannableString) msg.obj;

                SpannableString sp;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    sp = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">Driven Time: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>", Html.FROM_HTML_MODE_LEGACY));


                } else {
                    //noinspection deprecation
                    sp = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">Driven Time: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>"));
                }

                sp.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(time==null)
                    time=sp;
                TextView tv = (TextView) rootView.findViewById(R.id.time);
                tv.setText(time);
                super.handleMessage(msg);
            }
        };
        distanceHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                SpannableString distance=(SpannableString) msg.obj;

                SpannableString sp;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                    sp = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">distance: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>", Html.FROM_HTML_MODE_LEGACY));


                } else {
                    //noinspection deprecation
                    sp = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">distance: </font></html>\n<html><font color="+getPrimaryColor()+">loading</font></html>"));
                }

                sp.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, sp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if(distance==null)
                    distance=sp;
                TextView tv = (TextView) rootView.findViewById(R.id.distance);
                tv.setText(distance);
                super.handleMessage(msg);
            }
        };

        // Posting instead of calling updateStats directly defers the first update until the main
        // looper runs the message, after onCreateView has returned. The true stored in obj is
        // never read.
        Message msg = updateHandler.obtainMessage();
        msg.obj= true;
        updateHandler.sendMessage(msg);


        hideSystemBars();
        return rootView;
    }
    /**
     * Builds and posts the three stat texts. Every view change goes through the handlers, so this
     * method never touches views itself.
     */
    public void updateStats() {
        // The cast drops the fraction, so 87.9 shows as 87. The number is shown as read, and only
        // the unit label switches between mph and kmh.
        int _speed = (int) MainActivity.speedTracker.getMaxSpeed();
        SpannableString maxSpeed;
        if (Prefs.getGallonsActive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                maxSpeed = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">max. speed: </font></html><html><font color="+getPrimaryColor()+">" + _speed + "</font></html><html><font color="+getSecondaryColor()+">mph</font></html>", Html.FROM_HTML_MODE_LEGACY));

            } else {
                //noinspection deprecation
                maxSpeed = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">max. speed: </font></html><html><font color="+getPrimaryColor()+">" + _speed + "</font></html><html><font color="+getSecondaryColor()+">mph</font></html>"));
            }
            maxSpeed.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, maxSpeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                maxSpeed = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">max. speed: </font></html><html><font color="+getPrimaryColor()+">" + _speed + "</font></html><html><font color="+getSecondaryColor()+">kmh</font></html>", Html.FROM_HTML_MODE_LEGACY));

            } else {
                //noinspection deprecation
                maxSpeed = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">max. speed: </font></html><html><font color="+getPrimaryColor()+">" + _speed + "</font></html><html><font color="+getSecondaryColor()+">kmh</font></html>"));
            }
            maxSpeed.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, maxSpeed.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        Message msg = speedHandler.obtainMessage();
        msg.obj = maxSpeed;
        speedHandler.sendMessage(msg);


        // Time spans from the first to the last track point, with X read as milliseconds. A
        // difference of 5,400,000 gives 90 minutes, shown as 1h 30m. With no array or fewer than
        // two points it shows 0h 0m.
        int timeInMinutes = 0;
        if (MainActivity.trackPoints != null && MainActivity.trackPoints.length>1)
            timeInMinutes = (int)((MainActivity.trackPoints[MainActivity.trackPoints.length - 1].getX() - MainActivity.trackPoints[0].getX()) / 60000.0);
        int hrs = timeInMinutes / 60;
        int min = timeInMinutes % 60;
        SpannableString time;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


            time = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">Driven Time: </font></html><html><font color="+getPrimaryColor()+">" + hrs + "</font></html><html><font color="+getSecondaryColor()+">h </font></html><html><font color="+getPrimaryColor()+">" + min + "</font></html><html><font color="+getSecondaryColor()+">m</font></html>", Html.FROM_HTML_MODE_LEGACY));


        } else {
            //noinspection deprecation
            time = new SpannableString(Html.fromHtml("<html><font color="+getSecondaryColor()+">Driven Time: </font></html><html><font color="+getPrimaryColor()+">" + hrs + "</font></html><html><font color="+getSecondaryColor()+">h </font></html><html><font color="+getPrimaryColor()+">" + min + "</font></html><html><font color="+getSecondaryColor()+">m</font></html>"));
        }

        time.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Message msg1 = timeHandler.obtainMessage();
        msg1.obj = time;
        timeHandler.sendMessage(msg1);



        // Distance is the sum of the lengths of the segments between consecutive positions, in
        // meters. Fewer than two positions give 0.
        double dis=0;
        if(MainActivity.trackPositions!=null && MainActivity.trackPositions.length>1)
        {
            for(int i = 0; i < MainActivity.trackPositions.length-1; i++)
                dis+=distanceBetween(MainActivity.trackPositions[i],MainActivity.trackPositions[i+1]);
        }
        // Both units come from the same meter total. For example, 2500 m gives 2.5 km, and 2500 /
        // 1609.34 ≈ 1.5534 rounds to 1.55 miles.
        double disKm=dis/1000.0;
        disKm=roundTo(disKm,2);
        double disM=dis/1609.34;
        disM=roundTo(disM,2);
        SpannableString distance;
        // Prefs.getGallonsActive() chooses which of the two rounded values is shown and its unit
        // label.
        if(Prefs.getGallonsActive()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


                distance = new SpannableString(Html.fromHtml("<html><font color=" + getSecondaryColor() + ">distance: </font></html><html><font color=" + getPrimaryColor() + ">" + disM + "</font></html><html><font color=" + getSecondaryColor() + ">miles</font></html>", Html.FROM_HTML_MODE_LEGACY));


            } else {
                //noinspection deprecation
                distance = new SpannableString(Html.fromHtml("<html><font color=" + getSecondaryColor() + ">distance: </font></html><html><font color=" + getPrimaryColor() + ">" + disM + "</font></html><html><font color=" + getSecondaryColor() + ">miles</font></html>"));
            }

            distance.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, distance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else
        {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {


                distance = new SpannableString(Html.fromHtml("<html><font color=" + getSecondaryColor() + ">distance: </font></html><html><font color=" + getPrimaryColor() + ">" + disKm + "</font></html><html><font color=" + getSecondaryColor() + ">km</font></html>", Html.FROM_HTML_MODE_LEGACY));


            } else {
                //noinspection deprecation
                distance = new SpannableString(Html.fromHtml("<html><font color=" + getSecondaryColor() + ">distance: </font></html><html><font color=" + getPrimaryColor() + ">" + disKm + "</font></html><html><font color=" + getSecondaryColor() + ">km</font></html>"));
            }

            distance.setSpan(new CustomTypefaceSpan(getActivity(), "Furore.otf"), 0, distance.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Posted to the distance handler, which sets it on the distance view on the main thread.
        Message msg2 = distanceHandler.obtainMessage();
        msg2.obj = distance;
        distanceHandler.sendMessage(msg2);
    }

}
