// Stand-in for the ad SDK core's InterstitialAdListener (stubs/): what the app hears of a shown ad.
package com.bribetra.sdk.mediation.interstitial;

public interface InterstitialAdListener {

    void onShown();

    void onClicked();

    void onClosed();
}
