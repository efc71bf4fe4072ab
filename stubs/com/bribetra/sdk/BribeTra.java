// Stand-in for the ad SDK core's entry point BribeTra (stubs/): keeps the app key and plays an ad
// that opens and closes on the main thread; no network. Without an app key no ad is served, so a
// rewarded video reports that it was not watched to its end.
package com.bribetra.sdk;

import android.os.Handler;
import android.os.Looper;

public class BribeTra {

    public interface AdDisplayListener {
        void onAdClosed(boolean completed);
    }

    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void showAd(final AdDisplayListener listener) {
        final boolean completed = appKey != null && appKey.length() > 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdClosed(completed);
            }
        });
    }
}
