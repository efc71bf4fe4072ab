/*
 * Reads one placement id from an ad unit's mediation JSON.
 */
package com.bribetra.sdk.mediation.vungle;

import com.bribetra.sdk.exception.config.InvalidMediationConfigException;
import com.bribetra.sdk.mediation.AdUnitConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Vungle placement, from the ad unit's mediation config: {"placementId": "..."}
 */
public final class VunglePlacementConfig implements AdUnitConfig {

    final String placementId;

    /**
     * A missing placementId key surfaces as InvalidMediationConfigException, so a bad ad unit
     * fails while it is being parsed.
     */
    VunglePlacementConfig(JSONObject json) throws InvalidMediationConfigException {
        try {
            this.placementId = json.getString("placementId");
        } catch (JSONException e) {
            throw new InvalidMediationConfigException(e);
        }
    }
}
