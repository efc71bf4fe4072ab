// Stand-in for the ad SDK core's AdResponse (stubs/): an ad server answer, the list of its assets.
package com.bribetra.sdk.model.ad;

import com.bribetra.sdk.model.ad.asset.AdAsset;

import java.util.ArrayList;
import java.util.List;

public class AdResponse {

    private final List<AdAsset> assets = new ArrayList<AdAsset>();

    public void addAsset(AdAsset asset) {
        assets.add(asset);
    }

    public List<AdAsset> getAssets() {
        return assets;
    }
}
