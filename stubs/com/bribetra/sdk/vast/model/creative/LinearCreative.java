// Stand-in for the ad SDK core's LinearCreative (stubs/): a video creative, its media files and tracking URLs.
package com.bribetra.sdk.vast.model.creative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class LinearCreative extends Creative {

    private final List<MediaFile> mediaFiles;
    private final List<String> trackingEvents = new ArrayList<String>();
    private final List<String> clickTrackingUrls = new ArrayList<String>();

    public LinearCreative(MediaFile... mediaFiles) {
        this.mediaFiles = Arrays.asList(mediaFiles);
        for (MediaFile mediaFile : mediaFiles) {
            mediaFile.creative = this;
        }
    }

    @Override
    public Linearity getLinearity() {
        return Linearity.LINEAR;
    }

    public Collection<MediaFile> getMediaFiles() {
        return mediaFiles;
    }

    public Collection<String> getTrackingEvents() {
        return trackingEvents;
    }

    public Collection<String> getClickTrackingUrls() {
        return clickTrackingUrls;
    }
}
