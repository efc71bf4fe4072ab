// Stand-in for the ad SDK core's MediaFile (stubs/): one <MediaFile> of a linear creative.
package com.bribetra.sdk.vast.model.creative;

public class MediaFile {

    public Creative creative = null;
    public final String url;
    public final DeliveryType deliveryType;
    public final String mimeType;
    public final int bitrate;
    public final int width;
    public final int height;

    public MediaFile(String url, DeliveryType deliveryType, String mimeType, int bitrate, int width, int height) {
        this.url = url;
        this.deliveryType = deliveryType;
        this.mimeType = mimeType;
        this.bitrate = bitrate;
        this.width = width;
        this.height = height;
    }

    public DeliveryType getDeliveryType() {
        return deliveryType;
    }

    public String getUrl() {
        return url;
    }
}
