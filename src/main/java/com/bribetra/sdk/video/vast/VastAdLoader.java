package com.bribetra.sdk.video.vast;

import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.model.ad.asset.AdAsset;
import com.bribetra.sdk.vast.error.VastException;

/**
 * Base of the loaders that collect, from an AdResponse, the assets an ad needs. A started asset load resumes the
 * resolution with that asset once it has ended.
 */
public abstract class VastAdLoader {

    public interface Listener {

        // An asset was added to the response.
        void onComplete();

        void onMediaReady();

        void onError(VastException e);
    }

    protected Listener listener = null;

    public final void setListener(Listener listener) {
        this.listener = listener;
    }

    public abstract void selectMetaData(AdResponse aAdResponse);

    public abstract boolean tryLoadMedia(AdResponse aAdResponse);

    public abstract void resolveAsset(AdAsset aAsset);

    /**
     * True when the asset is loaded.
     */
    protected final boolean isAssetLoaded(AdAsset aAsset) {
        return aAsset.loaded;
    }

    /**
     * Loads an asset that is not loaded yet and then resumes the resolution with it; false when there was nothing to
     * load.
     */
    protected final boolean tryLoadAsset(AdAsset aAsset) {
        if (aAsset.loaded) {
            return false;
        }
        aAsset.load();
        resolveAsset(aAsset);
        return true;
    }
}
