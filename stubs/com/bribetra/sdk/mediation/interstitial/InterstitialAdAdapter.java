// Stand-in for the ad SDK core's InterstitialAdAdapter (stubs/): a network's interstitial ad.
package com.bribetra.sdk.mediation.interstitial;

import com.bribetra.sdk.mediation.AdAdapter;

public interface InterstitialAdAdapter extends AdAdapter {

    void setInterstitialAdListener(InterstitialAdListener listener);
}
