/*
 * Network-level Vungle adapter. configure parses the shared VungleConfig and builds a
 * VungleLoadHelper around the VunglePub singleton. The create methods hand out interstitial and
 * rewarded adapters bound to this object and to an Activity. Banner and native formats are
 * reported as unsupported, and their factories return null. isConfigured turns true only after a
 * configure call whose config parses.
 */
package com.bribetra.sdk.mediation.vungle;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.config.MediationConfigException;
import com.bribetra.sdk.exception.config.MissingMediationConfigException;
import com.bribetra.sdk.mediation.NetworkAdapter;
import com.bribetra.sdk.mediation.NetworkConfig;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAdAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedAdAdapter;
import com.bribetra.sdk.model.UserData;
import com.bribetra.sdk.model.format.AdFormat;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

/**
 * Vungle Ad Mediation Adapter
 */
public final class VungleMediationAdapter implements NetworkAdapter {

    /**
     * Null until configure succeeds; getConfig and isConfigured read it.
     */
    NetworkConfig config = null;
    /**
     * Built together with the config; null before configure.
     */
    VungleLoadHelper loadHelper = null;

    public VungleMediationAdapter() {
        // Touches the Vungle class so that a missing SDK fails here
        VunglePub.class.getSimpleName();
    }

    @Override
    public final String getNetworkName() {
        return "Vungle";
    }

    @Override
    public final String getSdkVersion(Context context) {
        // A fixed string; the context is not read.
        return "5.3.2";
    }

    @Override
    public final void configure(Context context, JSONObject mediationConfig) throws MediationConfigException {
        if (mediationConfig == null) {
            throw new MissingMediationConfigException("Vungle");
        }
        // Parsed before any field changes, so a config that throws leaves the previous config and
        // helper in place.
        VungleConfig vungleConfig = new VungleConfig(mediationConfig);
        this.config = vungleConfig;
        // Vungle itself is started by the helper at the first load.
        this.loadHelper = new VungleLoadHelper(context, VunglePub.getInstance(), vungleConfig);
    }

    @Override
    public final NetworkConfig getConfig() {
        return this.config;
    }

    @Override
    public final boolean isConfigured() {
        return this.config != null;
    }

    @Override
    public final boolean isBannerSupported() {
        return false;
    }

    @Override
    public final BannerAdAdapter createBannerAdapter(Context context, AdFormat adFormat, boolean isAdMobCompliant) {
        return null;
    }

    @Override
    public final RewardedAdAdapter createRewardedAdapter(Activity activity) {
        VungleRewardedAdapter result = new VungleRewardedAdapter(this);
        // The field is set directly, and a null Activity is stored as given.
        result.activity = activity;
        return result;
    }

    @Override
    public final InterstitialAdAdapter createInterstitialAdapter(Activity activity) {
        VungleInterstitialAdapter result = new VungleInterstitialAdapter(this);
        result.activity = activity;
        return result;
    }

    @Override
    public final boolean requiresActivity() {
        return false;
    }

    @Override
    public final NativeAdAdapter createNativeAdapter(Context context) {
        return null;
    }

    @Override
    public final void setUserData(UserData userData) {
        // Vungle takes no user data.
    }

    @Override
    public final void initialize(Context context) {
        // Init waits for the first load (see VungleLoadHelper).
    }
}
