// Stand-in for the ad SDK core's MediationEventListener (stubs/): how an adapter tells the core of its ad's state.
package com.bribetra.sdk.mediation;

public interface MediationEventListener {

    void onLoaded(AdAdapter adapter);

    void onLoadFailed(AdAdapter adapter, MediationError.Reason reason);

    void onError(AdAdapter adapter, MediationError.Reason reason, String message);
}
