/*
 * Plugs the AdColony SDK into the mediation layer as a network adapter offering rewarded and
 * interstitial ads, while the banner and native factory methods return null. configure parses the
 * JSON into an AdColonyConfig and then calls initialize, which passes the app id and zone ids to
 * AdColony.configure. initialize casts the context to Activity, so the context must be an
 * Activity, as requiresActivity reports. The rewarded and interstitial adapters receive this
 * adapter plus the activity. setUserData translates targeting fields into AdColony user metadata
 * and attaches it to the global AdColony app options.
 */
package com.bribetra.sdk.mediation.adcolony;

import android.app.Activity;
import android.content.Context;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyUserMetadata;
import com.bribetra.sdk.exception.config.InvalidMediationConfigException;
import com.bribetra.sdk.mediation.NetworkAdapter;
import com.bribetra.sdk.mediation.NetworkConfig;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAdAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedAdAdapter;
import com.bribetra.sdk.model.UserData;
import com.bribetra.sdk.model.format.AdFormat;

import org.json.JSONObject;

/**
 * AdColony Ad Mediation Adapter
 */
public final class AdColonyMediationAdapter implements NetworkAdapter {

    /**
     * Stays null until configure succeeds. isConfigured and getConfig read it, and initialize
     * dereferences it, so initialize must not run before configure.
     */
    private AdColonyConfig config = null;
    /**
     * Holds the last UserData passed to setUserData; it is package-visible, so classes in this
     * package can read it.
     */
    UserData targeting = null;

    public AdColonyMediationAdapter() {
        // Touches the AdColony class so that a missing SDK fails here
        AdColony.class.getSimpleName();
    }

    @Override
    public final String getNetworkName() {
        return "AdColony";
    }

    @Override
    public final String getSdkVersion(Context context) {
        // Returns a fixed string without consulting the context or the SDK.
        return "3.2.1";
    }

    @Override
    public final void configure(Context context, JSONObject mediationConfig) throws InvalidMediationConfigException {
        // If AdColonyConfig's constructor throws, config keeps its previous value and initialize
        // is not reached.
        this.config = new AdColonyConfig(mediationConfig);
        this.initialize(context);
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
        // The adapter gets this provider through its constructor, and the activity through its
        // package-visible field.
        AdColonyRewardedAdapter result = new AdColonyRewardedAdapter(this);
        result.activity = activity;
        return result;
    }

    @Override
    public final InterstitialAdAdapter createInterstitialAdapter(Activity activity) {
        AdColonyInterstitialAdapter result = new AdColonyInterstitialAdapter(this);
        result.activity = activity;
        return result;
    }

    @Override
    public final boolean requiresActivity() {
        return true;
    }

    @Override
    public final NativeAdAdapter createNativeAdapter(Context context) {
        return null;
    }

    @Override
    public final void setUserData(UserData userData) {
        this.targeting = userData;

        AdColonyUserMetadata umd = new AdColonyUserMetadata();
        // Only MALE and FEMALE map to an AdColony value; any other gender leaves the metadata
        // gender unset.
        if (userData.gender != null) {
            switch (userData.gender) {
                case MALE:
                    umd.setUserGender("male");
                    break;

                case FEMALE:
                    umd.setUserGender("female");
                    break;
            }
        }
        // Likewise only SINGLE and MARRIED are passed on; other statuses leave the field unset.
        if (userData.maritalStatus != null) {
            switch (userData.maritalStatus) {
                case SINGLE:
                    umd.setUserMaritalStatus("single");
                    break;

                case MARRIED:
                    umd.setUserMaritalStatus("married");
                    break;
            }
        }
        // Age is copied only when it is set.
        if (userData.age != null) {
            umd.setUserAge(userData.age);
        }

        // AdColony configured without app options gets new ones holding the metadata.
        if (AdColony.getAppOptions() != null) {
            // umd is built fresh on every call, so values from an earlier setUserData call are not
            // merged into the metadata attached here.
            AdColony.getAppOptions().setUserMetadata(umd);
        } else {
            AdColony.setAppOptions(new AdColonyAppOptions().setUserMetadata(umd));
        }
    }

    @Override
    public final void initialize(Context context) {
        // The cast requires an Activity context. The zone id list is copied into an array of
        // exactly its size, so two zone ids give a two-element array.
        AdColony.configure(
                (Activity) context,
                this.config.appId,
                this.config.zoneIds.toArray(new String[this.config.zoneIds.size()])
        );
    }
}
