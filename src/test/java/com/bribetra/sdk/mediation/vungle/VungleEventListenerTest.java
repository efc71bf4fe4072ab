/*
 * Feeds Vungle placement callbacks to a VungleEventListener bound to placement P1 and checks that
 * only P1's events reach Events, in order.
 */
package com.bribetra.sdk.mediation.vungle;

import com.bribetra.sdk.example.AdSdkExample;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class VungleEventListenerTest {

    @Test
    public void forwardsOnlyItsPlacementsEventsInOrder() {
        List<String> log = new ArrayList<String>();
        AdSdkExample.Events events = new AdSdkExample.Events("ad", log);
        // The adapter is null and the fields are set directly, so only the listener's own mapping
        // is tested.
        VungleEventListener listener = new VungleEventListener(null);
        listener.adUnitId = "P1";
        listener.mediationEventListener = events;
        listener.setRewardedAdListener(events);
        // P2's three callbacks produce nothing; P1's produce loaded, shown, then clicked, closed
        // and rewarded for onAdEnd with both flags true.
        for (String placement : new String[]{"P2", "P1"}) {
            listener.onAdAvailabilityUpdate(placement, true);
            listener.onAdStart(placement);
            listener.onAdEnd(placement, true, true);
        }
        // With both flags false, onAdEnd gives only "closed".
        listener.onAdEnd("P1", false, false);
        listener.onUnableToPlayAd("P1", "expired");
        listener.onAdAvailabilityUpdate("P1", false);
        assertEquals(Arrays.asList("ad: loaded", "ad: shown", "ad: clicked", "ad: closed", "ad: rewarded", "ad: closed",
                "ad: error NETWORK expired", "ad: load failed NO_MORE_INVENTORY"), log);
    }
}
