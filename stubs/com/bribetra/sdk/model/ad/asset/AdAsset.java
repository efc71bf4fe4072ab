// Stand-in for the ad SDK core's AdAsset (stubs/): one part of an ad response; valid until it expires, loaded once
// its content is here. load() stands for the download: no network, it only marks the asset loaded.
package com.bribetra.sdk.model.ad.asset;

import com.bribetra.sdk.model.ad.AdResponse;

public class AdAsset {

    public final AdResponse response;
    public final AdAssetType type;
    public final boolean required;
    public boolean loaded;
    public boolean expired = false;

    public AdAsset(AdResponse response, AdAssetType type, boolean required, boolean loaded) {
        this.response = response;
        this.type = type;
        this.required = required;
        this.loaded = loaded;
    }

    public boolean isValid() {
        return !expired;
    }

    public void load() {
        loaded = true;
    }
}
