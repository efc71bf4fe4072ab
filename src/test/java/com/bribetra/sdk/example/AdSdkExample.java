/*
 * Drives two mediation networks and the VAST media loader through plain calls and turns the
 * callbacks they make into text lines. For each network, mediation configures it from JSON and
 * builds an interstitial and a rewarded adapter. It gives each adapter an Events listener that
 * writes into one shared log, then loads, shows when ready and destroys the two in turn, running
 * the deliver hook after each step. The VAST part builds VastDocument suppliers, wraps each in an
 * AdResponse and lets a VastMediaLoader report to a VastResult, which collects the outcomes as
 * strings.
 */
package com.bribetra.sdk.example;

import android.graphics.Point;

import com.adcolony.sdk.AdColonyInterstitial;
import com.bribetra.sdk.mediation.AdAdapter;
import com.bribetra.sdk.mediation.MediationError;
import com.bribetra.sdk.mediation.MediationEventListener;
import com.bribetra.sdk.mediation.NetworkAdapter;
import com.bribetra.sdk.mediation.adcolony.AdColonyMediationAdapter;
import com.bribetra.sdk.mediation.interstitial.InterstitialAdAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedAdAdapter;
import com.bribetra.sdk.mediation.rewarded.RewardedAdListener;
import com.bribetra.sdk.mediation.vungle.VungleMediationAdapter;
import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.model.ad.asset.AdAssetType;
import com.bribetra.sdk.model.ad.asset.AdMetaDataAsset;
import com.bribetra.sdk.util.AssetUtil;
import com.bribetra.sdk.util.DisplayUtil;
import com.bribetra.sdk.util.display.DensityUtil;
import com.bribetra.sdk.vast.error.VastException;
import com.bribetra.sdk.vast.model.VastDocument;
import com.bribetra.sdk.vast.model.creative.DeliveryType;
import com.bribetra.sdk.vast.model.creative.LinearCreative;
import com.bribetra.sdk.vast.model.creative.MediaFile;
import com.bribetra.sdk.vast.model.node.VastLinearNode;
import com.bribetra.sdk.vast.model.node.VastNode;
import com.bribetra.sdk.video.vast.VastAdLoader;
import com.bribetra.sdk.video.vast.VastMediaLoader;
import com.vungle.publisher.VunglePub;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * Plays the ad SDK core's part with the stand-in networks of stubs/: configures Vungle and AdColony from JSON, loads
 * and shows an interstitial and a rewarded ad of each and prints the events that come back; then gives the VAST loader
 * ad responses and prints the chosen media or the error code. Runs on a plain JVM with android-all on the class path.
 */
public final class AdSdkExample {

    /**
     * Output order is fixed: all Vungle lines, then all AdColony lines, then the four VAST lines.
     */
    public static void main(String[] args) throws Exception {
        List<String> lines = new ArrayList<String>(vungle());
        lines.addAll(adColony());
        lines.addAll(vast());
        for (String line : lines) {
            System.out.println(line);
        }
    }

    /**
     * Passes vunglePub::deliver as the hook, so Vungle callbacks that are held back run only when
     * mediation calls it after load and after show.
     */
    public static List<String> vungle() throws Exception {
        VunglePub vunglePub = VunglePub.getInstance();
        // Set on the instance getInstance returns, so the shown ads report a click;
        // AdSdkExampleTest expects "clicked" for both Vungle ads.
        vunglePub.viewerClicks = true;
        return mediation(new VungleMediationAdapter(), "{appId: 'vungle-app', placementIds: ['INTER-1', 'REWARD-1']}",
                "placementId", "INTER-1", "REWARD-1", vunglePub::deliver);
    }

    /**
     * The AdColony classes on this class path call their listeners inside requestInterstitial and
     * show themselves, so the deliver hook has nothing to run and is empty.
     */
    public static List<String> adColony() throws Exception {
        // A static flag read by every AdColonyInterstitial.show, so it stays false for later runs
        // in the same JVM; here it keeps "clicked" out of the AdColony log.
        AdColonyInterstitial.viewerClicks = false;
        return mediation(new AdColonyMediationAdapter(), "{appId: 'adcolony-app', zoneIds: ['vz-inter', 'vz-reward']}",
                "zoneId", "vz-inter", "vz-reward", () -> { });
    }

    // deliver runs the callbacks the network holds back
    static List<String> mediation(NetworkAdapter network, String config, String key, String interstitialId,
                                  String rewardedId, Runnable deliver) throws Exception {
        // One list for both Events, so the returned log keeps interstitial lines before rewarded
        // lines, in the order the callbacks came.
        List<String> log = new ArrayList<String>();
        // The config uses unquoted names and single quotes, which org.json's lenient JSONObject
        // parser accepts; the context is null.
        network.configure(null, new JSONObject(config));
        InterstitialAdAdapter interstitial = network.createInterstitialAdapter(null);
        // key is the field name the network's ad unit config uses for its id, "placementId" for
        // Vungle and "zoneId" for AdColony.
        interstitial.configure(new JSONObject().put(key, interstitialId));
        // The prefix comes from getNetworkName, e.g. "Vungle interstitial", so lines from the two
        // ads and the two networks stay apart in one log.
        Events events = new Events(network.getNetworkName() + " interstitial", log);
        interstitial.setMediationEventListener(events);
        // The same Events object serves as the mediation listener and the display listener.
        interstitial.setInterstitialAdListener(events);
        RewardedAdAdapter rewarded = network.createRewardedAdapter(null);
        rewarded.configure(new JSONObject().put(key, rewardedId));
        events = new Events(network.getNetworkName() + " rewarded", log);
        rewarded.setMediationEventListener(events);
        // A rewarded listener also hears onRewarded, which the interstitial's Events never gets.
        rewarded.setRewardedAdListener(events);
        // The interstitial is loaded, shown and destroyed before the rewarded ad starts loading.
        for (AdAdapter ad : new AdAdapter[]{interstitial, rewarded}) {
            ad.loadAd();
            // isReady is asked only after deliver, so any availability callback the network held
            // back has already run.
            deliver.run();
            // A failed load leaves the ad not ready, so show is skipped; the failed-init test
            // expects only one "load failed" line per ad.
            if (ad.isReady()) {
                ad.show();
                // Runs the shown, clicked, closed and rewarded callbacks that show left pending.
                deliver.run();
            }
            // Reached whether or not the ad was shown.
            ad.destroy();
        }
        return log;
    }

    public static List<String> vast() {
        // The host's screen: a plain JVM has no display to ask.
        DisplayUtil.screenSize = new Point(1080, 1920);
        DensityUtil.density = 3f;
        // For this 1080x1920 screen at density 3, the test expects hd (1280x720) to be picked from
        // sd, big and hd.
        MediaFile hd = new MediaFile("https://cdn.example.com/ad-720.mp4", DeliveryType.PROGRESSIVE, "video/mp4", 2000, 1280, 720);
        MediaFile big = new MediaFile("https://cdn.example.com/ad-1440.mp4", DeliveryType.PROGRESSIVE, "video/mp4", 2500, 2560, 1440);
        MediaFile sd = new MediaFile("https://cdn.example.com/ad-360.mp4", DeliveryType.PROGRESSIVE, "video/mp4", 600, 640, 360);
        MediaFile stream = new MediaFile("https://cdn.example.com/live.mp4", DeliveryType.STREAMING, "video/mp4", 1500, 1280, 720);
        MediaFile flash = new MediaFile("https://cdn.example.com/ad.flv", DeliveryType.PROGRESSIVE, "video/x-flv", 800, 640, 360);
        // Each loadVast result is read as soon as selectMetaData returns, so a line holds only
        // what the listener heard by then.
        return Arrays.asList(
                "inline progressive: " + loadVast(inline(sd, big, hd)),
                "inline streaming: " + loadVast(inline(stream)),
                "wrapper: " + loadVast(wrapper("https://ads.example.com/vast/1", inline(sd))),
                "unsupported media: " + loadVast(inline(flash)));
    }

    /**
     * Returns a supplier, not a document: each get() builds a new VastDocument around one linear
     * creative holding mediaFiles in the given order.
     */
    public static Supplier<VastDocument> inline(final MediaFile... mediaFiles) {
        return () -> new VastDocument(new VastLinearNode(new LinearCreative(mediaFiles)));
    }

    public static Supplier<VastDocument> wrapper(final String adTagUri, final Supplier<VastDocument> wrapped) {
        return () -> {
            VastNode node = new VastNode(adTagUri, wrapped);
            node.getErrorUrls().add(adTagUri + "/error");
            return new VastDocument(node);
        };
    }

    // The loader's answer for a response holding the VAST document vast (none if null).
    public static String loadVast(Supplier<VastDocument> vast) {
        // With vast null the response gets no asset, and VastErrorCodeTest expects "error 900" for
        // that.
        AdResponse response = new AdResponse();
        if (vast != null) {
            response.addAsset(new AdMetaDataAsset(response, null, vast));
        }
        VastMediaLoader loader = new VastMediaLoader();
        VastResult result = new VastResult(loader, response);
        // The listener must be set before selectMetaData, because the loader reports to it during
        // that call.
        loader.setListener(result);
        loader.selectMetaData(response);
        // Outcomes are joined with "; "; the string is empty if the loader called neither
        // onMediaReady nor onError.
        return result.toString();
    }

    /**
     * Records each onMediaReady and onError call as one string, in call order; onComplete adds
     * nothing.
     */
    public static final class VastResult implements VastAdLoader.Listener {

        private final VastMediaLoader loader;
        private final AdResponse response;
        private final List<String> outcomes = new ArrayList<String>();

        public VastResult(VastMediaLoader loader, AdResponse response) {
            this.loader = loader;
            this.response = response;
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onMediaReady() {
            outcomes.add("ready " + AssetUtil.findAsset(response, AdAssetType.MEDIA)
                    + (loader.tryLoadMedia(response) ? "" : " (not loaded)"));
        }

        @Override
        public void onError(VastException e) {
            // Only the numeric VAST error code is kept, e.g. 403 when the one media file is a
            // video/x-flv.
            outcomes.add("error " + e.errorCode.code);
        }

        @Override
        public String toString() {
            return String.join("; ", outcomes);
        }
    }

    /**
     * One per ad: a name for the prefix and the shared log to append to, taking both the mediation
     * callbacks and the display callbacks.
     */
    public static final class Events implements MediationEventListener, RewardedAdListener {

        private final String name;
        private final List<String> log;

        public Events(String name, List<String> log) {
            this.name = name;
            this.log = log;
        }

        private void add(String event) {
            log.add(name + ": " + event);
        }

        @Override
        public void onLoaded(AdAdapter adapter) {
            add("loaded");
        }

        @Override
        public void onLoadFailed(AdAdapter adapter, MediationError.Reason reason) {
            // The reason prints as its enum name, e.g. "load failed NO_MORE_INVENTORY".
            add("load failed " + reason);
        }

        @Override
        public void onError(AdAdapter adapter, MediationError.Reason reason, String message) {
            // E.g. "error NETWORK expired" when Vungle cannot play a placement.
            add("error " + reason + " " + message);
        }

        @Override
        public void onShown() {
            add("shown");
        }

        @Override
        public void onClicked() {
            add("clicked");
        }

        @Override
        public void onClosed() {
            add("closed");
        }

        @Override
        public void onRewarded() {
            add("rewarded");
        }
    }
}
