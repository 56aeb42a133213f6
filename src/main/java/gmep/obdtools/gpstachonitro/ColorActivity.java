/*
 * Lets the user pick one of nine colour sets from a spinner, type the five custom colours of set
 * 0, and open BackgroundActivity to choose the background. Each choice is written to Prefs, and
 * then SpeedFragment.applyThemeByIndex is called so the speed screen redraws with it. The static
 * handler carries the result back from BackgroundActivity. onCreate replaces it with one that
 * reads the chosen drawables from MainActivity's static fields, shows them and stores the index,
 * so those fields must be set before the message is posted.
 */
package gmep.obdtools.gpstachonitro;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Picks the colour set 0 to 8, the custom colours of set 0 and, through BackgroundActivity, the
 * background. Sets 7 and 8 are taken only once purchased.
 */
public class ColorActivity extends AppCompatActivity {

    /**
     * BackgroundActivity posts here after choosing a background in MainActivity's fields.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Spinner positions are the Prefs colour set numbers: position 7 is leopard and 8 is
     * capamerica, the two that chooseColorset checks for a purchase.
     */
    private static final String[] SET_NAMES = {"custom", "set 1", "set 2", "set 3", "set 4",
            "set 5", "set 6", "leopard", "capamerica"};

    private Spinner colorsetSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_color);

        // Replaced on every onCreate so that posts reach this instance's views; until then the
        // plain Handler's handleMessage ignores any message.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                ((ImageView) findViewById(R.id.b1)).setImageResource(MainActivity.backgroundDrawable1);
                ((ImageView) findViewById(R.id.b2)).setImageResource(MainActivity.backgroundDrawable2);
                ((ImageView) findViewById(R.id.b3)).setImageResource(MainActivity.backgroundDrawable3);
                ((ImageView) findViewById(R.id.b4)).setImageResource(MainActivity.backgroundDrawable4);
                // Besides showing the four images, the chosen index is kept in Prefs.
                Prefs.setChoosenBackground(MainActivity.backgroundIndex);
                super.handleMessage(msg);
            }
        };

        colorsetSpinner = (Spinner) findViewById(R.id.colorset);
        colorsetSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, SET_NAMES));
        // Starts on the saved set, and the listener is attached only after this.
        colorsetSpinner.setSelection(Prefs.getColorset());
        colorsetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                chooseColorset(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.save_colors).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCustomColors();
            }
        });
        findViewById(R.id.background).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ColorActivity.this, BackgroundActivity.class));
            }
        });
    }

    private void chooseColorset(int set) {
        // Only positions 7 and 8 can be locked. For example, choosing 7 without the leopard
        // purchase shows "leopard is not purchased" and leaves Prefs unchanged.
        boolean locked = (set == 7 && !Prefs.isLeopardPurchased()) || (set == 8 && !Prefs.isCapamericaPurchased());
        if (locked) {
            Toast.makeText(this, SET_NAMES[set] + " is not purchased", Toast.LENGTH_SHORT).show();
            // Puts the spinner back on the saved set so it does not keep showing a set that was
            // refused.
            colorsetSpinner.setSelection(Prefs.getColorset());
            return;
        }
        Prefs.setColorset(set);
        // Called after the set is stored so the theme is built from the new set.
        SpeedFragment.applyThemeByIndex();
    }

    private static int colorOf(EditText field) {
        // trim lets " #FF0000 " parse. An empty field makes parseColor index past the end of the
        // text, and text that is not a colour makes it throw IllegalArgumentException;
        // saveCustomColors catches both.
        return Color.parseColor(field.getText().toString().trim());
    }

    /** Reads the five fields as #RRGGBB colours; nothing is saved while one is not a colour. */
    private void saveCustomColors() {
        int color1, color2, color3, color4, colorT;
        // All five fields are parsed before any is saved, so one bad field leaves every stored
        // colour as it was.
        try {
            color1 = colorOf((EditText) findViewById(R.id.color1));
            color2 = colorOf((EditText) findViewById(R.id.color2));
            color3 = colorOf((EditText) findViewById(R.id.color3));
            color4 = colorOf((EditText) findViewById(R.id.color4));
            colorT = colorOf((EditText) findViewById(R.id.colorT));
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            Toast.makeText(this, "Colours are written #RRGGBB", Toast.LENGTH_SHORT).show();
            return;
        }
        Prefs.setColor1(color1);
        Prefs.setColor2(color2);
        Prefs.setColor3(color3);
        Prefs.setColor4(color4);
        Prefs.setColorT(colorT);
        // Redraws the speed screen with the colours just stored.
        SpeedFragment.applyThemeByIndex();
    }
}
