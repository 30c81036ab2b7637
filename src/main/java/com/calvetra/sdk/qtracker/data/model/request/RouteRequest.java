package com.calvetra.sdk.qtracker.data.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a route request, the two ends given by their node numbers
 */
public class RouteRequest {

    /** FIELDS **/
    @SerializedName("fromNode")
    private int fromNode;
    /** node number the route starts from */

    @SerializedName("toNode")
    private int toNode;
    /** node number the route ends at */

    public RouteRequest(int fromNode, int toNode) {
        // Both ends are node numbers as in SimpleNodeResponse.getNodeNumber, not the string node
        // ids.
        this.fromNode = fromNode;
        this.toNode = toNode;
    }

    /** GETTERS **/
    public int getFromNode() {
        return fromNode;
    }

    public int getToNode() {
        return toNode;
    }
}
