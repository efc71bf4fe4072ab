// Stand-in for the ad SDK core's VastDocument (stubs/): the <Ad> nodes of a VAST document, built in code, not parsed.
package com.bribetra.sdk.vast.model;

import com.bribetra.sdk.vast.model.node.VastNode;
import com.bribetra.sdk.vast.model.node.VastNodeType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VastDocument {

    private final List<VastNode> nodes;

    public VastDocument(VastNode... nodes) {
        this.nodes = new ArrayList<VastNode>(Arrays.asList(nodes));
    }

    public List<VastNode> getNodes() {
        return nodes;
    }

    public List<VastNode> getNodesOfType(VastNodeType type) {
        List<VastNode> found = new ArrayList<VastNode>();
        for (VastNode node : nodes) {
            if (node.type == type) {
                found.add(node);
            }
        }
        return found;
    }
}
