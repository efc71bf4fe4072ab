// Stand-in for the ad SDK core's TrackingReporter (stubs/): would call each tracking URL of an event; with no network
// here it records every call as "event url" in pings.
package com.bribetra.sdk.media.video.tracking;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class TrackingReporter {

    public static final List<String> pings = new ArrayList<String>();

    public TrackingReporter(boolean async, boolean retry) {
    }

    public void report(String event, Collection<String> urls, Map<String, String> macros, Long playheadMillis) {
        for (String url : urls) {
            pings.add(event + " " + url);
        }
    }
}
