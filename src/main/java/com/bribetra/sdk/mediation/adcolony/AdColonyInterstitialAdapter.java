/*
 * Interstitial flavour of the AdColony full-screen adapter; it adds only the hook that passes the
 * interstitial listener to the shared event helper.
 */
package com.bribetra.sdk.mediation.adcolony;

import com.bribetra.sdk.mediation.interstitial.InterstitialAdAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdListener;

/**
 * AdColony Interstitial Ad Adapter
 */
public final class AdColonyInterstitialAdapter extends AdColonyFullscreenAdapter implements InterstitialAdAdapter {

    public AdColonyInterstitialAdapter(AdColonyMediationAdapter provider) {
        super(provider);
    }

    @Override
    public final void setInterstitialAdListener(InterstitialAdListener listener) {
        // Events raised by the base class reach this listener through the helper.
        this.listener.setInterstitialAdListener(listener);
    }
}
