package com.bribetra.sdk.mediation.adcolony;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.bribetra.sdk.mediation.rewarded.RewardedAdAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedAdListener;

/**
 * AdColony Rewarded Ad Adapter: an AdColony interstitial of a rewarded zone; the reward is reported after the close.
 */
public final class AdColonyRewardedAdapter extends AdColonyFullscreenAdapter implements RewardedAdAdapter,
        AdColonyRewardListener {

    private boolean rewarded = false;

    public AdColonyRewardedAdapter(AdColonyMediationAdapter provider) {
        super(provider);
    }

    @Override
    public final void setRewardedAdListener(RewardedAdListener listener) {
        this.listener.setRewardedAdListener(listener);
    }

    @Override
    public final void show() {
        // AdColony has one reward listener for all zones: the ad being shown takes it.
        this.rewarded = false;
        AdColony.setRewardListener(this);
        super.show();
    }

    @Override
    public final void onReward(AdColonyReward reward) {
        if (reward.success() && reward.getZoneID().equals(this.settings.zoneId)) {
            this.rewarded = true;
        }
    }

    @Override
    public final void onClosed(AdColonyInterstitial ad) {
        super.onClosed(ad);
        if (this.rewarded) {
            this.listener.notifyRewarded();
        }
    }
}
