// Stand-in for the ad SDK core's DeliveryType (stubs/): how a media file reaches the player.
package com.bribetra.sdk.vast.model.creative;

public enum DeliveryType {
    STREAMING, PROGRESSIVE
}
