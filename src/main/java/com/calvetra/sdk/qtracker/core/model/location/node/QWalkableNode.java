/*
 * Models a node on the walking graph. It lists the ids of neighbouring walkable nodes and may link
 * to one beacon node. convert fills it from a NodeResponse whose type string is "Walkable", and
 * isConnectedNodeOf and hasBeaconConnected answer adjacency questions from those stored ids.
 * QEntityNode extends it, so in a QEntityNode's parcel these fields sit between QNode's fields and
 * the poi.
 */
package com.calvetra.sdk.qtracker.core.model.location.node;

import android.os.Parcel;

import com.calvetra.sdk.qtracker.data.model.response.NodeResponse;

import java.util.ArrayList;
import java.util.List;

public class QWalkableNode extends QNode {

    /**
     * Starts empty so a freshly constructed node answers isConnectedNodeOf with false.
     * setConnectedWalkableNodeIds replaces this reference with whatever list it is given.
     */
    private List<String> connectedWalkableNodeIds = new ArrayList<>();
    private String connectedBeaconNodeId;

    public QWalkableNode() {
    }

    protected QWalkableNode(Parcel in) {
        super(in);
        // A list that was written as null comes back as null from createStringArrayList, so the
        // empty default is not restored when reading.
        connectedWalkableNodeIds = in.createStringArrayList();
        connectedBeaconNodeId = in.readString();
    }

    public static final Creator<QWalkableNode> CREATOR = new Creator<QWalkableNode>() {
        @Override
        public QWalkableNode createFromParcel(Parcel in) {
            return new QWalkableNode(in);
        }

        @Override
        public QWalkableNode[] newArray(int size) {
            return new QWalkableNode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeStringList(connectedWalkableNodeIds);
        parcel.writeString(connectedBeaconNodeId);
    }

    public List<String> getConnectedWalkableNodeIds() {
        return connectedWalkableNodeIds;
    }

    public void setConnectedWalkableNodeIds(List<String> connectedIds) {
        this.connectedWalkableNodeIds = connectedIds;
    }

    public String getConnectedBeaconNodeId() {
        return connectedBeaconNodeId;
    }

    public void setConnectedBeaconNodeId(String connectedBeaconNodeId) {
        this.connectedBeaconNodeId = connectedBeaconNodeId;
    }

    /**
     * Follows the same pattern as the other converters: a non-"Walkable" type or a
     * NullPointerException while copying returns null.
     */
    public static QWalkableNode convert(NodeResponse response) {
        QWalkableNode node = null;
        try {
            if (!NODE_WALKABLE_NAME.equals(response.getNodeType())) {
                // not my type!
                return null;
            }

            node = new QWalkableNode();
            node.setNodeType(NODE_WALKABLE);
            node.setId(response.getId());
            node.setNodeNumber(response.getNodeNumber());
            node.setEnabled(response.isEnable());
            node.setX(response.getX());
            node.setY(response.getY());
            node.setZ(response.getZ());
            node.setProjectId(response.getProjectId());
            node.setFloorPlanId(response.getFloorPlanId());
            node.setConnectedWalkableNodeIds(response.getConnectedNodeIdList());
            node.setConnectedBeaconNodeId(response.getConnectedBeaconNodeId());

        } catch (NullPointerException e) {
            return null;
        }

        return node;
    }

    public boolean isConnectedNodeOf(QNode qNode) {
        // Matches by id string only, so any node whose id is listed counts as connected, whatever
        // its type.
        return this.connectedWalkableNodeIds.contains(qNode.getId());
    }

    public boolean hasBeaconConnected() {
        // An empty string is treated the same as null: no beacon is linked.
        return connectedBeaconNodeId != null && !connectedBeaconNodeId.isEmpty();
    }

}
