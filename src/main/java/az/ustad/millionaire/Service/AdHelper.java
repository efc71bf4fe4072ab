/*
 * Each call decides whether a full-screen ad is shown and from which network, then reports through
 * the AdCallback set beforehand. A bought ad removal, or a placement counter that has not come
 * round, ends at once in onPopupClosed. Otherwise the placement selects the ConfigHelper flags.
 * AdMob is tried first, then the second network's popup, and if neither is enabled the call simply
 * closes. The two banner methods only switch a banner and its container between visible and gone.
 */
package az.ustad.millionaire.Service;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import az.ustad.millionaire.Util.ConfigHelper;

import com.bribetra.sdk.BannerView;
import com.bribetra.sdk.BribeTra;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Shows one popup ad every "frequency" calls per placement (0 = now) and always ends in a
 * callback: onPopupClosed when the ad closes or none is shown, onNotReward when a "video" is not
 * watched to its end.
 */
public class AdHelper {

    private Activity activity;
    private AdCallback adCallback;

    public interface AdCallback {
        void onPopupClosed();

        void onNotReward();
    }

    public AdHelper(Activity activity) {
        this.activity = activity;
    }

    public void setAdCallback(AdCallback adCallback) {
        this.adCallback = adCallback;
    }

    public void ShowAdPopup(String placement, int frequency) {
        // The current callback is captured, so a later setAdCallback does not redirect the end of
        // this popup.
        final AdCallback callback = adCallback;
        if (BillingHelper.GetCurrentStatus().IsBuyRemoveAd
                || (frequency != 0 && !UtilHelper.Counter("AdCounter_" + placement, frequency))) {
            callback.onPopupClosed();
            return;
        }

        boolean admob, adin;
        // The "video" placement never uses AdMob; either of its two flags enables the second
        // network.
        if (placement.equals("video")) {
            admob = false;
            adin = ConfigHelper.QRefreshAdinVideo || ConfigHelper.QRefreshAdinVideo2;
        } else if (placement.equals("game")) {
            admob = ConfigHelper.QRefreshAdmobPopup || ConfigHelper.QRefreshAdmobPopup2;
            adin = ConfigHelper.QRefreshAdinPopup || ConfigHelper.QRefreshAdinPopup2;
        } else {
            // Any placement other than "video" and "game" uses the general popup flags.
            admob = ConfigHelper.AdmobPopup;
            adin = ConfigHelper.AdinPopup;
        }

        if (admob) {
            ShowAdmobPopup(callback);
        } else if (adin) {
            // Whether the ad was watched to its end matters only for "video"; every other
            // placement always gets onPopupClosed.
            final boolean isVideo = placement.equals("video");
            BribeTra.showAd(new BribeTra.AdDisplayListener() {
                @Override
                public void onAdClosed(boolean completed) {
                    if (isVideo && !completed)
                        callback.onNotReward();
                    else
                        callback.onPopupClosed();
                }
            });
        } else {
            callback.onPopupClosed();
        }
    }

    /**
     * A new interstitial is built for each popup and shown as soon as it has loaded. onPopupClosed
     * follows only when the ad is closed.
     */
    private void ShowAdmobPopup(final AdCallback callback) {
        final InterstitialAd interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(UtilHelper.settings.AdmobPopupId);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                callback.onPopupClosed();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Only visibility is set here: the AdView and its container are shown or hidden together by
     * ConfigHelper.AdmobBanner.
     */
    public void setBanner(RelativeLayout layout, AdView adView) {
        adView.setVisibility(ConfigHelper.AdmobBanner ? View.VISIBLE : View.GONE);
        layout.setVisibility(ConfigHelper.AdmobBanner ? View.VISIBLE : View.GONE);
    }

    public void setBannerAd(RelativeLayout layout, BannerView bannerView) {
        bannerView.setVisibility(ConfigHelper.AdinBanner ? View.VISIBLE : View.GONE);
        layout.setVisibility(ConfigHelper.AdinBanner ? View.VISIBLE : View.GONE);
    }
}
