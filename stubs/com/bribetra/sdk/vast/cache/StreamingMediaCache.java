// Stand-in for the ad SDK core's StreamingMediaCache (stubs/): the MEDIA asset of a media file streamed at play time,
// so there is nothing to load before.
package com.bribetra.sdk.vast.cache;

import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.model.ad.asset.AdAsset;
import com.bribetra.sdk.model.ad.asset.AdAssetType;
import com.bribetra.sdk.vast.model.creative.MediaFile;

import java.net.URL;

public class StreamingMediaCache extends AdAsset {

    public final MediaFile mediaFile;
    public final URL url;

    public StreamingMediaCache(AdResponse response, MediaFile mediaFile, URL url) {
        super(response, AdAssetType.MEDIA, true, true);
        this.mediaFile = mediaFile;
        this.url = url;
    }

    @Override
    public String toString() {
        return "streaming " + url;
    }
}
