/*
 * Models one directed edge of a building's navigation graph (an id, a project id, source and
 * destination nodes, a distance and a movement type) and converts server PathResponse objects into
 * it. The single-response convert copies the path's project id onto both converted nodes and maps
 * the type name to a QPathType. The list convert calls it for each response and keeps only the
 * non-null results, so one malformed entry is dropped instead of failing the whole list.
 */
package com.calvetra.sdk.qtracker.core.model.location.path;

import com.calvetra.sdk.qtracker.core.model.location.node.QNode;
import com.calvetra.sdk.qtracker.data.model.response.PathResponse;

import java.util.ArrayList;
import java.util.List;

public class QPath {
    private static final String PATH_NORMAL_NAME = "NORMAL";
    private static final String PATH_STAIR_NAME = "STAIR";
    private static final String PATH_LIFT_NAME = "LIFT";
    private static final String PATH_ESCALATOR_NAME = "ESCALATOR";

    private String id;
    private String projectId;

    private QNode sourceNode;
    private QNode destinationNode;

    private double distance;
    private QPathType type;

    public QPath(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public QNode getSourceNode() {
        return sourceNode;
    }

    public void setSourceNode(QNode sourceNode) {
        this.sourceNode = sourceNode;
    }

    public QNode getDestinationNode() {
        return destinationNode;
    }

    public void setDestinationNode(QNode destinationNode) {
        this.destinationNode = destinationNode;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public QPathType getType() {
        return type;
    }

    public void setType(QPathType type) {
        this.type = type;
    }

    /**
     * responses must be non-null. The output keeps input order and can be shorter: three responses
     * of which one cannot be converted give a two-element list.
     */
    public static List<QPath> convert(List<PathResponse> responses) {
        List<QPath> paths = new ArrayList<>();
        for (PathResponse r : responses) {

            QPath p = convert(r);
            if(p != null) {
                paths.add(p);
            }
        }

        return paths;
    }

    /**
     * Returns null instead of throwing when any NullPointerException occurs while reading the
     * response, for example when getPath() returns null, so no partly built path is returned.
     */
    public static QPath convert(PathResponse response) {

        try {
            QPath path = new QPath(response.getPath().getId());
            path.setProjectId(response.getPath().getProjectId());
            QNode source = QNode.convert(response.getPath().getSource());
            source.setProjectId(response.getPath().getProjectId());
            path.setSourceNode(source);
            QNode dest = QNode.convert(response.getPath().getDestination());
            dest.setProjectId(response.getPath().getProjectId());
            path.setDestinationNode(dest);

            path.setDistance(response.getDistance());

            // The constant is on the left, so a null type name falls through without throwing.
            // Null, an unknown name or a different case such as "lift" all become NORMAL.
            if (PATH_ESCALATOR_NAME.equals(response.getPath().getPathTypeName())) {
                path.setType(QPathType.ESCALATOR);
            } else if (PATH_LIFT_NAME.equals(response.getPath().getPathTypeName())) {
                path.setType(QPathType.LIFT);
            } else if (PATH_STAIR_NAME.equals(response.getPath().getPathTypeName())) {
                path.setType(QPathType.STAIR);
            } else {
                path.setType(QPathType.NORMAL);
            }
            return path;
        } catch (NullPointerException npe) {
            return null;
        }
    }
}
