// Stand-in for AdColony 3's AdColony (stubs/): keeps the zones and the app options set up by configure or
// setAppOptions (the options stay null until then) and fills at once each interstitial request for one of those zones;
// no network, no video.
package com.adcolony.sdk;

import android.app.Activity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AdColony {

    static AdColonyRewardListener rewardListener = null;
    private static AdColonyAppOptions appOptions = null;
    private static List<String> zones = Collections.emptyList();

    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        if (appId == null || appId.isEmpty()) {
            return false;
        }
        if (appOptions == null) {
            appOptions = new AdColonyAppOptions();
        }
        zones = Arrays.asList(zoneIds);
        return true;
    }

    public static AdColonyAppOptions getAppOptions() {
        return appOptions;
    }

    public static boolean setAppOptions(AdColonyAppOptions options) {
        appOptions = options;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (appOptions == null) {
            return false;
        }
        if (zones.contains(zoneId)) {
            listener.onRequestFilled(new AdColonyInterstitial(zoneId, listener));
        } else {
            listener.onRequestNotFilled(new AdColonyZone());
        }
        return true;
    }
}
