/*
 * Lets the user pick one of six background image sets. Each button writes that set's four drawable
 * resource ids and its number into static fields of MainActivity. It then posts a message to
 * ColorActivity's static handler and closes. All state passes through those static fields, so
 * nothing is returned to the caller through an Intent.
 */
package gmep.obdtools.gpstachonitro;

import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;

public class BackgroundActivity extends AppCompatActivity {

    /**
     * Null until onCreate runs findViewById; each field maps to the layout id with the same
     * number.
     */
    public ImageButton backgroundButton1, backgroundButton2, backgroundButton3, backgroundButton4, backgroundButton5, backgroundButton6;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls, or they return null and the first
        // setOnClickListener throws NullPointerException.
        setContentView(R.layout.activity_background);
        backgroundButton1 = (ImageButton)findViewById(R.id.button1);
        backgroundButton2 = (ImageButton)findViewById(R.id.button2);
        backgroundButton3 = (ImageButton)findViewById(R.id.button3);
        backgroundButton4 = (ImageButton)findViewById(R.id.button4);
        backgroundButton5 = (ImageButton)findViewById(R.id.button5);
        backgroundButton6 = (ImageButton)findViewById(R.id.button6);
        // Each button selects a background set, notifies ColorActivity and closes this screen
        backgroundButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are resource ids, not images, so two slots may point at the same drawable,
                // as slots three and four do for this set.
                MainActivity.backgroundDrawable1 = R.drawable.b1_1;
                MainActivity.backgroundDrawable2 = R.drawable.b1_2;
                MainActivity.backgroundDrawable3 = R.drawable.b1_3;
                MainActivity.backgroundDrawable4 = R.drawable.b1_3;
                // The set number stored here always matches the button number, 1 to 6.
                MainActivity.backgroundIndex = 1;
                // obtainMessage reuses a pooled Message already targeted at this handler; the
                // static handler must be non-null at click time or this throws
                // NullPointerException.
                Message msg = ColorActivity.handler.obtainMessage();
                // true is autoboxed, so the receiver finds Boolean.TRUE in msg.obj.
                msg.obj = true;
                // The MainActivity fields are written before sending, so when the queued message
                // is handled later on the handler's looper thread, the new set is already in
                // place.
                ColorActivity.handler.sendMessage(msg);
                // Closing after sending is safe because the choice lives in static fields that
                // outlive this activity.
                finish();
            }});
        backgroundButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set 2 fills all four slots with distinct drawables, in the same order of steps
                // as set 1.
                MainActivity.backgroundDrawable1 = R.drawable.b2_1;
                MainActivity.backgroundDrawable2 = R.drawable.b2_2;
                MainActivity.backgroundDrawable3 = R.drawable.b2_3;
                MainActivity.backgroundDrawable4 = R.drawable.b2_4;
                MainActivity.backgroundIndex = 2;
                Message msg = ColorActivity.handler.obtainMessage();
                msg.obj = true;
                ColorActivity.handler.sendMessage(msg);
                finish();
            }});
        backgroundButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.backgroundDrawable1 = R.drawable.b3_1;
                MainActivity.backgroundDrawable2 = R.drawable.b3_2;
                MainActivity.backgroundDrawable3 = R.drawable.b3_3;
                MainActivity.backgroundDrawable4 = R.drawable.b3_4;
                MainActivity.backgroundIndex = 3;
                Message msg = ColorActivity.handler.obtainMessage();
                msg.obj = true;
                ColorActivity.handler.sendMessage(msg);
                finish();
            }});
        backgroundButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set 4 uses b4_1 for slots one, two and four, and b4_2 for slot three; set 5
                // repeats this layout with its own images.
                MainActivity.backgroundDrawable1 = R.drawable.b4_1;
                MainActivity.backgroundDrawable2 = R.drawable.b4_1;
                MainActivity.backgroundDrawable3 = R.drawable.b4_2;
                MainActivity.backgroundDrawable4 = R.drawable.b4_1;
                MainActivity.backgroundIndex = 4;
                Message msg = ColorActivity.handler.obtainMessage();
                msg.obj = true;
                ColorActivity.handler.sendMessage(msg);
                finish();
            }});
        backgroundButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.backgroundDrawable1 = R.drawable.b5_1;
                MainActivity.backgroundDrawable2 = R.drawable.b5_1;
                MainActivity.backgroundDrawable3 = R.drawable.b5_2;
                MainActivity.backgroundDrawable4 = R.drawable.b5_1;
                MainActivity.backgroundIndex = 5;
                Message msg = ColorActivity.handler.obtainMessage();
                msg.obj = true;
                ColorActivity.handler.sendMessage(msg);
                finish();
            }});
        backgroundButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last button follows the same sequence for set 6: write the four slots and
                // the index, send the message, then finish.
                MainActivity.backgroundDrawable1 = R.drawable.b6_1;
                MainActivity.backgroundDrawable2 = R.drawable.b6_2;
                MainActivity.backgroundDrawable3 = R.drawable.b6_3;
                MainActivity.backgroundDrawable4 = R.drawable.b6_4;
                MainActivity.backgroundIndex = 6;
                Message msg = ColorActivity.handler.obtainMessage();
                msg.obj = true;
                ColorActivity.handler.sendMessage(msg);
                finish();
            }});
    }
}
