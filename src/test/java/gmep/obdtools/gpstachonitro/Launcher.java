/*
 * Runs as one Robolectric test with native graphics, so drawing the decor view puts real pixels
 * into the bitmap. Each entry is split on commas and handed to fix() with timestamps one second
 * apart, and the speed text is read back after each; a malformed entry stops the run with a parse
 * or index exception.
 */
package gmep.obdtools.gpstachonitro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README), kept out of the test run: starts MainActivity with the location
 * permission granted, feeds it the GPS fixes of -Dfixes ("lat,lng,m/s;lat,lng,m/s;..."), prints
 * the speed the speed screen shows after each and writes the screen to target/speed-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher extends AppTestBase {

    @Test
    public void run() throws Exception {
        start();
        String[] fixes = System.getProperty("fixes", "50.1109,8.6821,13.9;50.1115,8.6830,25").split(";");
        for (int i = 0; i < fixes.length; i++) {
            String[] parts = fixes[i].split(",");
            // With the default, the first call gets lat 50.1109, lng 8.6821 and 13.9 m/s at 1000
            // ms, the second its values at 2000 ms.
            fix(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), Float.parseFloat(parts[2]), 1000L * (i + 1));
            TextView speed = activity.findViewById(R.id.editText1);
            System.out.println("fix " + (i + 1) + ": speed screen shows " + speed.getText() + (Prefs.getGallonsActive() ? " mph" : " km/h"));
        }
        // The fades of the speed screen last up to 3 s.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory; FileOutputStream throws
        // FileNotFoundException when target does not exist there.
        File png = new File("target/speed-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + png);
    }
}
