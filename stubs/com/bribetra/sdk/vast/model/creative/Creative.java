// Stand-in for the ad SDK core's Creative (stubs/): one creative of a VAST ad.
package com.bribetra.sdk.vast.model.creative;

import com.bribetra.sdk.model.ad.AdResponse;

public abstract class Creative {

    public AdResponse response = null;

    public abstract Linearity getLinearity();
}
