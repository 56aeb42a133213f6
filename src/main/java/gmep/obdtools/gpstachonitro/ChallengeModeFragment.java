/*
 * Draws a two-sided gauge screen: one stack of tinted image layers, a speed text and a name for
 * the user, and a matching stack suffixed "2" with its own text and name for the challenged user.
 * Other code changes the screen by posting Messages to the public static Handlers. onCreateView
 * swaps their do-nothing defaults for handlers bound to this instance's views, so anything posted
 * earlier has no visible effect. applyColorSet, randomizeColorSet and updateSpeedIcon read Prefs
 * and queue the matching handler. All handlers use the main looper, so queued updates run in the
 * order they were sent.
 */
package gmep.obdtools.gpstachonitro;

import android.animation.ObjectAnimator;
import android.graphics.LightingColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

/**
 * The two view stacks are tinted separately. The colorSet and animated handlers recolor both
 * stacks at once, while the altColorSet handlers recolor only the second stack and the challenged
 * user's name. The static handler fields are shared by every instance, so the most recent
 * onCreateView decides which views a posted message reaches.
 */
public class ChallengeModeFragment extends Fragment
{

    /**
     * Creates a new instance for the given section number.
     */
    public static ChallengeModeFragment newInstance(int sectionNumber) {
        // Builds the fragment through the no-argument constructor and passes the section number in
        // the arguments Bundle under "section_number". The framework keeps the arguments Bundle
        // when it re-creates the fragment, unlike constructor parameters.
        ChallengeModeFragment fragment = new ChallengeModeFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * The framework re-creates fragments through this public no-argument constructor, so any
     * set-up belongs in newInstance's arguments or in onCreateView.
     */
    public ChallengeModeFragment() {
    }

    // These handlers do nothing until onCreateView replaces them with ones bound to the views.
    public static Handler text1Handler = new Handler(Looper.getMainLooper()) {

        // Handler's own handleMessage does nothing, so a message that reaches this default is
        // taken off the queue and has no effect. The same holds for every default below until
        // onCreateView assigns its replacement.
        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * Once replaced in onCreateView, this handler writes the message object's text into the second
     * speed text view.
     */
    public static Handler text2Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * Once replaced, this handler swaps the drawable of the first stack's dynamic layer for the
     * resource id in the message.
     */
    public static Handler icon1Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * Once replaced, this handler does the same for the dynamic layer of the second stack.
     */
    public static Handler icon2Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * updateSpeedIcon posts to whatever Handler this field holds at call time. The first
     * updateSpeedIcon call in onCreateView runs before the field is replaced, so on a first
     * creation that message lands on this default.
     */
    public static Handler speedIconHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * Once replaced, this handler sets the nitro layer image on the first stack only.
     * nitroIcon2Handler covers the second stack.
     */
    public static Handler nitroIconHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler nitroIcon2Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * applyColorSet routes Prefs color set values 0 to 6 to colorSet1Handler through
     * colorSet7Handler. Each live handler recolors both stacks and hides all four ring images.
     */
    public static Handler colorSet1Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler colorSet2Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler colorSet3Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler colorSet4Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler colorSet5Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler colorSet6Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler colorSet7Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * applyColorSet uses the two animated handlers for Prefs color set values 7 and 8. Each one
     * fades in one pair of ring images and hides the other pair.
     */
    public static Handler animatedColorSet7Handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler animatedColorSet8Handler = new Handler(Looper.getMainLooper()){

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * randomizeColorSet posts to the alt handlers. Their live versions recolor only the second
     * stack, its speed text and the challenged user's name.
     */
    public static Handler altColorSet1Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler altColorSet2Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler altColorSet3Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler altColorSet4Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler altColorSet5Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    public static Handler altColorSet6Handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };

    /**
     * First stack, drawn bottom to top as background, static ring, dynamic level image,
     * speed-scale image, nitro image and the two optional ring overlays. These are plain instance
     * fields, so the handlers created in onCreateView reach them through this fragment.
     */
    public ImageView basicBackground;
    public ImageView colored2Static;
    public ImageView colored3Dynamic;
    public ImageView coloredText;
    public ImageView coloredNitro;
    public ImageView leopardRing;
    public ImageView capAmericaRing;

    /**
     * Second stack with the same layer roles. It fades in 1500 ms after the first stack and can
     * carry a different color set, chosen by randomizeColorSet.
     */
    public ImageView basicBackground2;
    public ImageView colored2Static2;
    public ImageView colored3Dynamic2;
    public ImageView coloredText2;
    public ImageView coloredNitro2;
    public ImageView leopardRing2;
    public ImageView capAmericaRing2;

    /**
     * text1View and text2View hold the two speed readouts. userView and challengedUserView show
     * the two names, filled from MainActivity when the view is created.
     */
    public TextView text1View;
    public TextView text2View;
    public TextView userView;
    public TextView challengedUserView;

    /**
     * Kept so the text and icon handlers can look their views up by id when a message arrives,
     * rather than at creation time.
     */
    public View rootView;

    /**
     * Receives a Boolean in obj. Once replaced in onCreateView, this handler flips the speed
     * layout horizontally when that value is true.
     */
    public static Handler mirrorHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message inputMessage) {
            super.handleMessage(inputMessage);
        }
    };


    /**
     * The order matters: the view fields are looked up first, the fade-in starts, then every
     * static handler is replaced by one that captures these views. Only after that are the first
     * icon, color and randomized color messages queued. Those messages run on the main thread
     * after this method returns, so they act on the views it returns.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_challengemode, container, false);
        // Declared final so the anonymous mirrorHandler below can capture it. It is the only view
        // that mirroring changes.
        final RelativeLayout speedLayout = (RelativeLayout) rootView.findViewById(R.id.relLay_Speed);

        // Each id must exist in fragment_challengemode. A missing id leaves the field null and the
        // later setColorFilter or animator call on it fails.
        basicBackground = (ImageView) rootView.findViewById(R.id.basicbackgrnd);
        colored2Static = (ImageView) rootView.findViewById(R.id.colored_2_static);
        colored3Dynamic = (ImageView) rootView.findViewById(R.id.colored_3_dynamic);
        coloredText = (ImageView) rootView.findViewById(R.id.colored_text);
        coloredNitro = (ImageView) rootView.findViewById(R.id.colored_nitro);
        leopardRing = (ImageView) rootView.findViewById(R.id.leopardring);
        capAmericaRing = (ImageView) rootView.findViewById(R.id.capamericaring);

        // The "2" ids point to the second copy of each layer. Every color handler keeps the two
        // copies in step except the alt handlers, which change only these.
        basicBackground2 = (ImageView) rootView.findViewById(R.id.basicbackgrnd2);
        colored2Static2 = (ImageView) rootView.findViewById(R.id.colored_2_static2);
        colored3Dynamic2 = (ImageView) rootView.findViewById(R.id.colored_3_dynamic2);
        coloredText2 = (ImageView) rootView.findViewById(R.id.colored_text2);
        coloredNitro2 = (ImageView) rootView.findViewById(R.id.colored_nitro2);
        leopardRing2 = (ImageView) rootView.findViewById(R.id.leopardring2);
        capAmericaRing2 = (ImageView) rootView.findViewById(R.id.capamericaring2);

        text1View = (TextView) rootView.findViewById(R.id.editText1);
        // Both speed readouts use the typeface held in MainActivity.speedTypeface. The name views
        // below use MainActivity.userTypeface.
        text1View.setTypeface(MainActivity.speedTypeface);
        text2View = (TextView) rootView.findViewById(R.id.editText2);
        text2View.setTypeface(MainActivity.speedTypeface);

        userView = (TextView) rootView.findViewById(R.id.user);
        userView.setTypeface(MainActivity.userTypeface);
        // The names are set once here from MainActivity.nickname and MainActivity.opponentName.
        // Later changes to those fields do not reach these views until the view is created again.
        userView.setText(MainActivity.nickname);
        challengedUserView = (TextView) rootView.findViewById(R.id.challengeduser);
        challengedUserView.setTypeface(MainActivity.userTypeface);
        challengedUserView.setText(MainActivity.opponentName);

        //---------check screen size, and adjust font size------//
        DisplayMetrics metrics = new DisplayMetrics();
        // Without an attached activity the metrics keep their default values, and the sizes
        // computed below come from those defaults.
        if(getActivity() != null)
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        float xdpi = metrics.xdpi;
        float ydpi = metrics.ydpi;


        // Text is sized from the screen's shorter side, which is width in portrait and height in
        // landscape, each divided by the dpi of that axis. Example: a portrait 1080-pixel width at
        // 420 xdpi gives 420 × 0.037 × 1.2 ≈ 18.65, and 1080 / 18.65 ≈ 57.9. setTextSize(float)
        // reads that as scaled pixels.
        if(height > width)
        {
            text1View.setTextSize(width / (xdpi * 0.037F * 1.2F));
            text2View.setTextSize(width / (xdpi * 0.037F * 1.2F));

            // The larger 2.5 divisor makes the names smaller than the speed text. With the same
            // 1080 px at 420 xdpi, 420 × 0.037 × 2.5 ≈ 38.85, giving a size of about 27.8.
            userView.setTextSize(width / (xdpi * 0.037F * 2.5F));
            challengedUserView.setTextSize(width / (xdpi * 0.037F * 2.5F));
        }
        else
        {
            // The landscape branch uses height and ydpi in the same formulas, so rotating the
            // device keeps about the same text size.
            text1View.setTextSize(height / (ydpi * 0.037F * 1.2F));
            text2View.setTextSize(height / (ydpi * 0.037F * 1.2F));

            userView.setTextSize(height / (ydpi * 0.037F * 2.5F));
            challengedUserView.setTextSize(height / (ydpi * 0.037F * 2.5F));
        }


        //-----------start fade animation------------//

        updateSpeedIcon();

        // The first stack fades in right away. The background takes 2000 ms, the static ring 2200
        // ms, the speed-scale image 2500 ms and the speed text 3000 ms, so the layers appear one
        // after another.
        ObjectAnimator alphaBasicBackground = ObjectAnimator.ofFloat(basicBackground, "alpha", 0f, 1f);
        alphaBasicBackground.setDuration(2000);
        alphaBasicBackground.start();

        // A 1 ms animator from 0 to 0 sets the copy's alpha to 0 at once. The delayed fade-in
        // below then takes it from 0 to 1, starting 1500 ms later.
        ObjectAnimator alphaBasicBackground2Invisible = ObjectAnimator.ofFloat(basicBackground2, "alpha", 0f, 0f);
        alphaBasicBackground2Invisible.setDuration(1);
        alphaBasicBackground2Invisible.start();

        // With the 1500 ms start delay and a 2000 ms duration, the second background is fully
        // shown about 3500 ms after creation, 1500 ms behind the first.
        ObjectAnimator alphaBasicBackground2 = ObjectAnimator.ofFloat(basicBackground2, "alpha", 0f, 1f);
        alphaBasicBackground2.setDuration(2000);
        alphaBasicBackground2.setStartDelay(1500);
        alphaBasicBackground2.start();


        ObjectAnimator alpha2Colored = ObjectAnimator.ofFloat(colored2Static, "alpha", 0f, 1f);
        alpha2Colored.setDuration(2200);
        alpha2Colored.start();

        ObjectAnimator alpha2ColoredInvisible = ObjectAnimator.ofFloat(colored2Static2, "alpha", 0f, 0f);
        alpha2ColoredInvisible.setDuration(1);
        alpha2ColoredInvisible.start();

        // The same 1500 ms lag applies here: the second static ring finishes at 1500 + 2200 = 3700
        // ms.
        ObjectAnimator alpha2Colored2 = ObjectAnimator.ofFloat(colored2Static2, "alpha", 0f, 1f);
        alpha2Colored2.setDuration(2200);
        alpha2Colored2.setStartDelay(1500);
        alpha2Colored2.start();


        ObjectAnimator alpha3Colored = ObjectAnimator.ofFloat(coloredText, "alpha", 0f, 1f);
        alpha3Colored.setDuration(2500);
        alpha3Colored.start();

        ObjectAnimator alpha3ColoredInvisible = ObjectAnimator.ofFloat(coloredText2, "alpha", 0f, 0f);
        alpha3ColoredInvisible.setDuration(1);
        alpha3ColoredInvisible.start();

        // The second speed-scale image finishes at 1500 + 2500 = 4000 ms.
        ObjectAnimator alpha3Colored2 = ObjectAnimator.ofFloat(coloredText2, "alpha", 0f, 1f);
        alpha3Colored2.setDuration(2500);
        alpha3Colored2.setStartDelay(1500);
        alpha3Colored2.start();


        ObjectAnimator alphaText1 = ObjectAnimator.ofFloat(text1View, "alpha", 0f, 1f);
        alphaText1.setDuration(3000);
        alphaText1.start();

        ObjectAnimator alphaText2Invisible = ObjectAnimator.ofFloat(text2View, "alpha", 0f, 0f);
        alphaText2Invisible.setDuration(1);
        alphaText2Invisible.start();

        // The second speed text is the last layer to finish, at 1500 + 3000 = 4500 ms after
        // creation.
        ObjectAnimator alphaText2 = ObjectAnimator.ofFloat(text2View, "alpha", 0f, 1f);
        alphaText2.setDuration(3000);
        alphaText2.setStartDelay(1500);
        alphaText2.start();

        // All four ring overlays start hidden. Only animatedColorSet7Handler and
        // animatedColorSet8Handler fade one pair back in, so the rings stay invisible for color
        // set values 0 to 6.
        ObjectAnimator leopardFadeAway = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 0f);
        leopardFadeAway.setDuration(1);
        leopardFadeAway.start();

        ObjectAnimator leopardFadeAway2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 0f);
        leopardFadeAway2.setDuration(1);
        leopardFadeAway2.start();

        ObjectAnimator capAmericaFadeAway = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 0f);
        capAmericaFadeAway.setDuration(1);
        capAmericaFadeAway.start();

        ObjectAnimator capAmericaFadeAway2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 0f);
        capAmericaFadeAway2.setDuration(1);
        capAmericaFadeAway2.start();


        // The message object is read as a Boolean. Any other non-null type fails the cast.
        mirrorHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                Boolean mirror = (Boolean) inputMessage.obj;
                // A null object counts as false, so the layout shows unmirrored.
                mirror = mirror != null ? mirror : false;

                if (mirror) {
                    // A scale of -1 on X mirrors the whole speed layout about its pivot, which
                    // defaults to the view's centre. Setting 1 undoes it. The handler sets an
                    // absolute value, so sending the same value twice changes nothing.
                    speedLayout.setScaleX(-1);
                } else {
                    speedLayout.setScaleX(1);
                }

                super.handleMessage(inputMessage);
            }
        };
        //--------------------------------------------//

        text1Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                // The view is fetched from rootView again on each message. It is the same view as
                // text1View, since both come from the editText1 id.
                TextView editText1View = (TextView) rootView.findViewById(R.id.editText1);
                Object text1Value = inputMessage.obj;
                // A null object shows "0". Any other object is shown through its toString, so
                // callers may send numbers or strings.
                text1Value = text1Value != null ? text1Value : "0";

                editText1View.setText(text1Value.toString());

                super.handleMessage(inputMessage);
            }
        };

        text2Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                // Same handling as text1Handler, applied to the second readout: null shows "0",
                // and anything else is shown through its toString.
                TextView editText2View = (TextView) rootView.findViewById(R.id.editText2);
                Object text2Value = inputMessage.obj;
                text2Value = text2Value != null ? text2Value : "0";

                editText2View.setText(text2Value.toString());

                super.handleMessage(inputMessage);
            }
        };

        icon1Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                // This is the first stack's dynamic layer, the same view as colored3Dynamic. It is
                // looked up by id on each message.
                ImageView icon1View = (ImageView) rootView.findViewById(R.id.colored_3_dynamic);

                // obj must be an Integer drawable id or null, because any other type fails the
                // cast. Null falls back to R.drawable.l0_0.
                Integer icon1Integer = (Integer) inputMessage.obj;
                icon1Integer = icon1Integer != null ? icon1Integer : R.drawable.l0_0;

                icon1View.setImageResource(icon1Integer);

                super.handleMessage(inputMessage);
            }
        };

        icon2Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                ImageView icon2View = (ImageView) rootView.findViewById(R.id.colored_3_dynamic2);

                // Same rule for the second stack: an Integer resource id or null, with null
                // falling back to R.drawable.l0_0.
                Integer icon2Integer = (Integer) inputMessage.obj;
                icon2Integer = icon2Integer != null ? icon2Integer : R.drawable.l0_0;

                icon2View.setImageResource(icon2Integer);

                super.handleMessage(inputMessage);
            }
        };


        // Color set value 0 uses the colors stored through Prefs rather than color resources. Like
        // every colorSet handler, it first hides both ring pairs, so a switch away from an
        // animated set removes the rings.
        colorSet1Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                ObjectAnimator leopardFadeAway = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 0f);
                leopardFadeAway.setDuration(1);
                leopardFadeAway.start();

                ObjectAnimator leopardFadeAway2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 0f);
                leopardFadeAway2.setDuration(1);
                leopardFadeAway2.start();

                ObjectAnimator capAmericaFadeAway = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 0f);
                capAmericaFadeAway.setDuration(1);
                capAmericaFadeAway.start();

                ObjectAnimator capAmericaFadeAway2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 0f);
                capAmericaFadeAway2.setDuration(1);
                capAmericaFadeAway2.start();

                // LightingColorFilter with the same color as multiplier and addend computes each
                // RGB channel as min(255, source × color / 255 + color), leaving alpha as is.
                // Example: a source channel of 128 with a color channel of 100 gives 128 × 100 /
                // 255 ≈ 50, plus 100 = 150. So shading survives, and black pixels take the plain
                // color.
                basicBackground.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                colored2Static.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));
                colored3Dynamic.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                // The nitro image takes the same color as the dynamic layer, color 3, and the
                // speed-scale image takes the text color T. The same pairing holds on both stacks.
                coloredNitro.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                coloredText.setColorFilter(new LightingColorFilter(Prefs.getColorT(), Prefs.getColorT()));
                text1View.setTextColor(Prefs.getColorT());

                basicBackground2.setColorFilter(new LightingColorFilter(Prefs.getColor1(), Prefs.getColor1()));
                colored2Static2.setColorFilter(new LightingColorFilter(Prefs.getColor2(), Prefs.getColor2()));
                colored3Dynamic2.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                coloredNitro2.setColorFilter(new LightingColorFilter(Prefs.getColor3(), Prefs.getColor3()));
                coloredText2.setColorFilter(new LightingColorFilter(Prefs.getColorT(), Prefs.getColorT()));
                text2View.setTextColor(Prefs.getColorT());

                // Both names take the text color, so the challenged user's name matches the second
                // stack until an alt handler recolors it.
                userView.setTextColor(Prefs.getColorT());
                challengedUserView.setTextColor(Prefs.getColorT());

                super.handleMessage(inputMessage);
            }
        };

        // Color set value 1 uses the set1 color resources. The handler number is one higher than
        // the resource set number: colorSet(k+1)Handler uses setk colors.
        colorSet2Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                ObjectAnimator leopardFadeAway = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 0f);
                leopardFadeAway.setDuration(1);
                leopardFadeAway.start();

                ObjectAnimator leopardFadeAway2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 0f);
                leopardFadeAway2.setDuration(1);
                leopardFadeAway2.start();

                ObjectAnimator capAmericaFadeAway = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 0f);
                capAmericaFadeAway.setDuration(1);
                capAmericaFadeAway.start();

                ObjectAnimator capAmericaFadeAway2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 0f);
                capAmericaFadeAway2.setDuration(1);
                capAmericaFadeAway2.start();


                // Each color is resolved through getActivity(), so these handlers expect the
                // fragment to still be attached when the message is processed.
                // ImageView.setColorFilter(int) tints with SRC_ATOP, which fills every visible
                // pixel with the flat color while keeping the image's transparency.
                if(!MainActivity.invertColors)
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_1));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_2));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_3));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_3));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_t));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_t));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_t));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_t));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_t));
                }
                else
                {
                    // Inverted mode swaps the roles in pairs. The background takes the T color and
                    // the text takes color 1, while the static ring and the dynamic layer trade
                    // colors 2 and 3. Example: set1 background set1_1 becomes set1_t.
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_t));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_3));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_2));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_2));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_1));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_1));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_1));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_1));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_1));
                }

                super.handleMessage(inputMessage);
            }
        };

        // Color set value 2 uses the set2 resources with the same normal and inverted layer
        // mapping as colorSet2Handler.
        colorSet3Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                ObjectAnimator leopardFadeAway = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 0f);
                leopardFadeAway.setDuration(1);
                leopardFadeAway.start();

                ObjectAnimator leopardFadeAway2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 0f);
                leopardFadeAway2.setDuration(1);
                leopardFadeAway2.start();

                ObjectAnimator capAmericaFadeAway = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 0f);
                capAmericaFadeAway.setDuration(1);
                capAmericaFadeAway.start();

                ObjectAnimator capAmericaFadeAway2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 0f);
                capAmericaFadeAway2.setDuration(1);
                capAmericaFadeAway2.start();

                if(!MainActivity.invertColors)
                {

                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_1));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_2));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_3));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_3));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_t));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_t));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_t));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_t));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_t));
                }
                else
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_t));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_3));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_2));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_2));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_1));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_1));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_1));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_1));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // Color set value 3 uses the set3 resources with the same role swap when
        // MainActivity.invertColors is true.
        colorSet4Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                ObjectAnimator leopardFadeAway = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 0f);
                leopardFadeAway.setDuration(1);
                leopardFadeAway.start();

                ObjectAnimator leopardFadeAway2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 0f);
                leopardFadeAway2.setDuration(1);
                leopardFadeAway2.start();

                ObjectAnimator capAmericaFadeAway = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 0f);
                capAmericaFadeAway.setDuration(1);
                capAmericaFadeAway.start();

                ObjectAnimator capAmericaFadeAway2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 0f);
                capAmericaFadeAway2.setDuration(1);
                capAmericaFadeAway2.start();

                if(!MainActivity.invertColors)
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_1));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_2));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_3));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_3));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_t));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_t));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_t));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_t));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_t));
                }
                else
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_t));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_3));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_2));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_2));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_1));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_1));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_1));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_1));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // Color set value 4 uses the set4 resources with the same mapping.
        colorSet5Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                ObjectAnimator leopardFadeAway = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 0f);
                leopardFadeAway.setDuration(1);
                leopardFadeAway.start();

                ObjectAnimator leopardFadeAway2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 0f);
                leopardFadeAway2.setDuration(1);
                leopardFadeAway2.start();

                ObjectAnimator capAmericaFadeAway = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 0f);
                capAmericaFadeAway.setDuration(1);
                capAmericaFadeAway.start();

                ObjectAnimator capAmericaFadeAway2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 0f);
                capAmericaFadeAway2.setDuration(1);
                capAmericaFadeAway2.start();

                if(!MainActivity.invertColors)
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_1));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_2));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_3));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_3));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_t));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_t));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_t));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_t));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_t));
                }
                else
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_t));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_3));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_2));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_2));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_1));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_1));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_1));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_1));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // Color set value 5 uses the set5 resources with the same mapping.
        colorSet6Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                ObjectAnimator leopardFadeAway = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 0f);
                leopardFadeAway.setDuration(1);
                leopardFadeAway.start();

                ObjectAnimator leopardFadeAway2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 0f);
                leopardFadeAway2.setDuration(1);
                leopardFadeAway2.start();

                ObjectAnimator capAmericaFadeAway = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 0f);
                capAmericaFadeAway.setDuration(1);
                capAmericaFadeAway.start();

                ObjectAnimator capAmericaFadeAway2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 0f);
                capAmericaFadeAway2.setDuration(1);
                capAmericaFadeAway2.start();

                if(!MainActivity.invertColors)
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_1));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_2));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_3));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_3));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_t));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_t));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_t));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_t));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_t));
                }
                else
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_t));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_3));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_2));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_2));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_1));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_1));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_1));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_1));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // Color set value 6 uses the set6 resources with the same mapping. It is the last plain
        // set before the two animated ones.
        colorSet7Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                ObjectAnimator leopardFadeAway = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 0f);
                leopardFadeAway.setDuration(1);
                leopardFadeAway.start();

                ObjectAnimator leopardFadeAway2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 0f);
                leopardFadeAway2.setDuration(1);
                leopardFadeAway2.start();

                ObjectAnimator capAmericaFadeAway = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 0f);
                capAmericaFadeAway.setDuration(1);
                capAmericaFadeAway.start();

                ObjectAnimator capAmericaFadeAway2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 0f);
                capAmericaFadeAway2.setDuration(1);
                capAmericaFadeAway2.start();

                if(!MainActivity.invertColors)
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_1));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_2));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_3));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_3));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_t));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_t));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_t));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_t));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_t));
                }
                else
                {
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_t));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_3));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_2));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_2));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_1));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_1));

                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_1));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_1));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // Color set value 7: the leopardRing pair fades in from 0 over 2200 ms each time a message
        // arrives, and the capAmericaRing pair is hidden at once. Posting this handler again
        // restarts the fade from transparent.
        animatedColorSet7Handler = new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(Message inputMessage) {

                ObjectAnimator leopardRingFadeIn = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 1f);
                leopardRingFadeIn.setDuration(2200);
                leopardRingFadeIn.start();

                ObjectAnimator leopardRingFadeIn2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 1f);
                leopardRingFadeIn2.setDuration(2200);
                leopardRingFadeIn2.start();

                ObjectAnimator capAmericaRingFadeAway = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 0f);
                capAmericaRingFadeAway.setDuration(1);
                capAmericaRingFadeAway.start();

                ObjectAnimator capAmericaRingFadeAway2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 0f);
                capAmericaRingFadeAway2.setDuration(1);
                capAmericaRingFadeAway2.start();

                if(!MainActivity.invertColors)
                {
                    // The ring takes the background's color, set7_1 normally and set7_t when
                    // inverted. The other layers follow the same pattern as the plain sets.
                    leopardRing.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_1));
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_1));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_2));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_3));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_3));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_t));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set7_t));


                    leopardRing2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_1));
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set7_t));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set7_t));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set7_t));
                }
                else
                {
                    leopardRing.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_t));
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_t));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_3));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_2));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_2));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_1));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set7_1));

                    leopardRing2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_t));
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set7_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set7_1));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set7_1));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set7_1));
                }

                super.handleMessage(inputMessage);
            }
        };

        // Color set value 8 mirrors set 7 with the ring pairs swapped: capAmericaRing fades in
        // over 2200 ms and leopardRing is hidden at once.
        animatedColorSet8Handler = new Handler(Looper.getMainLooper()){

            @Override
            public void handleMessage(Message inputMessage) {

                ObjectAnimator capAmericaRingFadeIn = ObjectAnimator.ofFloat(capAmericaRing, "alpha", 0f, 1f);
                capAmericaRingFadeIn.setDuration(2200);
                capAmericaRingFadeIn.start();

                ObjectAnimator capAmericaRingFadeIn2 = ObjectAnimator.ofFloat(capAmericaRing2, "alpha", 0f, 1f);
                capAmericaRingFadeIn2.setDuration(2200);
                capAmericaRingFadeIn2.start();

                ObjectAnimator leopardRingFadeAway = ObjectAnimator.ofFloat(leopardRing, "alpha", 0f, 0f);
                leopardRingFadeAway.setDuration(1);
                leopardRingFadeAway.start();

                ObjectAnimator leopardRingFadeAway2 = ObjectAnimator.ofFloat(leopardRing2, "alpha", 0f, 0f);
                leopardRingFadeAway2.setDuration(1);
                leopardRingFadeAway2.start();

                if(!MainActivity.invertColors)
                {
                    // This set maps layers differently from the others. Normally the ring and
                    // static ring use set8_3, the background set8_1, and the dynamic, nitro,
                    // speed-scale and text parts set8_2. When inverted, the ring and static ring
                    // use set8_2, the background set8_3, and the rest set8_1.
                    capAmericaRing.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_3));
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_1));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_3));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set8_2));


                    capAmericaRing2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_3));
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set8_2));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set8_2));
                }
                else
                {
                    capAmericaRing.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    basicBackground.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_3));
                    colored2Static.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    colored3Dynamic.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_1));
                    coloredNitro.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_1));
                    coloredText.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_1));
                    text1View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set8_1));

                    capAmericaRing2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_3));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_1));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_1));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set8_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set8_1));

                    userView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set8_1));
                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set8_1));
                }

                super.handleMessage(inputMessage);
            }
        };

        // The alt handlers touch only the second stack, text2View and challengedUserView. The
        // first stack, the user's name and all four rings keep whatever the last colorSet handler
        // gave them. Each uses the setk resources for altColorSetkHandler.
        altColorSet1Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                if(!MainActivity.invertColors)
                {
                    // Same normal and inverted role mapping as the plain color sets, applied to
                    // the second stack only.
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_t));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_t));
                }
                else
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set1_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_1));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set1_1));
                }

                super.handleMessage(inputMessage);
            }
        };

        // Uses the set2 resources on the second stack only, with the role swap when
        // MainActivity.invertColors is true.
        altColorSet2Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                if(!MainActivity.invertColors)
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_t));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_t));
                }
                else
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set2_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_1));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set2_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // Uses the set3 resources on the second stack only, with the same mapping.
        altColorSet3Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                if(!MainActivity.invertColors)
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_t));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_t));
                }
                else
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set3_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_1));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set3_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // Uses the set4 resources on the second stack only, with the same mapping.
        altColorSet4Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                if(!MainActivity.invertColors)
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_t));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_t));
                }
                else
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set4_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_1));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set4_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // Uses the set5 resources on the second stack only, with the same mapping.
        altColorSet5Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                if(!MainActivity.invertColors)
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_t));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_t));
                }
                else
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set5_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_1));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set5_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // Uses the set6 resources on the second stack only, with the same mapping.
        altColorSet6Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                if(!MainActivity.invertColors)
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_1));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_2));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_3));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_3));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_t));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_t));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_t));
                }
                else
                {
                    basicBackground2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_t));
                    colored2Static2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_3));
                    colored3Dynamic2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_2));
                    coloredNitro2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_2));
                    coloredText2.setColorFilter(ContextCompat.getColor(getActivity(), R.color.set6_1));
                    text2View.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_1));

                    challengedUserView.setTextColor(ContextCompat.getColor(getActivity(), R.color.set6_1));
                }
                super.handleMessage(inputMessage);
            }
        };

        // The message object is an Integer drawable id. A null object falls back to
        // R.drawable.kmh_300. Both stacks' speed-scale layers get the same image.
        speedIconHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                Object speedIconValue = inputMessage.obj;
                speedIconValue = speedIconValue != null ? speedIconValue : R.drawable.kmh_300;

                // For an Integer, hashCode returns its int value, so the resource id passes
                // straight through to setImageResource. Example: a message holding
                // R.drawable.mph_80 sets that drawable.
                coloredText.setImageResource(speedIconValue.hashCode());
                coloredText2.setImageResource(speedIconValue.hashCode());

                super.handleMessage(inputMessage);
            }
        };

        // The first stack's nitro layer gets the Integer id in obj, through hashCode as above. A
        // null object shows R.drawable.nitro_off.
        nitroIconHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                Object nitroValue = inputMessage.obj;
                nitroValue = nitroValue != null ? nitroValue : R.drawable.nitro_off;

                coloredNitro.setImageResource(nitroValue.hashCode());

                super.handleMessage(inputMessage);
            }
        };

        // Same handling for the second stack's nitro layer, so the two nitro images can differ.
        nitroIcon2Handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message inputMessage) {
                Object nitroValue = inputMessage.obj;
                nitroValue = nitroValue != null ? nitroValue : R.drawable.nitro_off;

                coloredNitro2.setImageResource(nitroValue.hashCode());

                super.handleMessage(inputMessage);
            }
        };

        //--------------------------------------------//

        updateSpeedIcon(); // make sure the speed icon is loaded.
        // This runs after every handler has been replaced, so the message reaches these views.
        // Because it is queued before randomizeColorSet's message, the full set colors both stacks
        // first.
        applyColorSet();
        // Must follow applyColorSet. The alt message is handled second, so its colors stay on the
        // second stack. In the reverse order, the full set would paint over them.
        randomizeColorSet();
        // Runs on each view creation, so the system bars are hidden again whenever the fragment's
        // view is rebuilt.
        hideSystemUi();

        return rootView;
    }

    /**
     * Without an attached activity nothing is changed. IMMERSIVE_STICKY is added only on KitKat
     * and newer, and the other flags hide the status and navigation bars on any version. The
     * LAYOUT flags let content lay out as if the bars were gone, so it does not shift when they
     * reappear.
     */
    private void hideSystemUi() {
        if(getActivity() != null)
            getActivity().getWindow().getDecorView().setSystemUiVisibility((Build.VERSION.SDK_INT >=
                    Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0)
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Reads Prefs.getColorset() and queues one message to the handler for that value. Since it
     * only posts, it can be called from any thread, and the colors change later on the main
     * thread. Before onCreateView has run, the message lands on a do-nothing default.
     */
    public static void applyColorSet()
    {
        // Values 0 to 6 select colorSet1Handler through colorSet7Handler, and 7 and 8 select the
        // animated handlers. Any other value falls to default and leaves the colors unchanged.
        switch (Prefs.getColorset())
        {
            case 0: // Colorset 1
                Message msg = colorSet1Handler.obtainMessage();
                // The handlers never read obj, so the value set here does not change what they do.
                msg.obj = true;
                colorSet1Handler.sendMessage(msg);
                break;
            case 1: // Colorset 2
                msg = colorSet2Handler.obtainMessage();
                msg.obj = true;
                colorSet2Handler.sendMessage(msg);
                break;
            case 2: // Colorset 3
                msg = colorSet3Handler.obtainMessage();
                msg.obj = true;
                colorSet3Handler.sendMessage(msg);
                break;
            case 3: // Colorset 4
                msg = colorSet4Handler.obtainMessage();
                msg.obj = true;
                colorSet4Handler.sendMessage(msg);
                break;
            case 4: // Colorset 5
                msg = colorSet5Handler.obtainMessage();
                msg.obj = true;
                colorSet5Handler.sendMessage(msg);
                break;
            case 5: // Colorset 6
                msg = colorSet6Handler.obtainMessage();
                msg.obj = true;
                colorSet6Handler.sendMessage(msg);
                break;
            case 6: // Colorset 7
                msg = colorSet7Handler.obtainMessage();
                msg.obj = true;
                colorSet7Handler.sendMessage(msg);
                break;
            case 7: // Colorset 8
                // Values 7 and 8 go to the animated handlers, which also fade in a ring pair, not
                // to a colorSet handler.
                msg = animatedColorSet7Handler.obtainMessage();
                msg.obj = true;
                animatedColorSet7Handler.sendMessage(msg);
                break;
            case 8: // Colorset 9
                msg = animatedColorSet8Handler.obtainMessage();
                msg.obj = true;
                animatedColorSet8Handler.sendMessage(msg);
                break;
            default:
                break;
        }
    }


    /**
     * Picks a set for the second stack that differs from the user's set. The alt handler k uses
     * the same setk resources as the Prefs value k in applyColorSet.
     */
    public static void randomizeColorSet()
    {
        Random generator = new Random();
        //Randomly select a value
        int colorset;

        // nextInt(5) + 1 draws from 1 to 5 and draws again while the result equals
        // Prefs.getColorset(). Example: with Prefs value 3, the user's stacks carry the set3
        // colors, and a draw of 3 is retried, so the second stack ends up with set 1, 2, 4 or 5.
        // When the Prefs value lies outside 1 to 5, the first draw is kept.
        do{ colorset = generator.nextInt(5) + 1;
        }while(colorset == Prefs.getColorset()); // make sure its not the same as the existing colorset


        // Each case posts one message to the matching alt handler. The value is handled later on
        // the main thread, after any earlier messages already queued there.
        switch (colorset)
        {
            case 1: // Colorset 1
                Message msgAltSet = altColorSet1Handler.obtainMessage();
                msgAltSet.obj = true;
                altColorSet1Handler.sendMessage(msgAltSet);
                break;
            case 2: // Colorset 2
                msgAltSet = altColorSet2Handler.obtainMessage();
                msgAltSet.obj = true;
                altColorSet2Handler.sendMessage(msgAltSet);
                break;
            case 3: // Colorset 3
                msgAltSet = altColorSet3Handler.obtainMessage();
                msgAltSet.obj = true;
                altColorSet3Handler.sendMessage(msgAltSet);
                break;
            case 4: // Colorset 4
                msgAltSet = altColorSet4Handler.obtainMessage();
                msgAltSet.obj = true;
                altColorSet4Handler.sendMessage(msgAltSet);
                break;
            case 5: // Colorset 5
                msgAltSet = altColorSet5Handler.obtainMessage();
                msgAltSet.obj = true;
                altColorSet5Handler.sendMessage(msgAltSet);
                break;
            case 6: // Colorset 6
                msgAltSet = altColorSet6Handler.obtainMessage();
                msgAltSet.obj = true;
                altColorSet6Handler.sendMessage(msgAltSet);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the speed-scale drawable from Prefs.getMaxspeedset() and the unit flag, then posts
     * its id to speedIconHandler. Values outside 0 to 7 post nothing and leave the current image.
     */
    public static void updateSpeedIcon()
    {
        // The case comments give the top speed for each value. When getGallonsActive() is true the
        // mph_ variant is used, otherwise the kmh_ one. Example: value 4 with the flag off posts
        // R.drawable.kmh_150.
        switch(Prefs.getMaxspeedset())
        {
            case 0: // 30
                // getGallonsActive() selects mph images. The same flag choice is made in every
                // case from 0 to 7.
                if(Prefs.getGallonsActive())
                {
                    Integer speedIconInteger = R.drawable.mph_30;
                    // obtainMessage binds the message to the Handler object held by
                    // speedIconHandler at this moment, so a later reassignment of the field does
                    // not redirect a message that is already queued.
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                else
                {
                    Integer speedIconInteger = R.drawable.kmh_30;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                break;
            case 1: // 50
                if(Prefs.getGallonsActive())
                {
                    Integer speedIconInteger = R.drawable.mph_50;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                else
                {
                    Integer speedIconInteger = R.drawable.kmh_50;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                break;
            case 2: // 80
                if(Prefs.getGallonsActive())
                {
                    Integer speedIconInteger = R.drawable.mph_80;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                else
                {
                    Integer speedIconInteger = R.drawable.kmh_80;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                break;
            case 3: // 100
                if(Prefs.getGallonsActive())
                {
                    Integer speedIconInteger = R.drawable.mph_100;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                else
                {
                    Integer speedIconInteger = R.drawable.kmh_100;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                break;
            case 4: // 150
                if(Prefs.getGallonsActive())
                {
                    Integer speedIconInteger = R.drawable.mph_150;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                else
                {
                    Integer speedIconInteger = R.drawable.kmh_150;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                break;
            case 5: // 210
                if(Prefs.getGallonsActive())
                {
                    Integer speedIconInteger = R.drawable.mph_210;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                else
                {
                    Integer speedIconInteger = R.drawable.kmh_210;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                break;

            case 6: // 250
                if(Prefs.getGallonsActive())
                {
                    Integer speedIconInteger = R.drawable.mph_250;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                else
                {
                    Integer speedIconInteger = R.drawable.kmh_250;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                break;

            case 7: // 300
                if(Prefs.getGallonsActive())
                {
                    Integer speedIconInteger = R.drawable.mph_300;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                else
                {
                    Integer speedIconInteger = R.drawable.kmh_300;
                    Message speedIconMsg = speedIconHandler.obtainMessage();
                    speedIconMsg.obj = speedIconInteger;
                    speedIconHandler.sendMessage(speedIconMsg);
                }
                break;
            // Unknown values post no message, so the speed-scale image keeps whatever it last
            // showed.
            default:
                break;
        }
    }

}
