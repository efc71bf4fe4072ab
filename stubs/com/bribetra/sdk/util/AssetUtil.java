// Stand-in for the ad SDK core's AssetUtil (stubs/): finds an ad response's assets by type.
package com.bribetra.sdk.util;

import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.model.ad.asset.AdAsset;
import com.bribetra.sdk.model.ad.asset.AdAssetType;

import java.util.ArrayList;
import java.util.List;

public final class AssetUtil {

    public static AdAsset findAsset(AdResponse response, AdAssetType type) {
        List<AdAsset> assets = findAssets(response, type, false);
        return assets.isEmpty() ? null : assets.get(0);
    }

    public static List<AdAsset> findAssets(AdResponse response, AdAssetType type, boolean requiredOnly) {
        List<AdAsset> found = new ArrayList<AdAsset>();
        for (AdAsset asset : response.getAssets()) {
            if (asset.type == type && (asset.required || !requiredOnly)) {
                found.add(asset);
            }
        }
        return found;
    }
}
