// Stand-in for the ad SDK core's NetworkAdapter (stubs/): what the core asks of each ad network.
package com.bribetra.sdk.mediation;

import android.app.Activity;
import android.content.Context;

import com.bribetra.sdk.exception.config.MediationConfigException;
import com.bribetra.sdk.mediation.banner.BannerAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdAdapter;
import com.bribetra.sdk.mediation.nativead.NativeAdAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedAdAdapter;
import com.bribetra.sdk.model.UserData;
import com.bribetra.sdk.model.format.AdFormat;

import org.json.JSONObject;

public interface NetworkAdapter {

    String getNetworkName();

    String getSdkVersion(Context context);

    void configure(Context context, JSONObject mediationConfig) throws MediationConfigException;

    NetworkConfig getConfig();

    boolean isConfigured();

    boolean isBannerSupported();

    BannerAdAdapter createBannerAdapter(Context context, AdFormat adFormat, boolean isAdMobCompliant);

    RewardedAdAdapter createRewardedAdapter(Activity activity);

    InterstitialAdAdapter createInterstitialAdapter(Activity activity);

    boolean requiresActivity();

    NativeAdAdapter createNativeAdapter(Context context);

    void setUserData(UserData userData);

    void initialize(Context context);
}
