/*
 * Serves Vungle rewarded ads for one placement, following the same configure, loadAd, show and
 * destroy flow as the interstitial adapter, through the shared VunglePub and the provider's
 * VungleLoadHelper. The VungleEventListener built in the constructor carries both the rewarded ad
 * listener and the placement filter, and it sends the reward after close when Vungle marks the
 * view successful. show sets only the orientation from the provider's VungleConfig, leaving the
 * other AdConfig options at their library defaults.
 */
package com.bribetra.sdk.mediation.vungle;

import android.app.Activity;

import com.bribetra.sdk.exception.config.MediationConfigException;
import com.bribetra.sdk.exception.config.MissingMediationConfigException;
import com.bribetra.sdk.mediation.AdLoadParams;
import com.bribetra.sdk.mediation.AdUnitConfig;
import com.bribetra.sdk.mediation.MediationEventListener;
import com.bribetra.sdk.mediation.NetworkAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedAdAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedAdListener;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

/**
 * Vungle Rewarded Ad Adapter
 */
public final class VungleRewardedAdapter implements RewardedAdAdapter {

    private VungleMediationAdapter provider = null;
    /**
     * Set by loadAd and cleared by destroy; isReady needs it together with Vungle's playable
     * state.
     */
    private boolean active = false;
    private VunglePub vunglePub = null;
    private VungleEventListener listener = null;
    private VunglePlacementConfig settings = null;
    Activity activity = null;

    public VungleRewardedAdapter(VungleMediationAdapter provider) {
        this.listener = new VungleEventListener(this);

        this.provider = provider;
        this.vunglePub = VunglePub.getInstance();
    }

    @Override
    public final void checkIntegration() {
        new VungleIntegrationChecker(this, this.activity).check();
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setMediationEventListener(MediationEventListener listener) {
        this.listener.mediationEventListener = listener;
    }

    @Override
    public final void setAdLoadParams(AdLoadParams params) {

    }

    @Override
    public final void setRewardedAdListener(RewardedAdListener listener) {
        // The rewarded listener is held by the event listener, which calls notifyRewarded from
        // onAdEnd.
        this.listener.setRewardedAdListener(listener);
    }

    @Override
    public final void configure(JSONObject mediationConfig) throws MediationConfigException {
        if(mediationConfig == null) {
            throw new MissingMediationConfigException("Vungle");
        }

        // A null config throws before this point, so settings and the listener's placement id are
        // left as they were.
        this.settings = new VunglePlacementConfig(mediationConfig);

        this.listener.adUnitId = this.settings.placementId;
    }

    @Override
    public final boolean isIndexSupported(int index) {
        return false;
    }

    @Override
    public final AdUnitConfig getAdUnitConfig() {
        // Returns null whether or not configure has run.
        return null;
    }

    @Override
    public final void loadAd() {
        this.active = true;
        // Registering first means the immediate notifyLoaded below and any queued availability
        // events reach the listener.
        this.provider.loadHelper.addListener(this.listener);

        if(this.vunglePub.isAdPlayable(this.settings.placementId)) {
            this.listener.notifyLoaded();
        } else {
            this.provider.loadHelper.loadPlacement(this.settings.placementId);
        }
    }

    @Override
    public final boolean isReady() {
        return this.active && this.vunglePub.isAdPlayable(this.settings.placementId);
    }

    @Override
    public final void destroy() {
        this.activity = null;
        this.active = false;
        // Unregisters the listener from the helper's queue or from VunglePub, depending on whether
        // init has finished.
        this.provider.loadHelper.removeListener(this.listener);
    }

    @Override
    public final NetworkAdapter getNetworkAdapter() {
        return this.provider;
    }

    @Override
    public final void show() {
        // The cast requires the provider's config to be a VungleConfig.
        VungleConfig data = (VungleConfig) this.provider.config;

        AdConfig config = new AdConfig();
        config.setOrientation(data.orientation.vungleOrientation);

        this.vunglePub.playAd(this.settings.placementId, config);
    }

}
