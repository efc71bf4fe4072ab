/*
 * Runs AdSdkExample's VAST helpers on broken or over-deep documents and checks the error code the
 * loader reports and the error URLs it calls through TrackingReporter.
 */
package com.bribetra.sdk.video.vast;

import android.graphics.Point;

import com.bribetra.sdk.example.AdSdkExample;
import com.bribetra.sdk.media.video.tracking.TrackingReporter;
import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.model.ad.asset.AdMetaDataAsset;
import com.bribetra.sdk.util.DisplayUtil;
import com.bribetra.sdk.vast.model.VastDocument;
import com.bribetra.sdk.vast.model.creative.DeliveryType;
import com.bribetra.sdk.vast.model.creative.MediaFile;
import com.bribetra.sdk.vast.model.node.VastLinearNode;

import org.junit.Test;

import java.util.function.Supplier;

import static com.bribetra.sdk.example.AdSdkExample.inline;
import static com.bribetra.sdk.example.AdSdkExample.loadVast;
import static com.bribetra.sdk.example.AdSdkExample.wrapper;
import static org.junit.Assert.assertEquals;

public class VastErrorCodeTest {

    /**
     * Wraps one inline ad in wrappers wrapper levels; the loop counts down, so chain(2) is
     * wrapper(".../1", wrapper(".../2", inline)) and ".../1" is outermost.
     */
    private static Supplier<VastDocument> chain(int wrappers) {
        Supplier<VastDocument> vast = inline(new MediaFile("https://cdn.example.com/ad.mp4", DeliveryType.PROGRESSIVE,
                "video/mp4", 1000, 640, 360));
        for (int i = wrappers; i > 0; i--) {
            vast = wrapper("https://ads.example.com/" + i, vast);
        }
        return vast;
    }

    @Test
    public void reportsVastErrorCodes() {
        // A static value that overrides the 1080x1920 screen AdSdkExample.vast() sets, for every
        // later load in the JVM.
        DisplayUtil.screenSize = new Point(1920, 1080);
        // pings is a static list that keeps entries from earlier loads, so it is emptied before
        // counting.
        TrackingReporter.pings.clear();
        // Six wrapper levels give 302, while chain(5) on the next lines still loads its media.
        assertEquals("error 302", loadVast(chain(6)));
        // the pending wrapper's error URL and the five it took over from the wrappers above it
        assertEquals(6, TrackingReporter.pings.size());
        // The first ping is for the innermost wrapper, number 6, in the "event url" form
        // TrackingReporter records.
        assertEquals("Error-302 https://ads.example.com/6/error", TrackingReporter.pings.get(0));
        assertEquals("ready progressive https://cdn.example.com/ad.mp4", loadVast(chain(5)));
        // A linear node with no creative gives 200.
        assertEquals("error 200", loadVast(() -> new VastDocument(new VastLinearNode())));
        // An ad tag URI that is not a URL gives 300, before the wrapped inline ad is reached.
        assertEquals("error 300", loadVast(wrapper("not a url", chain(0))));
        assertEquals("error 100", loadVast(inline(new MediaFile("not a url", DeliveryType.STREAMING, "video/mp4", 1000,
                640, 360))));
        // A response without a VAST asset gives 900.
        assertEquals("error 900", loadVast(null));

        // An asset marked expired and passed straight to resolveAsset gives the same 900 as a
        // missing asset.
        AdResponse response = new AdResponse();
        AdMetaDataAsset vast = new AdMetaDataAsset(response, null, chain(0));
        response.addAsset(vast);
        vast.expired = true;
        VastMediaLoader loader = new VastMediaLoader();
        AdSdkExample.VastResult result = new AdSdkExample.VastResult(loader, response);
        loader.setListener(result);
        loader.resolveAsset(vast);
        assertEquals("error 900", result.toString());
    }
}
