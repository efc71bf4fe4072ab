// Stand-in for the ad SDK core's AdMetaDataAsset (stubs/): a VAST document of an ad response. In place of the XML it
// carries a builder of the document. The response's own document (no URL) is required and here at once; a wrapped
// one is fetched from its URL when loaded.
package com.bribetra.sdk.model.ad.asset;

import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.vast.model.VastDocument;

import java.net.URL;
import java.util.function.Supplier;

public class AdMetaDataAsset extends AdAsset {

    public final URL url;
    public final Supplier<VastDocument> vast;
    public String adUnit = null;

    public AdMetaDataAsset(AdResponse response, URL url, Supplier<VastDocument> vast) {
        super(response, AdAssetType.META_DATA, url == null, url == null);
        this.url = url;
        this.vast = vast;
    }
}
