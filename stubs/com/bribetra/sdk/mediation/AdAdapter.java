// Stand-in for the ad SDK core's AdAdapter (stubs/): what the core asks of every network's ad adapter.
package com.bribetra.sdk.mediation;

import android.app.Activity;

import com.bribetra.sdk.exception.config.MediationConfigException;

import org.json.JSONObject;

public interface AdAdapter {

    void checkIntegration();

    void setActivity(Activity activity);

    void setMediationEventListener(MediationEventListener listener);

    void setAdLoadParams(AdLoadParams params);

    void configure(JSONObject mediationConfig) throws MediationConfigException;

    boolean isIndexSupported(int index);

    AdUnitConfig getAdUnitConfig();

    void loadAd();

    boolean isReady();

    void destroy();

    NetworkAdapter getNetworkAdapter();

    void show();
}
