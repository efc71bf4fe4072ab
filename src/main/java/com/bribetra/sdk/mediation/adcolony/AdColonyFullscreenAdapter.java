/*
 * Base of the AdColony full-screen adapters. configure reads a zone id, and loadAd asks AdColony
 * for an interstitial in that zone. AdColony calls back on this same object, which stores the ad
 * and forwards load, show, click and close events through the AdEventListenerHelper. The stored ad
 * is what isReady tests, show plays and destroy releases; a close or a destroy drops it, so each
 * show needs a new load. configure must run before checkIntegration or loadAd, since both read the
 * zone from settings.
 */
package com.bribetra.sdk.mediation.adcolony;

import android.app.Activity;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyZone;
import com.bribetra.sdk.exception.config.InvalidMediationConfigException;
import com.bribetra.sdk.exception.config.MediationConfigException;
import com.bribetra.sdk.exception.config.MissingMediationConfigException;
import com.bribetra.sdk.mediation.AdAdapter;
import com.bribetra.sdk.mediation.AdEventListenerHelper;
import com.bribetra.sdk.mediation.AdLoadParams;
import com.bribetra.sdk.mediation.AdUnitConfig;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationEventListener;
import com.bribetra.sdk.mediation.NetworkAdapter;
import com.bribetra.sdk.util.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AdColony full-screen ad of one zone, the common part of the interstitial and rewarded adapters: requests an
 * AdColony interstitial, shows it and reports its events.
 */
abstract class AdColonyFullscreenAdapter extends AdColonyInterstitialListener implements AdAdapter {

    static final class ZoneConfig implements AdUnitConfig {

        final String zoneId;

        ZoneConfig(String zoneId) {
            this.zoneId = zoneId;
        }
    }

    /**
     * Forwards events to the mediation listener and to the format listener that a subclass sets on
     * it.
     */
    final AdEventListenerHelper listener = new AdEventListenerHelper(this);
    ZoneConfig settings = null;
    Activity activity = null;
    private final AdColonyMediationAdapter provider;
    private AdColonyInterstitial ad = null;

    AdColonyFullscreenAdapter(AdColonyMediationAdapter provider) {
        this.provider = provider;
    }

    @Override
    public final void checkIntegration() {
        // AdColony serves only the zones passed to AdColony.configure.
        AdColonyConfig config = (AdColonyConfig) this.provider.getConfig();
        // A missing network config or an unlisted zone only logs a warning; loading is not
        // blocked.
        if (config == null || !config.zoneIds.contains(this.settings.zoneId)) {
            AdLog.warn("AdColony zone " + this.settings.zoneId + " is not configured");
        }
    }

    @Override
    public final void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void setMediationEventListener(MediationEventListener listener) {
        this.listener.mediationEventListener = listener;
    }

    /**
     * AdColony takes no load params; the call is ignored.
     */
    @Override
    public final void setAdLoadParams(AdLoadParams params) {

    }

    @Override
    public final void configure(JSONObject mediationConfig) throws MediationConfigException {
        if (mediationConfig == null) {
            throw new MissingMediationConfigException("AdColony");
        }
        try {
            // A missing zoneId key is rethrown as InvalidMediationConfigException, and the
            // previous settings stay in place.
            this.settings = new ZoneConfig(mediationConfig.getString("zoneId"));
        } catch (JSONException e) {
            throw new InvalidMediationConfigException(e);
        }
    }

    @Override
    public final boolean isIndexSupported(int index) {
        return false;
    }

    @Override
    public final AdUnitConfig getAdUnitConfig() {
        return this.settings;
    }

    @Override
    public final void loadAd() {
        // AdColony refuses the request until it is configured.
        if (!AdColony.requestInterstitial(this.settings.zoneId, this)) {
            // An accepted request answers later through onRequestFilled or onRequestNotFilled; a
            // refused one fails at once with NETWORK.
            this.listener.notifyLoadFailed(MediationError.Reason.NETWORK);
        }
    }

    @Override
    public final boolean isReady() {
        return this.ad != null;
    }

    @Override
    public final void destroy() {
        if (this.ad != null) {
            this.ad.destroy();
        }
        this.ad = null;
        this.activity = null;
    }

    @Override
    public final NetworkAdapter getNetworkAdapter() {
        return this.provider;
    }

    @Override
    public void show() {
        // No ad, or a show that AdColony rejects, is reported as an error rather than as a load
        // failure.
        if (this.ad == null || !this.ad.show()) {
            this.listener.notifyError(MediationError.Reason.NETWORK, "No AdColony ad to show");
        }
    }

    @Override
    public final void onRequestFilled(AdColonyInterstitial ad) {
        // Stored before the loaded event is sent, so a listener that shows the ad at once finds
        // it.
        this.ad = ad;
        this.listener.notifyLoaded();
    }

    @Override
    public final void onRequestNotFilled(AdColonyZone zone) {
        // An unfilled zone reports NO_MORE_INVENTORY, which is distinct from the NETWORK reason of
        // a refused request.
        this.listener.notifyLoadFailed(MediationError.Reason.NO_MORE_INVENTORY);
    }

    @Override
    public final void onOpened(AdColonyInterstitial ad) {
        this.listener.notifyShown();
    }

    @Override
    public final void onClicked(AdColonyInterstitial ad) {
        this.listener.notifyClicked();
    }

    @Override
    public void onClosed(AdColonyInterstitial ad) {
        // Dropping the ad first means isReady is already false when listeners react to the close;
        // an overriding method must call super to keep this.
        this.ad = null;
        this.listener.notifyClosed();
    }
}
