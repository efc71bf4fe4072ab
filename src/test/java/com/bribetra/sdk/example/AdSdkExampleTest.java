package com.bribetra.sdk.example;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AdSdkExampleTest {

    @Test
    public void vungleInitsOnLoadThenLoadsAndShowsBothAds() throws Exception {
        assertEquals("Vungle interstitial: loaded|Vungle interstitial: shown|Vungle interstitial: clicked|"
                + "Vungle interstitial: closed|Vungle rewarded: loaded|Vungle rewarded: shown|Vungle rewarded: clicked|"
                + "Vungle rewarded: closed|Vungle rewarded: rewarded", String.join("|", AdSdkExample.vungle()));
    }

    @Test
    public void adColonyLoadsAndShowsBothAds() throws Exception {
        assertEquals("AdColony interstitial: loaded|AdColony interstitial: shown|AdColony interstitial: closed|"
                + "AdColony rewarded: loaded|AdColony rewarded: shown|AdColony rewarded: closed|AdColony rewarded: rewarded",
                String.join("|", AdSdkExample.adColony()));
    }

    @Test
    public void vastLoaderChoosesMediaOrReportsError() {
        assertEquals("inline progressive: ready progressive https://cdn.example.com/ad-720.mp4|"
                + "inline streaming: ready streaming https://cdn.example.com/live.mp4|"
                + "wrapper: ready progressive https://cdn.example.com/ad-360.mp4|unsupported media: error 403",
                String.join("|", AdSdkExample.vast()));
    }
}
