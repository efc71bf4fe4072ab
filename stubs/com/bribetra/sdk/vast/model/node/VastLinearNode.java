// Stand-in for the ad SDK core's VastLinearNode (stubs/): an inline <Ad> with its creatives.
package com.bribetra.sdk.vast.model.node;

import com.bribetra.sdk.vast.model.creative.Creative;

public class VastLinearNode extends VastNode {

    public VastLinearNode(Creative... creatives) {
        super(VastNodeType.LINEAR, null, null, creatives);
    }
}
