package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Short form of a node, used as the ends of a path
 */
public class SimpleNodeResponse {

    /** FIELDS **/
    @SerializedName("id")
    private String id;
    /** unique id of the node */

    @SerializedName("nodeNumber")
    private int nodeNumber;
    /** unique number for calculating routes */

    @SerializedName("floorPlanId")
    private String floorPlanId;
    /** id of floor plan which grouped nodes under */

    @SerializedName("x")
    private float x;
    /** position of the node at floor plan X axis */

    @SerializedName("y")
    private float y;
    /** position of the node at floor plan Y axis */

    @SerializedName("z")
    private float z;
    /** position of the node at floor plan Z axis */

    /** GETTERS & SETTERS **/
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Primitive, so a missing key reads as 0, which still looks like a usable node number for
     * RouteRequest.
     */
    public int getNodeNumber() {
        return nodeNumber;
    }

    public void setNodeNumber(int nodeNumber) {
        this.nodeNumber = nodeNumber;
    }

    public String getFloorPlanId() {
        return floorPlanId;
    }

    public void setFloorPlanId(String floorPlanId) {
        this.floorPlanId = floorPlanId;
    }

    /**
     * A missing coordinate reads as 0, the same as a node at the origin; y and z behave alike.
     */
    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }
}
