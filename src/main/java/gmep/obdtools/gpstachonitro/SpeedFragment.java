/*
 * Drives a full-screen speed gauge built from stacked, tinted ImageViews and one speed TextView.
 * Other code updates it by posting Messages to public static Handlers bound to the main looper.
 * onCreateView inflates the layout, caches the views, sizes the speed text from the display, fades
 * the layers in, and then swaps every static handler for one that writes to these views. The
 * static methods updateSpeedSign and applyThemeByIndex read Prefs and post to the matching
 * handler, so their changes run later on the main thread and only after onCreateView has installed
 * the real handlers.
 */
package gmep.obdtools.gpstachonitro;

import android.animation.ObjectAnimator;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SpeedFragment extends android.support.v4.app.Fragment {

    /**
     * These fields are null until onCreateView runs, and the handlers created there dereference
     * them.
     */
    public ImageView backgroundImage;
    public ImageView staticImage;
    /**
     * Its drawable is changed by dynamicImageHandler, which finds this view again by id rather
     * than through the field. It is also one of the layers every theme handler tints.
     */
    public ImageView dynamicImage;
    /**
     * Shows the speed-limit sign drawable chosen by updateSpeedSign and delivered through
     * speedSignHandler. It is also tinted by the theme handlers and gets the same color as
     * speedText in every branch.
     */
    public ImageView textImage;
    /**
     * Its drawable comes from nitroImageHandler. Every theme branch gives it the same color as
     * dynamicImage.
     */
    public ImageView nitroImage;
    /**
     * Kept at alpha 0 by onCreateView and by every theme handler except themeSet7Handler, which
     * fades it in and tints it.
     */
    public ImageView leopardRing;
    /**
     * Kept at alpha 0 everywhere except themeSet8Handler, which fades it in and tints it.
     */
    public ImageView capAmericaRing;
    /**
     * Gets MainActivity.speedTypeface and a display-based text size in onCreateView, and its color
     * from the theme handlers.
     */
    public TextView speedText;

    /**
     * Stored so that speedTextHandler and dynamicImageHandler can look their views up by id when a
     * message is handled, not when the handler is built.
     */
    public View rootView;

    /**
     * These handlers have no handleMessage override, so anything sent to them before onCreateView
     * replaces them is taken off the main queue and dropped. Each onCreateView call replaces all
     * fourteen static handlers, so senders always reach the views of the most recently created
     * fragment view.
     */
    public static Handler speedTextHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Replaced in onCreateView by a handler that expects msg.obj to be an Integer drawable id.
     */
    public static Handler dynamicImageHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Replaced in onCreateView by a handler that puts the sign drawable chosen by updateSpeedSign
     * into textImage.
     */
    public static Handler speedSignHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Replaced in onCreateView by a handler that puts an Integer drawable id into nitroImage.
     */
    public static Handler nitroImageHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Replaced in onCreateView by the handler that tints from Prefs colors. applyThemeByIndex
     * posts to it for color set 0.
     */
    public static Handler themeDefaultHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * themeSet1Handler through themeSet8Handler are replaced in onCreateView by handlers that tint
     * from fixed color resources. applyThemeByIndex posts to them for color sets 1 to 8.
     */
    public static Handler themeSet1Handler = new Handler(Looper.getMainLooper()) {
    };

    public static Handler themeSet2Handler = new Handler(Looper.getMainLooper()) {
    };

    public static Handler themeSet3Handler = new Handler(Looper.getMainLooper()) {
    };

    public static Handler themeSet4Handler = new Handler(Looper.getMainLooper()) {
    };

    public static Handler themeSet5Handler = new Handler(Looper.getMainLooper()) {
    };

    public static Handler themeSet6Handler = new Handler(Looper.getMainLooper()) {
    };

    public static Handler themeSet7Handler = new Handler(Looper.getMainLooper()) {
    };

    public static Handler themeSet8Handler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Replaced in onCreateView by a handler that flips the whole speed layout horizontally when
     * msg.obj is true.
     */
    public static Handler mirrorHandler = new Handler(Looper.getMainLooper()) {
    };

    /**
     * Maps Prefs.getMaxspeedset() to a sign drawable and posts its id to speedSignHandler. The
     * index selects 30, 50, 80, 100, 150, 210, 250 or 300, and Prefs.getGallonsActive() picks the
     * mph_ image when true and the kmh_ image otherwise. For example, index 3 with
     * getGallonsActive() true posts R.drawable.mph_100. Values outside 0 to 7 match no case, so
     * nothing is posted and the sign stays as it was. The handler field is read at call time, so
     * the message reaches whichever handler is stored there at that moment.
     */
    public static void updateSpeedSign() {

        // CHECKING LIMIT & SPEED UNIT in the App
        switch (Prefs.getMaxspeedset()) {

            case 0: {

                // The unit choice is made again in every case. Changing Prefs.getGallonsActive()
                // alone therefore needs another call to this method before the sign's unit
                // changes.
                if (Prefs.getGallonsActive()) {

                    // obtainMessage takes a pooled Message whose target is this handler. The int
                    // drawable id is autoboxed into msg.obj.
                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.mph_30;
                    speedSignHandler.sendMessage(msg);

                } else {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.kmh_30;
                    speedSignHandler.sendMessage(msg);

                }

                // Each break keeps a case from falling into the next. Without it, a second, higher
                // sign message would be queued after the right one and would replace it.
                break;
            }

            // Index 1 selects the 50 sign.
            case 1: {

                if (Prefs.getGallonsActive()) {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.mph_50;
                    speedSignHandler.sendMessage(msg);

                } else {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.kmh_50;
                    speedSignHandler.sendMessage(msg);

                }

                break;
            }

            // Index 2 selects the 80 sign.
            case 2: {

                if (Prefs.getGallonsActive()) {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.mph_80;
                    speedSignHandler.sendMessage(msg);

                } else {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.kmh_80;
                    speedSignHandler.sendMessage(msg);

                }

                break;
            }

            // Index 3 selects the 100 sign.
            case 3: {

                if (Prefs.getGallonsActive()) {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.mph_100;
                    speedSignHandler.sendMessage(msg);

                } else {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.kmh_100;
                    speedSignHandler.sendMessage(msg);
                }
                break;
            }

            // Index 4 selects the 150 sign.
            case 4: {

                if (Prefs.getGallonsActive()) {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.mph_150;
                    speedSignHandler.sendMessage(msg);

                } else {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.kmh_150;
                    speedSignHandler.sendMessage(msg);

                }

                break;
            }

            // Index 5 selects the 210 sign.
            case 5: {

                if (Prefs.getGallonsActive()) {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.mph_210;
                    speedSignHandler.sendMessage(msg);

                } else {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.kmh_210;
                    speedSignHandler.sendMessage(msg);
                }

                break;
            }

            // Index 6 selects the 250 sign.
            case 6: {

                if (Prefs.getGallonsActive()) {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.mph_250;
                    speedSignHandler.sendMessage(msg);

                } else {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.kmh_250;
                    speedSignHandler.sendMessage(msg);
                }

                break;
            }

            // Index 7 is the highest mapped index and selects the 300 sign. That is also the
            // drawable speedSignHandler falls back to when msg.obj is null.
            case 7: {

                if (Prefs.getGallonsActive()) {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.mph_300;
                    speedSignHandler.sendMessage(msg);

                } else {

                    Message msg = speedSignHandler.obtainMessage();
                    msg.obj = R.drawable.kmh_300;
                    speedSignHandler.sendMessage(msg);
                }

                break;
            }
        }
    }

    /**
     * Hides the status and navigation bars and lays content out behind them by setting flags on
     * the activity window's decor view. It is called from onCreateView and again from onResume.
     */
    private void hideSystemUi() {

        // Does nothing while getActivity() is null.
        if (getActivity() != null) {

            // SYSTEM_UI_FLAG_IMMERSIVE_STICKY exists only from KitKat on, so it is added only
            // there. With it, bars revealed by a swipe hide again by themselves. Without it, as on
            // older releases, the platform clears the hide-navigation flag on the next touch.
            getActivity()
                    .getWindow()
                    .getDecorView()
                    .setSystemUiVisibility(
                            Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                                    ?
                            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
                                    :
                            (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
        }


    }

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static SpeedFragment newInstance(int sectionNumber) {

        // Builds the fragment through a no-argument constructor and passes the section number in
        // the arguments Bundle. The framework restores that Bundle when it re-creates the
        // fragment.
        SpeedFragment fragment = new SpeedFragment();
        Bundle args = new Bundle();
        // Stored under the key "section_number". Nothing in this class reads it back.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Rebuilds the view and rebinds all fourteen static handlers to it. Each call therefore moves
     * every future update onto the newest view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_speed, container, false);

        // Declared final so that the anonymous mirrorHandler can capture it.
        final RelativeLayout speedLayout = (RelativeLayout) rootView.findViewById(R.id.relLay_Speed);

        backgroundImage = (ImageView) rootView.findViewById(R.id.basicbackgrnd);
        staticImage = (ImageView) rootView.findViewById(R.id.colored_2_static);
        dynamicImage = (ImageView) rootView.findViewById(R.id.colored_3_dynamic);
        textImage = (ImageView) rootView.findViewById(R.id.colored_text);
        nitroImage = (ImageView) rootView.findViewById(R.id.colored_nitro);
        leopardRing = (ImageView) rootView.findViewById(R.id.leopardring);
        capAmericaRing = (ImageView) rootView.findViewById(R.id.capamericaring);

        speedText = (TextView) rootView.findViewById(R.id.editText1);
        // The typeface is read from MainActivity's static field at this moment, so it must already
        // be set when the view is created.
        speedText.setTypeface(MainActivity.speedTypeface);

        //GETTING SCREEN SIZE ...
        DisplayMetrics metrics = new DisplayMetrics();
        // Display sizes are read only when the fragment is attached to an activity. Otherwise
        // metrics keeps the values a new DisplayMetrics starts with.
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        float x = metrics.xdpi;
        float y = metrics.ydpi;

        // Picks the shorter screen side, so the text fits the narrow dimension in either
        // orientation.
        if (height > width) {

            // portrait
            speedText.setTextSize((width / (x * 0.037f)));

        } else {

            // landscape
            speedText.setTextSize((height / (y * 0.037f)));

        }

        // At this point speedSignHandler still holds its value from before this call, which is the
        // static placeholder or a handler from an earlier onCreateView. So this message goes there
        // and not to this view.
        updateSpeedSign();

        // The four fades are staggered at 2000, 2200, 2500 and 3000 ms, so the background appears
        // first and the speed digits last. dynamicImage and nitroImage are not faded.
        ObjectAnimator valAnimator = ObjectAnimator.ofFloat(backgroundImage, "alpha", 0, 1);
        valAnimator.setDuration(2000);
        valAnimator.start();

        ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(staticImage, "alpha", 0, 1);
        valAnimator2.setDuration(2200);
        valAnimator2.start();

        ObjectAnimator valAnimator4 = ObjectAnimator.ofFloat(textImage, "alpha", 0, 1);
        valAnimator4.setDuration(2500);
        valAnimator4.start();

        ObjectAnimator valAnimator6 = ObjectAnimator.ofFloat(speedText, "alpha", 0, 1);
        valAnimator6.setDuration(3000);
        valAnimator6.start();

        // An animator from 0 to 0 lasting 1 ms sets the ring's alpha to 0 at once, hiding both
        // rings until a themed handler fades one in.
        ObjectAnimator valAnimator8 = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 0);
        valAnimator8.setDuration(1);
        valAnimator8.start();

        ObjectAnimator valAnimator10 = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 0);
        valAnimator10.setDuration(1);
        valAnimator10.start();

        // SET HANDLERS ...
        mirrorHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // A null msg.obj is treated as false, so an empty message restores the normal
                // orientation.
                Object mirror_state = msg.obj;
                if (mirror_state == null) {
                    mirror_state = false;
                }

                // The cast expects a Boolean in msg.obj.
                if ((Boolean) mirror_state) {

                    // A scaleX of -1 mirrors the layout around its pivot, which defaults to the
                    // view's center, so it stays in place on screen.
                    speedLayout.setScaleX(-1);

                } else {

                    speedLayout.setScaleX(1);
                }

                // The base Handler.handleMessage does nothing, so this call adds no behavior.
                super.handleMessage(msg);
            }
        };

        // Handles speedTextHandler messages. msg.obj may be any object, and its toString() becomes
        // the displayed speed, so an Integer 42 shows as "42".
        speedTextHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // A null msg.obj shows "0" instead of throwing in toString(). The TextView is
                // found through rootView at handling time.
                Object ob = msg.obj;
                if (ob == null) {
                    ob = "0";
                }
                ((TextView) rootView.findViewById(R.id.editText1)).setText(ob.toString());
                super.handleMessage(msg);
            }
        };

        // Handles dynamicImageHandler messages. msg.obj must be an Integer drawable resource id.
        dynamicImageHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {

                // A null msg.obj falls back to R.drawable.l0_0. The view is found again through
                // rootView when the message is handled.
                Object ob_drawable = msg.obj;
                if (ob_drawable == null) {
                    ob_drawable = R.drawable.l0_0;
                }

                ((ImageView) rootView.findViewById(R.id.colored_3_dynamic)).setImageResource((Integer) ob_drawable);
                super.handleMessage(msg);

            }
        };

        // Color set 0 takes its colors from Prefs instead of resources and does not look at
        // MainActivity.invertColors. It also needs no activity, because nothing is resolved
        // through a Context.
        themeDefaultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Hides both rings before tinting, as every theme handler does first, so a ring
                // left visible by set 7 or 8 disappears.
                ObjectAnimator valAnimator = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 0);
                valAnimator.setDuration(1);
                valAnimator.start();

                ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 0);
                valAnimator2.setDuration(1);
                valAnimator2.start();

                // LightingColorFilter(mul, add) computes each channel as src * mul / 255 + add,
                // clamped to 255. With mul and add both equal to a channel value of 100, a source
                // of 255 gives 200 and a source of 0 gives 100, so the layer is tinted toward the
                // chosen color.
                backgroundImage.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                staticImage.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));
                dynamicImage.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                // The nitro layer uses color 3, the same as the dynamic layer.
                nitroImage.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                // textImage and speedText share getColorT, so the sign and the digits match.
                textImage.setColorFilter(new LightingColorFilter(Prefs.getColorT(), Prefs.getColorT()));
                speedText.setTextColor(Prefs.getColorT());
                super.handleMessage(msg);

            }
        };

        // ImageView.setColorFilter(int) applies the color in SRC_ATOP mode. The drawable's shape
        // is kept and only its covered pixels take the color.
        themeSet1Handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ObjectAnimator valAnimator = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 0);
                valAnimator.setDuration(1);
                valAnimator.start();

                ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 0);
                valAnimator2.setDuration(1);
                valAnimator2.start();

                // Colors are looked up only while getActivity() is non-null. Otherwise this handler changes
                // only the ring alphas and leaves the previous tint in place.
                if (getActivity() != null) {

                    // The normal mapping is background _1, static _2, dynamic and nitro _3, and
                    // sign and text _t. The inverted branch swaps _1 with _t and _2 with _3.
                    if (!MainActivity.invertColors) {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_1));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_2));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_3));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_3));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_t));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_t));

                    } else {

                        // With the colors inverted, the background takes the text color and the
                        // text layers take the background color.
                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_t));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_3));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_2));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_2));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_1));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set1_1));
                    }
                }
                super.handleMessage(msg);
            }
        };

        // Same steps as themeSet1Handler, using the set2 color resources.
        themeSet2Handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ObjectAnimator valAnimator = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 0);
                valAnimator.setDuration(1);
                valAnimator.start();

                ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 0);
                valAnimator2.setDuration(1);
                valAnimator2.start();

                if (getActivity() != null) {

                    if (!MainActivity.invertColors) {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_1));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_2));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_3));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_3));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_t));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_t));

                    } else {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_t));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_3));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_2));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_2));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_1));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set2_1));

                    }
                }
                super.handleMessage(msg);
            }
        };

        // Same steps as themeSet1Handler, using the set3 color resources.
        themeSet3Handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ObjectAnimator valAnimator = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 0);
                valAnimator.setDuration(1);
                valAnimator.start();

                ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 0);
                valAnimator2.setDuration(1);
                valAnimator2.start();

                if (getActivity() != null) {

                    if (!MainActivity.invertColors) {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_1));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_2));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_3));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_3));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_t));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_t));

                    } else {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_t));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_3));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_2));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_2));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_1));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set3_1));

                    }
                }
                super.handleMessage(msg);
            }
        };

        // Same steps as themeSet1Handler, using the set4 color resources.
        themeSet4Handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ObjectAnimator valAnimator = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 0);
                valAnimator.setDuration(1);
                valAnimator.start();

                ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 0);
                valAnimator2.setDuration(1);
                valAnimator2.start();

                if (getActivity() != null) {

                    if (!MainActivity.invertColors) {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_1));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_2));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_3));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_3));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_t));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_t));

                    } else {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_t));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_3));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_2));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_2));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_1));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set4_1));

                    }
                }
                super.handleMessage(msg);
            }
        };

        // Same steps as themeSet1Handler, using the set5 color resources.
        themeSet5Handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ObjectAnimator valAnimator = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 0);
                valAnimator.setDuration(1);
                valAnimator.start();

                ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 0);
                valAnimator2.setDuration(1);
                valAnimator2.start();

                if (getActivity() != null) {

                    if (!MainActivity.invertColors) {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_1));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_2));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_3));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_3));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_t));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_t));

                    } else {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_t));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_3));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_2));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_2));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_1));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set5_1));

                    }
                }
                super.handleMessage(msg);
            }
        };

        // Same steps as themeSet1Handler, using the set6 color resources.
        themeSet6Handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ObjectAnimator valAnimator = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 0);
                valAnimator.setDuration(1);
                valAnimator.start();

                ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 0);
                valAnimator2.setDuration(1);
                valAnimator2.start();

                if (getActivity() != null) {

                    if (!MainActivity.invertColors) {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_1));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_2));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_3));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_3));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_t));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_t));

                    } else {

                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_t));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_3));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_2));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_2));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_1));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set6_1));

                    }
                }
                super.handleMessage(msg);
            }
        };

        // Set 7 follows the set 1 mapping, but it also fades leopardRing in and keeps
        // capAmericaRing hidden.
        themeSet7Handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                // Fades leopardRing from 0 to 1 over 2200 ms, matching the static layer's fade in
                // onCreateView.
                ObjectAnimator valAnimator = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 1);
                valAnimator.setDuration(2200);
                valAnimator.start();

                ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 0);
                valAnimator2.setDuration(1);
                valAnimator2.start();

                // When getActivity() is null, the ring still fades in but keeps its previous tint.
                if (getActivity() != null) {

                    if (!MainActivity.invertColors) {

                        // The ring takes the same color as the background in both branches, _1
                        // normally and _t when inverted.
                        leopardRing.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_1));
                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_1));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_2));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_3));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_3));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_t));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_t));

                    } else {

                        leopardRing.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_t));
                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_t));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_3));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_2));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_2));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_1));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set7_1));

                    }
                }
                super.handleMessage(msg);
            }
        };

        // Set 8 mirrors set 7 with the rings reversed: capAmericaRing fades in and leopardRing is
        // hidden.
        themeSet8Handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                ObjectAnimator valAnimator = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0, 1);
                valAnimator.setDuration(2200);
                valAnimator.start();

                ObjectAnimator valAnimator2 = ObjectAnimator.ofFloat(leopardRing, "alpha", 0, 0);
                valAnimator2.setDuration(1);
                valAnimator2.start();

                if (getActivity() != null) {

                    if (!MainActivity.invertColors) {

                        // This set has its own mapping and uses no _t color. Normally the ring and
                        // static layer take _3, the background _1, and the dynamic, nitro, sign
                        // and text layers _2.
                        capAmericaRing.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_3));
                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_1));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_3));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_2));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_2));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_2));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_2));

                    } else {

                        // The inverted mapping puts _2 on the ring and static layer, _3 on the
                        // background, and _1 on the dynamic, nitro, sign and text layers.
                        capAmericaRing.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_2));
                        backgroundImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_3));
                        staticImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_2));
                        dynamicImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_1));
                        nitroImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_1));
                        textImage.setColorFilter(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_1));
                        speedText.setTextColor(android.support.v4.content.ContextCompat.getColor(getActivity(), R.color.set8_1));

                    }
                }
                super.handleMessage(msg);
            }
        };

        // Handles sign messages from updateSpeedSign and shows msg.obj as textImage's drawable.
        speedSignHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                Object ob = msg.obj;
                if (ob == null) {
                    // A null msg.obj falls back to the 300 km/h sign.
                    ob = R.drawable.kmh_300;
                }
                // Integer.hashCode() returns the wrapped int, so for an Integer drawable id this
                // passes that id through unchanged.
                textImage.setImageResource(ob.hashCode());
                super.handleMessage(msg);
            }
        };

        // Handles nitroImageHandler messages and shows msg.obj as nitroImage's drawable.
        nitroImageHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                Object ob = msg.obj;
                if (ob == null) {
                    // A null msg.obj falls back to R.drawable.nitro_off.
                    ob = R.drawable.nitro_off;
                }
                // As in speedSignHandler, hashCode() on the Integer yields the resource id itself.
                nitroImage.setImageResource(ob.hashCode());
                super.handleMessage(msg);
            }
        };

        // This runs after every handler above has been reassigned, so the sign and theme messages
        // reach this fragment's views. sendMessage only queues them, so both take effect after the
        // current main-thread work finishes, not before
        // onCreateView returns.
        updateSpeedSign();
        applyThemeByIndex();
        // Runs directly, not through a handler, so the system bars are hidden before the view is
        // returned.
        hideSystemUi();

        // The returned view is the one the handlers above write to. A later onCreateView moves
        // them to its own view.
        return rootView;
    }

    /**
     * Immersive flags can be cleared while the fragment is away, for example when another window
     * takes focus.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Applies the flags again every time onResume runs, not only once from onCreateView.
        hideSystemUi();
    }


    /**
     * Posts to the theme handler chosen by Prefs.getColorset(). This method only queues the
     * message, so the tint is applied on the main thread and only once onCreateView has installed
     * the real handlers.
     */
    public static void applyThemeByIndex() {

        // Indexes 0 to 8 each map to one handler. Index 0 uses Prefs colors, and indexes 1 to 8
        // use resource color sets.
        switch (Prefs.getColorset()) {

            // Any other index posts nothing and leaves the current theme as it is.
            default:
                break;

            case 0: {

                Message msg = themeDefaultHandler.obtainMessage();
                // The handlers never read msg.obj, so setting it to true has no effect on the
                // result.
                msg.obj = true;
                themeDefaultHandler.sendMessage(msg);
                break;
            }
            case 1: {

                Message msg = themeSet1Handler.obtainMessage();
                msg.obj = true;
                themeSet1Handler.sendMessage(msg);
                break;
            }
            case 2: {

                Message msg = themeSet2Handler.obtainMessage();
                msg.obj = true;
                themeSet2Handler.sendMessage(msg);
                break;
            }
            case 3: {

                Message msg = themeSet3Handler.obtainMessage();
                msg.obj = true;
                themeSet3Handler.sendMessage(msg);
                break;
            }
            case 4: {

                Message msg = themeSet4Handler.obtainMessage();
                msg.obj = true;
                themeSet4Handler.sendMessage(msg);
                break;
            }
            case 5: {

                Message msg = themeSet5Handler.obtainMessage();
                msg.obj = true;
                themeSet5Handler.sendMessage(msg);
                break;
            }
            case 6: {

                Message msg = themeSet6Handler.obtainMessage();
                msg.obj = true;
                themeSet6Handler.sendMessage(msg);
                break;
            }
            case 7: {

                Message msg = themeSet7Handler.obtainMessage();
                msg.obj = true;
                themeSet7Handler.sendMessage(msg);
                break;
            }
            case 8: {

                // Color set 8 is the highest index handled.
                Message msg = themeSet8Handler.obtainMessage();
                msg.obj = true;
                themeSet8Handler.sendMessage(msg);
                break;
            }


        }
    }
}
