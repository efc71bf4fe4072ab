// Stand-in for the ad SDK core's VastException (stubs/): a VAST error code with the nodes whose error URLs are told.
package com.bribetra.sdk.vast.error;

import com.bribetra.sdk.model.ad.AdResponse;
import com.bribetra.sdk.vast.model.node.VastNode;

import java.util.Collections;
import java.util.List;

public class VastException extends Exception {

    public final VastErrorCode errorCode;
    public final List<VastNode> data;

    public VastException(VastErrorCode errorCode) {
        this(errorCode, Collections.<VastNode>emptyList());
    }

    public VastException(VastErrorCode errorCode, Throwable cause) {
        super(errorCode.name(), cause);
        this.errorCode = errorCode;
        this.data = Collections.emptyList();
    }

    public VastException(VastErrorCode errorCode, VastNode node) {
        this(errorCode, Collections.singletonList(node));
    }

    public VastException(VastErrorCode errorCode, List<VastNode> nodes) {
        super(errorCode.name());
        this.errorCode = errorCode;
        this.data = nodes;
    }

    public VastException(VastErrorCode errorCode, AdResponse response, String message) {
        super(message);
        this.errorCode = errorCode;
        this.data = Collections.emptyList();
    }
}
