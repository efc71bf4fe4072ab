/*
 * Checks AdSdkExample's event logs for Vungle, for Vungle with an empty app id and for AdColony,
 * and its four VAST outcomes, each list joined with "|" so one string comparison covers order and
 * content.
 */
package com.bribetra.sdk.example;

import com.bribetra.sdk.mediation.vungle.VungleMediationAdapter;
import com.vungle.publisher.VunglePub;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class AdSdkExampleTest {

    @Test
    public void vungleInitsOnLoadThenLoadsAndShowsBothAds() throws Exception {
        // Only the rewarded ad adds "rewarded", and it comes after "closed"; "clicked" appears
        // because vungle() sets viewerClicks.
        assertEquals("Vungle interstitial: loaded|Vungle interstitial: shown|Vungle interstitial: clicked|"
                + "Vungle interstitial: closed|Vungle rewarded: loaded|Vungle rewarded: shown|Vungle rewarded: clicked|"
                + "Vungle rewarded: closed|Vungle rewarded: rewarded", String.join("|", AdSdkExample.vungle()));
    }

    /**
     * No ad becomes ready, so neither is shown; each of the two loads reports its own
     * NO_MORE_INVENTORY failure and nothing else.
     */
    @Test
    public void vungleReportsAFailedInitAndRetriesItOnTheNextLoad() throws Exception {
        // Vungle refuses an empty app id, as a failed init (e.g. no network) would end
        assertEquals("Vungle interstitial: load failed NO_MORE_INVENTORY|Vungle rewarded: load failed NO_MORE_INVENTORY",
                String.join("|", AdSdkExample.mediation(new VungleMediationAdapter(),
                        "{appId: '', placementIds: ['INTER-2', 'REWARD-2']}", "placementId", "INTER-2", "REWARD-2",
                        VunglePub.getInstance()::deliver)));
    }

    @Test
    public void adColonyLoadsAndShowsBothAds() throws Exception {
        // Same sequence as Vungle but without "clicked", because adColony() clears
        // AdColonyInterstitial.viewerClicks.
        assertEquals("AdColony interstitial: loaded|AdColony interstitial: shown|AdColony interstitial: closed|"
                + "AdColony rewarded: loaded|AdColony rewarded: shown|AdColony rewarded: closed|AdColony rewarded: rewarded",
                String.join("|", AdSdkExample.adColony()));
    }

    @Test
    public void vastLoaderChoosesMediaOrReportsError() {
        // The wrapper case follows the ad tag to its inline document and picks its single sd file;
        // the lone video/x-flv file gives code 403.
        assertEquals("inline progressive: ready progressive https://cdn.example.com/ad-720.mp4|"
                + "inline streaming: ready streaming https://cdn.example.com/live.mp4|"
                + "wrapper: ready progressive https://cdn.example.com/ad-360.mp4|unsupported media: error 403",
                String.join("|", AdSdkExample.vast()));
    }
}
