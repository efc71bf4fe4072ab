// Stand-in for the ad SDK core's BannerAdAdapter (stubs/): a network's banner ad (no network here has one).
package com.bribetra.sdk.mediation.banner;

public interface BannerAdAdapter {
}
