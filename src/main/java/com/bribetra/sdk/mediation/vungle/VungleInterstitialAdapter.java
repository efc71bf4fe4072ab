/*
 * Serves Vungle interstitials for one placement through the shared VunglePub instance and the
 * provider's VungleLoadHelper. configure must run first, because it parses the placement config
 * and points the VungleEventListener at the placement id. loadAd registers the listener through
 * the load helper. It then reports loaded at once if Vungle already has the placement playable, or
 * otherwise asks the helper to load it, which may wait for SDK init. show plays the ad with
 * orientation, sound and back-button options from the provider's VungleConfig, and destroy
 * unregisters the listener.
 */
package com.bribetra.sdk.mediation.vungle;

import android.app.Activity;

import com.bribetra.sdk.exception.config.MediationConfigException;
import com.bribetra.sdk.exception.config.MissingMediationConfigException;
import com.bribetra.sdk.mediation.AdLoadParams;
import com.bribetra.sdk.mediation.AdUnitConfig;
import com.bribetra.sdk.mediation.MediationEventListener;
import com.bribetra.sdk.mediation.NetworkAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdListener;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

/**
 * Vungle Interstitial Ad Adapter
 */
public final class VungleInterstitialAdapter implements InterstitialAdAdapter {

    private VungleMediationAdapter provider = null;
    /**
     * True from loadAd until destroy. isReady requires it, so a destroyed adapter reports not
     * ready even while the ad is still playable.
     */
    private boolean active = false;
    private VunglePub vunglePub = null;
    private VunglePlacementConfig settings = null;
    private VungleEventListener listener = null;
    Activity activity = null;

    public VungleInterstitialAdapter(VungleMediationAdapter provider) {
        // The listener wraps this adapter; the placement filter, the mediation listener and the
        // interstitial listener are all set on it later.
        this.listener = new VungleEventListener(this);

        this.provider = provider;
        this.vunglePub = VunglePub.getInstance();
    }


    @Override
    public final void checkIntegration() {
        // Uses the current activity field, which destroy sets to null.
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
    public final void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener.setInterstitialAdListener(listener);
    }

    @Override
    public final void configure(JSONObject mediationConfig) throws MediationConfigException {
        if(mediationConfig == null) {
            // A null config throws before settings is touched, so settings keeps its previous
            // value.
            throw new MissingMediationConfigException("Vungle");
        }

        this.settings = new VunglePlacementConfig(mediationConfig);

        // The listener filters events by this id, so until configure sets it, no placement
        // matches.
        this.listener.adUnitId = this.settings.placementId;
    }

    @Override
    public final boolean isIndexSupported(int index) {
        return false;
    }

    @Override
    public final AdUnitConfig getAdUnitConfig() {
        // Returns null until configure has run.
        return this.settings;
    }

    @Override
    public final void loadAd() {
        this.active = true;
        // The listener is registered before the playable check so that the immediate notifyLoaded
        // and later availability events reach the mediation layer. If init has not finished, the
        // helper queues the listener.
        this.provider.loadHelper.addListener(this.listener);

        // A placement Vungle already reports playable is announced as loaded without a new load
        // request.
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
        // The helper removes the listener from its pending set and, once init is done, from
        // VunglePub.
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
        // Sound is the inverse of the muted flag.
        config.setSoundEnabled(!data.muted);
        config.setBackButtonImmediatelyEnabled(data.backButtonImmediatelyEnabled);

        this.vunglePub.playAd(this.settings.placementId, config);
    }

}
