package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Class for Node response from server
 * */
public class NodeResponse {

    /** FIELDS **/
    @SerializedName("id")
    private String id;
    /** unique id of the node */

    @SerializedName("nodeNumber")
    private int nodeNumber;
    /** unique number for calculating routes */

    @SerializedName("projectId")
    private String projectId;
    /** id of project which grouped nodes under */

    @SerializedName("floorPlanId")
    private String floorPlanId;
    /** id of floor plan which grouped nodes under */

    @SerializedName("buildingId")
    private String buildingId;
    /** id of building which grouped nodes under */

    @SerializedName("enabled")
    private boolean enable;
    /** status of the node */

    @SerializedName("nodeType")
    private String nodeType;
    /** type of the node either walkable or entrance */

    @SerializedName("x")
    private float x;
    /** position of the node at floor plan X axis */

    @SerializedName("y")
    private float y;
    /** position of the node at floor plan Y axis */

    @SerializedName("z")
    private float z;
    /** position of the node at floor plan Z axis */

    @SerializedName("connectedBeaconNodeId")
    private String connectedBeaconNodeId;
    /** id of the node that connect to walkable node if current node is an entrance */

    @SerializedName("connectedWalkableNodeIdList")
    private List<String> connectedNodeIdList = new ArrayList<>();
    /** collection of id of nodes that are linked with current one */

    @SerializedName("beacon")
    private NodeBeaconResponse beacon;
    /** beacon information of the node if it has any */

    @SerializedName("entityInfo")
    private EntityInfoResponse entity;
    /** entity information of the node if it has any */

    @SerializedName("connectedWalkableNode")
    private NodeResponse walkableNode;
    /** information of the node that connected with current one */

    /** GETTERS & SETTERS **/
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Routes are requested by this number, not by the string id.
     */
    public int getNodeNumber() {
        return nodeNumber;
    }

    public void setNodeNumber(int nodeNumber) {
        this.nodeNumber = nodeNumber;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getFloorPlanId() {
        return floorPlanId;
    }

    public void setFloorPlanId(String floorPlanId) {
        this.floorPlanId = floorPlanId;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getNodeType() {
        return nodeType;
    }

    public void setNodeType(String nodeType) {
        this.nodeType = nodeType;
    }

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

    /**
     * Never null after construction, but a JSON null or a call to setConnectedNodeIdList(null) can
     * make it null.
     */
    public List<String> getConnectedNodeIdList() {
        return connectedNodeIdList;
    }

    public void setConnectedNodeIdList(List<String> connectedNodeIdList) {
        this.connectedNodeIdList = connectedNodeIdList;
    }

    /**
     * Mapped from the "enabled" JSON key despite the field name.
     */
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public EntityInfoResponse getEntity() {
        return entity;
    }

    public void setEntity(EntityInfoResponse entity) {
        this.entity = entity;
    }

    public NodeBeaconResponse getBeacon() {
        return beacon;
    }

    public void setBeacon(NodeBeaconResponse beacon) {
        this.beacon = beacon;
    }

    /**
     * A nested full node, so the response may recurse one level or more.
     */
    public NodeResponse getWalkableNode() {
        return walkableNode;
    }

    public void setWalkableNode(NodeResponse walkableNode) {
        this.walkableNode = walkableNode;
    }

    /**
     * Set when this node is an entrance, per the field comment.
     */
    public String getConnectedBeaconNodeId() {
        return connectedBeaconNodeId;
    }

    public void setConnectedBeaconNodeId(String connectedBeaconNodeId) {
        this.connectedBeaconNodeId = connectedBeaconNodeId;
    }
}
