// Stand-in for the ad SDK core's AdEventListenerHelper (stubs/): passes an adapter's ad events on, the load state to
// the core's mediation listener and the display events to the app's interstitial or rewarded listener.
package com.bribetra.sdk.mediation;

import com.bribetra.sdk.mediation.interstitial.InterstitialAdListener;
import com.bribetra.sdk.mediation.rewarded.RewardedAdListener;

public class AdEventListenerHelper {

    public String adUnitId = null;
    public MediationEventListener mediationEventListener = null;
    private final AdAdapter adapter;
    private InterstitialAdListener adListener = null;
    private RewardedAdListener rewardedAdListener = null;

    public AdEventListenerHelper(AdAdapter adapter) {
        this.adapter = adapter;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        adListener = listener;
    }

    public void setRewardedAdListener(RewardedAdListener listener) {
        adListener = rewardedAdListener = listener;
    }

    public void notifyLoaded() {
        mediationEventListener.onLoaded(adapter);
    }

    public void notifyLoadFailed(MediationError.Reason reason) {
        mediationEventListener.onLoadFailed(adapter, reason);
    }

    public void notifyError(MediationError.Reason reason, String message) {
        mediationEventListener.onError(adapter, reason, message);
    }

    public void notifyShown() {
        adListener.onShown();
    }

    public void notifyClicked() {
        adListener.onClicked();
    }

    public void notifyClosed() {
        adListener.onClosed();
    }

    // Only a rewarded ad's listener hears of a reward.
    public void notifyRewarded() {
        if (rewardedAdListener != null) {
            rewardedAdListener.onRewarded();
        }
    }
}
