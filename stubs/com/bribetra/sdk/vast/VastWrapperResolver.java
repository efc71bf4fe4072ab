// Stand-in for the ad SDK core's VastWrapperResolver (stubs/): holds a VAST document being resolved and the asset of
// each of its wrappers. "Parsing" runs the document builder an AdMetaDataAsset carries: no XML.
package com.bribetra.sdk.vast;

import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.model.ad.asset.AdAsset;
import com.bribetra.sdk.model.ad.asset.AdAssetType;
import com.bribetra.sdk.model.ad.asset.AdMetaDataAsset;
import com.bribetra.sdk.util.AssetUtil;
import com.bribetra.sdk.vast.model.VastDocument;
import com.bribetra.sdk.vast.model.node.VastNode;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class VastWrapperResolver {

    public final AdResponse response;
    public final VastDocument document;
    public final AdMetaDataAsset metaData;
    public List<VastNode> pendingWrappers = null;

    public VastWrapperResolver(AdResponse response, VastDocument document) {
        this.response = response;
        this.document = document;
        this.metaData = (AdMetaDataAsset) AssetUtil.findAsset(response, AdAssetType.META_DATA);
    }

    public static VastDocument parseDocument(AdAsset asset) {
        return ((AdMetaDataAsset) asset).vast.get();
    }

    // The response's asset for the wrapper's ad tag URI, else a new one, not loaded yet.
    public AdAsset getWrapperAsset(VastNode wrapper) throws MalformedURLException {
        URL url = new URL(wrapper.adTagUri);
        for (AdAsset asset : response.getAssets()) {
            if (asset instanceof AdMetaDataAsset && url.toString().equals(String.valueOf(((AdMetaDataAsset) asset).url))) {
                return asset;
            }
        }
        return new AdMetaDataAsset(response, url, wrapper.wrapped);
    }
}
