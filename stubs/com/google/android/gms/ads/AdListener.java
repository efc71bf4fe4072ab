// Stand-in for Google Mobile Ads' AdListener (stubs/): the load and close events of an interstitial.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
