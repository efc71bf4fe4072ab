/*
 * Parses a network's mediation JSON into the Vungle settings shared by all placements, and maps
 * the orientation name to the Vungle SDK's constant.
 */
package com.bribetra.sdk.mediation.vungle;

import com.bribetra.sdk.exception.config.InvalidMediationConfigException;
import com.bribetra.sdk.mediation.NetworkConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Vungle settings shared by all placements, from the network's mediation config:
 * {"appId": "...", "placementIds": ["..."], "orientation": "AUTO_ROTATE", "muted": true, "backButtonImmediatelyEnabled": true}
 */
public final class VungleConfig implements NetworkConfig {

    /**
     * These are the names accepted in the "orientation" key; each holds the matching
     * com.vungle.publisher.Orientation value.
     */
    public enum Orientation {
        MATCH_VIDEO(com.vungle.publisher.Orientation.matchVideo),
        AUTO_ROTATE(com.vungle.publisher.Orientation.autoRotate);

        final com.vungle.publisher.Orientation vungleOrientation;

        Orientation(com.vungle.publisher.Orientation vungleOrientation) {
            this.vungleOrientation = vungleOrientation;
        }
    }

    final String appId;
    final String[] placementIds;
    final Orientation orientation;
    final boolean muted;
    final boolean backButtonImmediatelyEnabled;

    VungleConfig(JSONObject json) throws InvalidMediationConfigException {
        try {
            this.appId = json.getString("appId");
            JSONArray ids = json.getJSONArray("placementIds");
            // Sized from the array first, so it holds exactly the JSON's ids in order; an empty
            // JSON array gives an empty array.
            this.placementIds = new String[ids.length()];
            for (int i = 0; i < ids.length(); i++) {
                this.placementIds[i] = ids.getString(i);
            }
            // The name must match a constant exactly: an absent key gives MATCH_VIDEO, while a
            // lower-case "auto_rotate" makes valueOf throw IllegalArgumentException, which the
            // catch below rewraps.
            this.orientation = Orientation.valueOf(json.optString("orientation", "MATCH_VIDEO"));
            // optBoolean gives false when the key is absent.
            this.muted = json.optBoolean("muted");
            this.backButtonImmediatelyEnabled = json.optBoolean("backButtonImmediatelyEnabled");
        } catch (JSONException | IllegalArgumentException e) {
            throw new InvalidMediationConfigException(e);
        }
    }
}
