/*
 * Groups a building id with its floor plans, nodes and paths in three lists. The one-argument
 * constructor starts each list empty, while the four-argument constructor keeps the caller's lists
 * as given, so later edits through either reference show in both.
 */
package com.calvetra.sdk.qtracker.core.model.location;

import com.calvetra.sdk.qtracker.core.model.location.node.QNode;
import com.calvetra.sdk.qtracker.core.model.location.path.QPath;

import java.util.ArrayList;
import java.util.List;

public class QBuildingDetail {

    private String buildingId;

    private List<QFloorPlan> floorPlanList;

    private List<QNode> nodeList;

    private List<QPath> pathList;

    /**
     * Callers can add to the returned lists right away because none of them is null after this
     * constructor.
     */
    public QBuildingDetail(String buildingId) {
        this.buildingId = buildingId;
        floorPlanList = new ArrayList<>();
        nodeList = new ArrayList<>();
        pathList = new ArrayList<>();
    }

    /**
     * No null check is made, so any list passed as null stays null.
     */
    public QBuildingDetail(String buildingId, List<QFloorPlan> floorPlanList, List<QNode> nodeList, List<QPath> pathList) {
        this.buildingId = buildingId;
        this.floorPlanList = floorPlanList;
        this.nodeList = nodeList;
        this.pathList = pathList;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public List<QFloorPlan> getFloorPlanList() {
        return floorPlanList;
    }

    public void setFloorPlanList(List<QFloorPlan> floorPlanList) {
        this.floorPlanList = floorPlanList;
    }

    public List<QNode> getNodeList() {
        return nodeList;
    }

    public void setNodeList(List<QNode> nodeList) {
        this.nodeList = nodeList;
    }

    public List<QPath> getPathList() {
        return pathList;
    }

    public void setPathList(List<QPath> pathList) {
        this.pathList = pathList;
    }
}
