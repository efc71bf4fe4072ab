// Stand-in for the ad SDK core's AdAssetType (stubs/): what an asset of an ad response holds.
package com.bribetra.sdk.model.ad.asset;

public enum AdAssetType {
    META_DATA, MEDIA
}
