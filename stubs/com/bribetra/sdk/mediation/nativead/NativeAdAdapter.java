// Stand-in for the ad SDK core's NativeAdAdapter (stubs/): a network's native ad (no network here has one).
package com.bribetra.sdk.mediation.nativead;

public interface NativeAdAdapter {
}
