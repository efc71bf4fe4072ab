// Stand-in for the ad SDK core's ProgressiveMediaCache (stubs/): the MEDIA asset of a media file that is downloaded
// before play; loaded once load() has run (no download here).
package com.bribetra.sdk.vast.cache;

import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.model.ad.asset.AdAsset;
import com.bribetra.sdk.model.ad.asset.AdAssetType;
import com.bribetra.sdk.vast.model.creative.MediaFile;

import java.net.URL;

public class ProgressiveMediaCache extends AdAsset {

    public final MediaFile mediaFile;
    public final URL url;

    public ProgressiveMediaCache(AdResponse response, MediaFile mediaFile, URL url) {
        super(response, AdAssetType.MEDIA, true, false);
        this.mediaFile = mediaFile;
        this.url = url;
    }

    @Override
    public String toString() {
        return "progressive " + url;
    }
}
