// Stand-in for the ad SDK core's VastNode (stubs/): one <Ad> of a VAST document, a wrapper or (VastLinearNode) an
// inline ad, built in code. A wrapper carries its ad tag URI and, in place of what that address serves, a builder of
// the wrapped document.
package com.bribetra.sdk.vast.model.node;

import com.bribetra.sdk.vast.model.VastDocument;
import com.bribetra.sdk.vast.model.creative.Creative;
import com.bribetra.sdk.vast.model.creative.Linearity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

public class VastNode {

    public final VastNodeType type;
    public final String adTagUri;
    public final Supplier<VastDocument> wrapped;
    private final List<Creative> creatives;
    private final List<String> errorUrls = new ArrayList<String>();
    private final List<String> impressionUrls = new ArrayList<String>();

    public VastNode(String adTagUri, Supplier<VastDocument> wrapped, Creative... creatives) {
        this(VastNodeType.WRAPPER, adTagUri, wrapped, creatives);
    }

    VastNode(VastNodeType type, String adTagUri, Supplier<VastDocument> wrapped, Creative... creatives) {
        this.type = type;
        this.adTagUri = adTagUri;
        this.wrapped = wrapped;
        this.creatives = Arrays.asList(creatives);
    }

    public Collection<String> getErrorUrls() {
        return errorUrls;
    }

    public Collection<String> getImpressionUrls() {
        return impressionUrls;
    }

    public Iterable<Creative> getAllCreatives() {
        return creatives;
    }

    public List<Creative> getCreatives(Linearity linearity) {
        List<Creative> found = new ArrayList<Creative>();
        for (Creative creative : creatives) {
            if (creative.getLinearity() == linearity) {
                found.add(creative);
            }
        }
        return found;
    }

    public boolean hasLinearity(Linearity linearity) {
        return !getCreatives(linearity).isEmpty();
    }
}
