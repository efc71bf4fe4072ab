// Stand-in for AdColony 3's AdColonyInterstitial (stubs/): a filled ad of one zone. show() plays it at once: opened,
// a click when viewerClicks is set, watched to its end (a successful reward), closed. It plays once.
package com.adcolony.sdk;

public class AdColonyInterstitial {

    public static boolean viewerClicks = false;
    private final String zoneId;
    private AdColonyInterstitialListener listener;

    AdColonyInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        this.zoneId = zoneId;
        this.listener = listener;
    }

    public boolean show() {
        AdColonyInterstitialListener l = listener;
        if (l == null) {
            return false;
        }
        listener = null;
        l.onOpened(this);
        if (viewerClicks) {
            l.onClicked(this);
        }
        if (AdColony.rewardListener != null) {
            AdColony.rewardListener.onReward(new AdColonyReward(zoneId, true));
        }
        l.onClosed(this);
        return true;
    }

    public boolean destroy() {
        listener = null;
        return true;
    }
}
