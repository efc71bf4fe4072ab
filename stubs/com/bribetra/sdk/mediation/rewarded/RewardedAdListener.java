// Stand-in for the ad SDK core's RewardedAdListener (stubs/): what the app hears of a shown rewarded ad.
package com.bribetra.sdk.mediation.rewarded;

import com.bribetra.sdk.mediation.interstitial.InterstitialAdListener;

public interface RewardedAdListener extends InterstitialAdListener {

    void onRewarded();
}
