/*
 * Holds the fields every map node shares: id, numeric type, number, enabled flag, a 3D position,
 * and the owning project and floor plan. It also converts server responses into the matching node
 * subclass. convert on a single NodeResponse picks the QBeaconNode, QWalkableNode or QEntityNode
 * converter by type string, and the list form collects the non-null results. Subclasses extend the
 * parcel format by calling this class's constructor and writeToParcel first and then appending
 * their own fields. Equality uses the id and x, y, while hashing uses the id alone.
 */
package com.calvetra.sdk.qtracker.core.model.location.node;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvetra.sdk.qtracker.data.model.response.NodeResponse;
import com.calvetra.sdk.qtracker.data.model.response.SimpleNodeResponse;
import com.calvetra.sdk.qtracker.utils.MathUtils;

import java.util.ArrayList;
import java.util.List;

public class QNode implements Parcelable {

    /**
     * These numeric types are what nodeType stores. Each pairs with one of the type strings below,
     * which the convert methods compare against the server's value.
     */
    public static final int NODE_WALKABLE = 0;
    public static final int NODE_BEACON = 1;
    public static final int NODE_ENTITY = 2;

    public static final String NODE_BEACON_NAME = "Beacon";
    public static final String NODE_WALKABLE_NAME = "Walkable";
    public static final String NODE_ENTITY_NAME = "Entity";

    private String id;
    private int nodeType;
    private int nodeNumber;
    private boolean enabled;
    private float x;
    private float y;
    private float z;
    private String projectId;
    private String floorPlanId;

    public QNode() {
    }

    protected QNode(Parcel in) {
        id = in.readString();
        nodeType = in.readInt();
        nodeNumber = in.readInt();
        // The flag travels as one byte, 1 for enabled and 0 otherwise, matching writeToParcel.
        enabled = in.readByte() != 0;
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
        projectId = in.readString();
        floorPlanId = in.readString();
    }

    public static final Creator<QNode> CREATOR = new Creator<QNode>() {
        @Override
        public QNode createFromParcel(Parcel in) {
            return new QNode(in);
        }

        @Override
        public QNode[] newArray(int size) {
            return new QNode[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(nodeType);
        parcel.writeInt(nodeNumber);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeFloat(x);
        parcel.writeFloat(y);
        parcel.writeFloat(z);
        parcel.writeString(projectId);
        parcel.writeString(floorPlanId);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public int getNodeNumber() {
        return nodeNumber;
    }

    public void setNodeNumber(int nodeNumber) {
        this.nodeNumber = nodeNumber;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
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

    /**
     * Tests the touch point against a circle of the given radius centred on the node's x and y.
     * The z coordinate plays no part.
     */
    public boolean isTouchWithin(float radius, float touchX, float touchY) {
        return MathUtils.isPointInsideCircle(new PointF(touchX, touchY), new PointF(this.getX(), this.getY()), radius);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof QNode) {
            QNode another = (QNode) obj;
            // Two nodes with the same id and the same x, y but different z compare equal. getId()
            // must be non-null here or the call throws.
            return getId().equals(another.getId()) &&
                    getX() == another.getX() &&
                    getY() == another.getY();

        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Uses the id alone, so two equal nodes, which must share an id, also share a hash. The id
        // must be non-null.
        return id.hashCode() * 31;
    }

    /**
     * Responses of an unrecognised type, and failed conversions, come back as null and are left
     * out. For example, three responses with one unknown type give a list of two.
     */
    public static List<QNode> convert(List<NodeResponse> responses) {
        List<QNode> qNodeList = new ArrayList<>();

        for (NodeResponse response : responses) {
            QNode node = convert(response);
            if (node != null) {
                qNodeList.add(node);
            }
        }

        return qNodeList;
    }

    /**
     * Type strings are compared case-sensitively, so "beacon" or any other unknown value falls
     * through to null. A null response does too, because its NullPointerException is swallowed.
     */
    public static QNode convert(NodeResponse response) {

        try {
            if (NODE_BEACON_NAME.equals(response.getNodeType())) {
                return QBeaconNode.convert(response);

            } else if (NODE_WALKABLE_NAME.equals(response.getNodeType())) {
                return QWalkableNode.convert(response);

            } else if (NODE_ENTITY_NAME.equals(response.getNodeType())) {
                return QEntityNode.convert(response);

            }


        } catch (NullPointerException e) {
        }

        return null;
    }

    /**
     * Builds a plain QNode, not a subclass, marked walkable and enabled whatever the response
     * says. projectId stays null because it is never set here.
     */
    public static QNode convert(SimpleNodeResponse response) {
        QNode node = null;
        try {
            node = new QNode();
            node.setId(response.getId());
            node.setNodeType(NODE_WALKABLE);
            node.setNodeNumber(response.getNodeNumber());
            node.setEnabled(true);
            node.setX(response.getX());
            node.setY(response.getY());
            node.setZ(response.getZ());
            node.setFloorPlanId(response.getFloorPlanId());

        } catch (NullPointerException e) {
            return null;
        }

        return node;
    }

}
