// Stand-in for Mobile Ads' AdListener (see AdView): the stand-in never loads an ad, so it is never
// called.
package com.google.android.gms.ads;

/**
 * Only onAdLoaded here; the real class also has onAdFailedToLoad, onAdClosed and more.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
