// Stand-in for the ad SDK core's VastNodeType (stubs/): an inline (linear) ad or a wrapper.
package com.bribetra.sdk.vast.model.node;

public enum VastNodeType {
    LINEAR, WRAPPER
}
