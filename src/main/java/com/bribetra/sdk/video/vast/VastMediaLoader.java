/*
 * Turns an AdResponse's VAST META_DATA asset into a MEDIA asset and reports progress to the
 * inherited listener. selectMetaData picks a required, valid META_DATA asset and hands it to
 * resolveAsset. resolveAsset substitutes loaded wrapper documents into the parsed VAST document,
 * up to five levels deep. When some wrappers are still missing, it starts their loads and returns
 * so a later call can resume. Once no wrappers remain, the best-fitting media file of the first
 * linear creative becomes a streaming or progressive cache asset registered on the response.
 * Failures become a VastException, which is reported to the affected nodes' error URLs and to the
 * listener.
 */
package com.bribetra.sdk.video.vast;

import android.content.Context;
import android.graphics.Point;

import com.bribetra.sdk.media.video.tracking.TrackingReporter;
import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.model.ad.asset.AdAsset;
import com.bribetra.sdk.model.ad.asset.AdAssetType;
import com.bribetra.sdk.model.ad.asset.AdMetaDataAsset;
import com.bribetra.sdk.util.AdLog;
import com.bribetra.sdk.util.AssetUtil;
import com.bribetra.sdk.util.ContextProvider;
import com.bribetra.sdk.util.DisplayUtil;
import com.bribetra.sdk.util.display.DensityUtil;
import com.bribetra.sdk.vast.MediaFileSelector;
import com.bribetra.sdk.vast.VastWrapperResolver;
import com.bribetra.sdk.vast.cache.ProgressiveMediaCache;
import com.bribetra.sdk.vast.cache.StreamingMediaCache;
import com.bribetra.sdk.vast.error.VastErrorCode;
import com.bribetra.sdk.vast.error.VastException;
import com.bribetra.sdk.vast.model.VastDocument;
import com.bribetra.sdk.vast.model.creative.Creative;
import com.bribetra.sdk.vast.model.creative.DeliveryType;
import com.bribetra.sdk.vast.model.creative.LinearCreative;
import com.bribetra.sdk.vast.model.creative.Linearity;
import com.bribetra.sdk.vast.model.creative.MediaFile;
import com.bribetra.sdk.vast.model.node.VastLinearNode;
import com.bribetra.sdk.vast.model.node.VastNode;
import com.bribetra.sdk.vast.model.node.VastNodeType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Cette classe s'occupe de collecter, depuis l'AdResponse, tous les assets nécessaires au média.
 * Elle opère un parsing en deux temps :
 * - selectMetaData() s'occupe de sélectionner l'asset META_DATA
 * - resolveAsset(AdAsset) s'occupe de résoudre tous les MetaData asset pour arriver à l'ensemble des MEDIA assets.
 * <p/>
 * Elle est donc spécifiquement conçue pour des medias au format VAST.
 */
public final class VastMediaLoader extends VastAdLoader {

    /**
     * Sends the Error-<code> pings in resolveAsset's final catch; one instance is shared by every
     * resolution this loader runs.
     */
    private TrackingReporter reporter = new TrackingReporter(false, false);

    // ==============================================================================
    // METHODES PRIVEES
    // ==============================================================================

    private void registerAsset(AdResponse aAdResponse, AdAsset aAsset) {
        // The listener gets onComplete on every registration: once per wrapper whose load is
        // started, and once for the chosen media cache.
        aAdResponse.addAsset(aAsset);
        this.listener.onComplete();
    }

    // ==============================================================================
    // METHODES PUBLIQUES - ADLOADER
    // ==============================================================================

    @Override
    public final void selectMetaData(AdResponse aAdResponse) {
        // Liste des assets correspondants au type voulu
        List<AdAsset> assets = new ArrayList<AdAsset>();

        // Only required, valid META_DATA assets qualify; optional ones are skipped even when
        // valid.
        for (AdAsset a : aAdResponse.getAssets()) {
            if (a.type == AdAssetType.META_DATA && a.required && a.isValid()) {
                assets.add(a);
                // On ne considère que les assets obligatoires ; l'asset type META_DATA unique ici utilisé est obligatoire.
            }
        }

        // With no qualifying asset the error goes straight to the listener, with no error-URL
        // pings because no VAST nodes exist yet; otherwise only the first match is resolved and
        // any others are ignored.
        if (assets.isEmpty()) {
            this.listener.onError(new VastException(VastErrorCode.UNDEFINED_ERROR));
        } else {
            this.resolveAsset(assets.get(0));
        }
    }

    @Override
    public final boolean tryLoadMedia(AdResponse aAdResponse) {
        // Returns false when the response has no MEDIA asset; otherwise the result of isAssetLoaded
        // for that asset.
        AdAsset mediaAsset = AssetUtil.findAsset(aAdResponse, AdAssetType.MEDIA);
        if (mediaAsset == null) {
            return false;
        }


        return isAssetLoaded(mediaAsset);
    }

    /**
     * La méthode résout un asset META_DATA jusqu'à obtenir l'asset MEDIA.
     * <p/>
     * Les wrappers de la VAST sont résolus sur au plus 5 niveaux ; tant que des wrappers restent à charger, leur
     * chargement est lancé et la résolution reprend plus tard.<br/>
     * Ensuite le meilleur <MediaFile> de l'élément <Linear> est retenu et converti en asset MEDIA, en streaming ou
     * en progressive.
     */
    @Override
    public final void resolveAsset(AdAsset aAsset) {
        // A MEDIA asset needs no resolution, so this branch is the exit when the streaming or
        // progressive cases below call resolveAsset again with an asset of MEDIA type.
        if (aAsset.type == AdAssetType.MEDIA) {
            this.listener.onMediaReady();
            return;
        }

        // Beyond the type check, only the passed asset's response is used: the META_DATA asset is
        // looked up again in that response, so the first valid one is resolved whichever asset was
        // passed.
        AdResponse parentAdResponse = aAsset.response;

        try {
            AdMetaDataAsset adAsset = null;
            for (AdAsset asset : AssetUtil.findAssets(parentAdResponse, AdAssetType.META_DATA, true)) {
                if (asset.isValid()) {
                    adAsset = (AdMetaDataAsset) asset;
                    break;
                }
            }

            // Thrown inside the outer try, so the final catch still reports it to the listener.
            if (adAsset == null) {
                throw new VastException(VastErrorCode.UNDEFINED_ERROR);
            }
            VastWrapperResolver resolver = new VastWrapperResolver(parentAdResponse,
                    VastWrapperResolver.parseDocument(adAsset));

            resolver.pendingWrappers = resolver.document.getNodesOfType(VastNodeType.WRAPPER);
            // level counts substitution rounds and restarts at 1 on each call, because the
            // document is parsed again from the META_DATA asset and already-loaded wrappers are
            // substituted again on each resume; the limit therefore bounds nesting depth. Example:
            // two nested wrappers, both loaded, use rounds 1 and 2 and leave level at 3 with
            // nothing pending.
            int level = 1;
            try {
                for (; !resolver.pendingWrappers.isEmpty() && level <= 5; level++) {
                    int loadedCount = 0;
                    for (VastNode wrapper : resolver.pendingWrappers) {
                        if (isAssetLoaded(resolver.getWrapperAsset(wrapper))) {
                            loadedCount++;
                        }
                    }
                    // When no pending wrapper is loaded yet, each one is registered and its load
                    // started, then the walk stops until a later call resumes from the root.
                    if (loadedCount == 0) {
                        // Aucun wrapper n'est encore chargé : on lance leur chargement.
                        for (VastNode wrapper : resolver.pendingWrappers) {
                            AdAsset wrapperAsset = resolver.getWrapperAsset(wrapper);
                            registerAsset(resolver.response, wrapperAsset);
                            tryLoadAsset(wrapperAsset);
                        }
                        break;
                    }
                    // Some but not all wrappers are ready, so nothing is substituted and the
                    // method waits for the rest.
                    if (loadedCount != resolver.pendingWrappers.size()) {
                        break;
                    }
                    // Tous les wrappers sont chargés : on les remplace par les noeuds qu'ils contiennent, en y
                    // reportant les URLs d'erreur, d'impression et de tracking du wrapper.
                    for (VastNode wrapper : resolver.pendingWrappers) {
                        VastDocument document = resolver.document;
                        // The wrapper is removed before its children are added, so the merged
                        // document holds the wrapped nodes in its place.
                        document.getNodes().remove(wrapper);
                        VastDocument wrappedDocument = VastWrapperResolver.parseDocument(
                                resolver.getWrapperAsset(wrapper));
                        for (VastNode node : wrappedDocument.getNodes()) {
                            // Each node of the wrapped document inherits the wrapper's error and
                            // impression URLs, and each of its linear creatives inherits the
                            // tracking events and click-tracking URLs of every linear creative in
                            // the wrapper, so those URLs travel with the node.
                            node.getErrorUrls().addAll(wrapper.getErrorUrls());
                            node.getImpressionUrls().addAll(wrapper.getImpressionUrls());
                            for (Creative creative : wrapper.getAllCreatives()) {
                                if (creative.getLinearity() == Linearity.LINEAR) {
                                    LinearCreative wrapperCreative = (LinearCreative) creative;
                                    for (Creative nodeCreative : node.getCreatives(Linearity.LINEAR)) {
                                        LinearCreative linearCreative = (LinearCreative) nodeCreative;
                                        linearCreative.getTrackingEvents().addAll(wrapperCreative.getTrackingEvents());
                                        linearCreative.getClickTrackingUrls()
                                                .addAll(wrapperCreative.getClickTrackingUrls());
                                    }
                                }
                            }
                        }
                        document.getNodes().addAll(wrappedDocument.getNodes());
                    }
                    // Wrappers brought in by the wrapped documents become the next round's pending
                    // list.
                    resolver.pendingWrappers = resolver.document.getNodesOfType(VastNodeType.WRAPPER);
                }
            } catch (MalformedURLException lE) {
                // Malformed wrapper URLs map to GENERAL_WRAPPER_ERROR.
                throw new VastException(VastErrorCode.GENERAL_WRAPPER_ERROR);
            } catch (Exception lE) {
                // Any other exception, including a VastException raised inside this block, is
                // logged and reported as UNDEFINED_ERROR.
                AdLog.error("Exception thrown while resolving vast wrapper.", lE);
                throw new VastException(VastErrorCode.UNDEFINED_ERROR, lE);
            }

            // Both conditions hold only when wrappers remain after the fifth round, which leaves
            // level at 6; a break inside the loop always leaves level at 5 or less.
            if (!resolver.pendingWrappers.isEmpty() && level > 5) {
                throw new VastException(VastErrorCode.WRAPPER_LIMIT_REACHED, resolver.pendingWrappers);
            }
            if (!resolver.pendingWrappers.isEmpty()) {
                // Des wrappers sont encore en cours de chargement.
                return;
            }

            List<VastNode> linearNodes = resolver.document.getNodesOfType(VastNodeType.LINEAR);

            VastLinearNode linear = null;
            // Only the first node with a linear creative is used; if none has one, a
            // TRAFFICKING_ERROR is reported against all linear-type nodes.
            for (VastNode v : linearNodes) {
                if (v.hasLinearity(Linearity.LINEAR)) {
                    linear = (VastLinearNode) v;
                    break;
                }
            }
            if (linear == null) {
                throw new VastException(VastErrorCode.TRAFFICKING_ERROR, linearNodes);
            }

            List<Creative> linearCreatives = linear.getCreatives(Linearity.LINEAR);
            // A node that passes hasLinearity but yields no linear creatives is reported as
            // EXPECTING_DIFFERENT_LINEARITY; otherwise only the first linear creative is
            // considered.
            if (linearCreatives.isEmpty()) {
                throw new VastException(VastErrorCode.EXPECTING_DIFFERENT_LINEARITY, linear);
            }
            LinearCreative lCreative = (LinearCreative) linearCreatives.get(0);

            // Screen size and density, together with the ad unit, drive the media-file filtering
            // and ranking below.
            Context ctx = ContextProvider.get();
            Point size = DisplayUtil.getScreenSize(ctx);
            float densityDpi = DensityUtil.getDensity(ctx);

            MediaFileSelector selector = new MediaFileSelector(resolver.metaData.adUnit, size.x, size.y, densityDpi);
            List<MediaFileSelector.Candidate> aCandidates = selector.toCandidates(lCreative.getMediaFiles());
            // The three filters prune the candidate list in this order; if none survive,
            // UNSUPPORTED_MEDIA_FILES is reported on the linear node.
            selector.filterByMimeType(aCandidates);
            selector.filterByBitrate(aCandidates);
            selector.filterBySize(aCandidates);

            if (aCandidates.isEmpty()) {
                throw new VastException(VastErrorCode.UNSUPPORTED_MEDIA_FILES, linear);
            }

            // After sorting with the selector's comparator, the first candidate is the one chosen.
            Collections.sort(aCandidates, selector.comparator);

            MediaFile winningMedia = aCandidates.get(0).mediaFile;
            if (winningMedia == null) {
                throw new VastException(VastErrorCode.UNSUPPORTED_MEDIA_FILES);
            }

            // The delivery type decides the cache: a streaming asset is resolved again right away,
            // while a progressive one is first offered to tryLoadAsset.
            if (winningMedia.getDeliveryType() == DeliveryType.STREAMING) {
                try {
                    URL url = new URL(winningMedia.getUrl());
                    StreamingMediaCache loader = new StreamingMediaCache(
                            parentAdResponse,
                            winningMedia,
                            url
                    );
                    registerAsset(parentAdResponse, loader);
                    this.resolveAsset(loader);

                } catch (MalformedURLException lE) {
                    // A malformed media URL is reported as XML_PARSING_ERROR, the same code used
                    // when the delivery type is neither streaming nor progressive.
                    AdLog.error("MediaFile URL is malformed.", lE);
                    throw new VastException(VastErrorCode.XML_PARSING_ERROR, lE);
                }
            } else if (winningMedia.getDeliveryType() == DeliveryType.PROGRESSIVE) {
                try {
                    URL url = new URL(winningMedia.getUrl());
                    ProgressiveMediaCache loader = new ProgressiveMediaCache(
                            parentAdResponse,
                            winningMedia,
                            url
                    );

                    registerAsset(parentAdResponse, loader);
                    // Resolution continues from here only when tryLoadAsset returns false.
                    if (!this.tryLoadAsset(loader)) {
                        this.resolveAsset(loader);
                    }

                } catch (MalformedURLException lE) {
                    AdLog.error("MediaFile URL is malformed.", lE);
                    throw new VastException(VastErrorCode.XML_PARSING_ERROR, lE);
                } catch (Exception lE) {
                    // Any other failure while setting up the progressive cache is logged and
                    // reported as UNDEFINED_ERROR.
                    AdLog.error("Exception thrown while caching progressive media file.", lE);
                    throw new VastException(VastErrorCode.UNDEFINED_ERROR, lE);
                }
            } else {
                // This error carries the creative's response and a message instead of VAST nodes.
                throw new VastException(
                        VastErrorCode.XML_PARSING_ERROR,
                        winningMedia.creative.response,
                        "No progressive or streaming media in VAST document."
                );
            }

        } catch (VastException lE) {
            // Each VAST node carried by the exception gets an "Error-" plus error-code report on
            // its own error URLs before the listener is told of the failure.
            for (VastNode vn : lE.data) {
                this.reporter.report(
                        "Error-" + lE.errorCode.code,
                        vn.getErrorUrls(), null, null
                );
            }
            this.listener.onError(lE);
        }
    }

}
