// Stand-in for the Facebook SDK's AccessTokenTracker (stubs/): tracks from construction on and is told on the main
// thread each time the current AccessToken changes.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        trackers.add(this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void stopTracking() {
        trackers.remove(this);
    }

    static void notifyChanged(final AccessToken oldAccessToken, final AccessToken currentAccessToken) {
        for (final AccessTokenTracker tracker : new ArrayList<AccessTokenTracker>(trackers))
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
                }
            });
    }
}
