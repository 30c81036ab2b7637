/*
 * Groups the route paths assigned to one floor plan, together with the segment's position in the
 * route, its start and end nodes and the summed distance of its paths. QRoute.convert builds these
 * while walking a route.
 */
package com.calvetra.sdk.qtracker.core.model.location.path;

import com.calvetra.sdk.qtracker.core.model.location.node.QNode;

import java.util.ArrayList;
import java.util.List;

public class QPathSegment {
    private int index;
    private String floorPlanId;
    private List<QPath> paths;
    private double distance;

    private QNode startNode;
    private QNode endNode;

    public QPathSegment(int index, String floorPlanId) {
        paths = new ArrayList<>();
        distance = 0;
        this.index = index;
        this.floorPlanId = floorPlanId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getFloorPlanId() {
        return floorPlanId;
    }

    public void setFloorPlanId(String floorPlanId) {
        this.floorPlanId = floorPlanId;
    }

    public List<QPath> getPaths() {
        return paths;
    }

    public void setPaths(List<QPath> paths) {
        this.paths = paths;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public QNode getStartNode() {
        return startNode;
    }

    public void setStartNode(QNode startNode) {
        this.startNode = startNode;
    }

    public QNode getEndNode() {
        return endNode;
    }

    public void setEndNode(QNode endNode) {
        this.endNode = endNode;
    }

    /**
     * Only this method keeps distance in step with paths: adding paths of 4.5 and 3.0 to a new
     * segment gives a distance of 7.5. setPaths and setDistance each change one without touching
     * the other.
     */
    public void addpath(QPath path) {
        paths.add(path);
        distance += path.getDistance();
    }
}
