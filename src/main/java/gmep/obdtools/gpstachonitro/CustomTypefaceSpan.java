/*
 * Applies an asset typeface to spanned text, keeping one Typeface per asset name in a static map
 * that all spans share.
 */
package gmep.obdtools.gpstachonitro;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws its text in the typeface loaded from the app's assets under the given file name. Each
 * typeface is read from the assets once and then shared.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private static final Map<String, Typeface> typefaces = new HashMap<>();
    private final Typeface typeface;

    public CustomTypefaceSpan(Context context, String assetName) {
        // Locking the map means constructors running at once for the same name load the asset only
        // once and share the result.
        synchronized (typefaces) {
            Typeface loaded = typefaces.get(assetName);
            if (loaded == null) {
                loaded = Typeface.createFromAsset(context.getAssets(), assetName);
                typefaces.put(assetName, loaded);
            }
            typeface = loaded;
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(typeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // The typeface is also set for measuring, so widths are worked out with the same typeface
        // the text is drawn in.
        paint.setTypeface(typeface);
    }
}
