/*
 * Turns Vungle's placement-based ad callbacks into the mediation layer's notifications for one ad
 * unit. Each callback ignores placements other than adUnitId, which the interstitial and rewarded
 * adapters set in configure. Matching events are forwarded through the AdEventListenerHelper
 * notify methods. Each callback catches any Throwable, logging and reporting it instead of letting
 * it propagate into the Vungle SDK.
 */
package com.bribetra.sdk.mediation.vungle;

import com.bribetra.sdk.mediation.AdAdapter;
import com.bribetra.sdk.mediation.AdEventListenerHelper;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.util.AdLog;
import com.bribetra.sdk.util.ErrorReportingHelper;
import com.vungle.publisher.VungleAdEventListener;

/**
 * Vungle Ad Event Listener
 */
public final class VungleEventListener extends AdEventListenerHelper implements VungleAdEventListener {


    /**
     * One listener is built per adapter, wrapping that adapter in the base helper.
     */
    public VungleEventListener(AdAdapter adapter) {
        super(adapter);
    }


    @Override
    public final void onAdEnd(String placement, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
        try {
            // Listeners are registered on the shared VunglePub, so they can receive events for
            // other placements; this check keeps each adapter to its own. A null placement throws,
            // and the catch reports it.
            if (placement.equals(this.adUnitId)) {
                // The order is click, then close, then reward; the reward is sent only when
                // wasSuccessfulView is true.
                if (wasCallToActionClicked) {
                    this.notifyClicked();
                }
                this.notifyClosed();
                if (wasSuccessfulView) {
                    this.notifyRewarded();
                }
            }
        } catch (Throwable e) {
            AdLog.error("VungleAdEventListenerHelper.onAdEnd", e);
            ErrorReportingHelper.report("VungleAdEventListenerHelper.onAdEnd", e);
        }
    }

    @Override
    public final void onAdStart(String placement) {
        try {
            if (placement.equals(this.adUnitId)) {
                this.notifyShown();
            }
        } catch (Throwable e) {
            AdLog.error("VungleAdEventListenerHelper.onAdStart", e);
            ErrorReportingHelper.report("VungleAdEventListenerHelper.onAdStart", e);
        }
    }

    @Override
    public final void onUnableToPlayAd(String placement, String reason) {
        try {
            if(placement.equals(this.adUnitId)) {
                // Vungle's reason text is passed through as the error detail under reason NETWORK.
                this.notifyError(MediationError.Reason.NETWORK, reason);
            }
        } catch (Throwable e) {
            AdLog.error("VungleAdEventListenerHelper.onUnableToPlayAd", e);
            ErrorReportingHelper.report("VungleAdEventListenerHelper.onUnableToPlayAd", e);
        }
    }

    @Override
    public final void onAdAvailabilityUpdate(String placement, boolean isAdAvailable) {
        try {
            if(placement.equals(this.adUnitId)) {
                // Available means loaded, and unavailable maps to NO_MORE_INVENTORY.
                // VungleLoadHelper reports placements whose init failed in the same way.
                if (isAdAvailable) {
                    this.notifyLoaded();
                } else {
                    this.notifyLoadFailed(MediationError.Reason.NO_MORE_INVENTORY);
                }
            }
        } catch (Throwable e) {
            AdLog.error("VungleAdEventListenerHelper.onAdAvailabilityUpdate", e);
            ErrorReportingHelper.report("VungleAdEventListenerHelper.onAdAvailabilityUpdate", e);
        }
    }
}
