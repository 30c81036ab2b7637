/*
 * Models a walkable node that also carries a point of interest, built from a NodeResponse whose
 * type string is "Entity". It inherits the neighbour ids and beacon link from QWalkableNode. Its
 * parcel therefore holds the QNode fields, then the walkable fields, then the poi, and the Parcel
 * constructor reads them back in that same order.
 */
package com.calvetra.sdk.qtracker.core.model.location.node;

import android.os.Parcel;

import com.calvetra.sdk.qtracker.core.model.location.QPoi;
import com.calvetra.sdk.qtracker.data.model.response.NodeResponse;

public class QEntityNode extends QWalkableNode {

    private QPoi poi;

    public QEntityNode() {
    }

    protected QEntityNode(Parcel in) {
        super(in);
        // The poi is read last because writeToParcel writes it after all inherited fields.
        poi = in.readParcelable(QPoi.class.getClassLoader());
    }

    public static final Creator<QEntityNode> CREATOR = new Creator<QEntityNode>() {
        @Override
        public QEntityNode createFromParcel(Parcel in) {
            return new QEntityNode(in);
        }

        @Override
        public QEntityNode[] newArray(int size) {
            return new QEntityNode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeParcelable(poi, i);
    }

    public QPoi getPoi() {
        return poi;
    }

    public void setPoi(QPoi poi) {
        this.poi = poi;
    }


    /**
     * Copies the same fields as QWalkableNode.convert plus the poi. A type other than "Entity", or
     * any NullPointerException while copying, yields null instead of a partly filled node.
     */
    public static QEntityNode convert(NodeResponse response) {
        QEntityNode node = null;
        try {
            if (!NODE_ENTITY_NAME.equals(response.getNodeType())) {
                // not my type!
                return null;
            }

            node = new QEntityNode();
            node.setNodeType(NODE_ENTITY);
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
            node.setPoi(QPoi.convert(response.getEntity()));

        } catch (NullPointerException e) {
            return null;
        }

        return node;
    }

}
