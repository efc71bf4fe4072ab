// Stand-in for the ad SDK core's Linearity (stubs/): the kind of a creative.
package com.bribetra.sdk.vast.model.creative;

public enum Linearity {
    LINEAR
}
