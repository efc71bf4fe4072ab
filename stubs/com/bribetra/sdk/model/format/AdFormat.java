// Stand-in for the ad SDK core's AdFormat (stubs/): the format a banner adapter is asked for.
package com.bribetra.sdk.model.format;

public enum AdFormat {
    BANNER
}
