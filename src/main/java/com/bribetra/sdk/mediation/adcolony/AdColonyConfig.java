/*
 * Parses a network's mediation JSON into the AdColony app id and its zone ids, the list that the
 * full-screen adapters check their zones against.
 */
package com.bribetra.sdk.mediation.adcolony;

import com.bribetra.sdk.exception.config.InvalidMediationConfigException;
import com.bribetra.sdk.mediation.NetworkConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * AdColony settings, from the network's mediation config: {"appId": "...", "zoneIds": ["..."]}
 */
public final class AdColonyConfig implements NetworkConfig {

    final String appId;
    final List<String> zoneIds = new ArrayList<String>();

    /**
     * Both keys are required; a missing one raises JSONException, which is rethrown as
     * InvalidMediationConfigException. Zone ids keep their JSON order, and an empty array yields
     * an empty list.
     */
    AdColonyConfig(JSONObject json) throws InvalidMediationConfigException {
        try {
            this.appId = json.getString("appId");
            JSONArray ids = json.getJSONArray("zoneIds");
            for (int i = 0; i < ids.length(); i++) {
                this.zoneIds.add(ids.getString(i));
            }
        } catch (JSONException e) {
            throw new InvalidMediationConfigException(e);
        }
    }
}
