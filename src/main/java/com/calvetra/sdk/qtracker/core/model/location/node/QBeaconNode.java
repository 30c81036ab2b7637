/*
 * Models a map node that carries a beacon and the id of the single walkable node it links to, on
 * top of the fields every QNode shares. convert builds one from a server NodeResponse only when
 * its type string is "Beacon". The Parcel constructor and writeToParcel let QNode handle its own
 * fields first and then handle the beacon and link id, so the read order must stay the mirror
 * image of the write order.
 */
package com.calvetra.sdk.qtracker.core.model.location.node;

import android.os.Parcel;

import com.calvetra.sdk.qtracker.core.model.beacon.QSimpleBeacon;
import com.calvetra.sdk.qtracker.data.model.response.NodeResponse;

public class QBeaconNode extends QNode {

    private QSimpleBeacon beacon;
    private String connectedWalkableNodeId;

    public QBeaconNode() {
    }

    public QBeaconNode(Parcel in) {
        super(in);
        // Reads must follow writeToParcel exactly: after the QNode fields come the beacon, then
        // the linked walkable node id.
        beacon = in.readParcelable(QSimpleBeacon.class.getClassLoader());
        connectedWalkableNodeId = in.readString();
    }

    public static final Creator<QBeaconNode> CREATOR = new Creator<QBeaconNode>() {
        @Override
        public QBeaconNode createFromParcel(Parcel in) {
            return new QBeaconNode(in);
        }

        @Override
        public QBeaconNode[] newArray(int size) {
            return new QBeaconNode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(beacon, i);
        parcel.writeString(connectedWalkableNodeId);
    }

    public QSimpleBeacon getBeacon() {
        return beacon;
    }

    public void setBeacon(QSimpleBeacon beacon) {
        this.beacon = beacon;
    }

    public String getConnectedWalkableNodeId() {
        return connectedWalkableNodeId;
    }

    public void setConnectedWalkableNodeId(String connectedWalkableNodeId) {
        this.connectedWalkableNodeId = connectedWalkableNodeId;
    }

    /**
     * Returns null instead of throwing in two cases. One is a response of another type. The other
     * is a null response, whose getNodeType call raises the NullPointerException caught below, and
     * the half-built node is then dropped.
     */
    public static QBeaconNode convert(NodeResponse response) {
        QBeaconNode node = null;

        try {
            if (!NODE_BEACON_NAME.equals(response.getNodeType())) {
                // not my type!
                return null;
            }

            node = new QBeaconNode();
            node.setNodeType(NODE_BEACON);
            node.setId(response.getId());
            node.setNodeNumber(response.getNodeNumber());
            node.setEnabled(response.isEnable());
            node.setX(response.getX());
            node.setY(response.getY());
            node.setZ(response.getZ());
            node.setProjectId(response.getProjectId());
            node.setFloorPlanId(response.getFloorPlanId());

            // A beacon with no walkable neighbour keeps a null link id rather than failing the
            // conversion.
            if (response.getWalkableNode() != null) {
                node.setConnectedWalkableNodeId(response.getWalkableNode().getId());
            } else {
                node.setConnectedWalkableNodeId(null);
            }

            node.setBeacon(QSimpleBeacon.convert(response.getBeacon()));

        } catch (NullPointerException e) {
            return null;
        }

        return node;
    }

}
