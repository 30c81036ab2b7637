/*
 * Describes one floor plan of a building: names, images, scale ratio, default flag, relative
 * height level, north value, owning building and project, a free-form string map and optional
 * mapping info. convert turns FloorPlanResponse objects into it one at a time or as an ordered
 * list. It copies scalar fields, converts the nested mapping response when present and merges
 * image ids without duplicates. Unlike QBuilding it is not Parcelable, and only id is fixed at
 * construction.
 */
package com.calvetra.sdk.qtracker.core.model.location;

import com.calvetra.sdk.qtracker.data.model.response.FloorPlanResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QFloorPlan {

    private String id;

    private String name;

    private String imageId;

    /**
     * Starts as a fresh empty list for each instance, which convert fills by appending rather than
     * replacing.
     */
    private List<String> imageIds = new ArrayList<>();

    private float ratio;

    private boolean isDefault;

    private double relativeHeightLevel;

    private double north;

    private String buildingId;

    private String projectId;

    private QIAFloorPlanInfo iaFloorPlanInfo;

    /**
     * Defaults to an empty map; setInfo swaps in another map object rather than copying entries.
     */
    private Map<String, String> info = new HashMap<>();

    public QFloorPlan(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public List<String> getImageIds() {
        return imageIds;
    }

    public void setImageIds(List<String> imageIds) {
        this.imageIds = imageIds;
    }

    public float getRatio() {
        return ratio;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public double getRelativeHeightLevel() {
        return relativeHeightLevel;
    }

    public void setRelativeHeightLevel(double relativeHeightLevel) {
        this.relativeHeightLevel = relativeHeightLevel;
    }

    public double getNorth() {
        return north;
    }

    public void setNorth(double north) {
        this.north = north;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public void setBuildingId(String buildingId) {
        this.buildingId = buildingId;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public QIAFloorPlanInfo getIaFloorPlanInfo() {
        return iaFloorPlanInfo;
    }

    public void setIaFloorPlanInfo(QIAFloorPlanInfo iaFloorPlanInfo) {
        this.iaFloorPlanInfo = iaFloorPlanInfo;
    }

    public Map<String, String> getInfo() {
        return info;
    }

    public void setInfo(Map<String, String> info) {
        this.info = info;
    }

    /**
     * Produces one floor plan per response in input order; an empty list gives an empty result.
     */
    public static List<QFloorPlan> convert(List<FloorPlanResponse> floorPlanResponses) {
        List<QFloorPlan> result = new ArrayList<>();
        for (FloorPlanResponse floorPlanResponse : floorPlanResponses) {
            result.add(convert(floorPlanResponse));
        }
        return result;
    }

    public static QFloorPlan convert(FloorPlanResponse floorPlanResponse) {
        // Only id goes through the constructor, and every other field is set afterwards; the image
        // id merge below relies on the empty list created with the instance.
        QFloorPlan qFloorPlan = new QFloorPlan(floorPlanResponse.getId());

        qFloorPlan.setName(floorPlanResponse.getName());
        qFloorPlan.setImageId(floorPlanResponse.getImageId());
        qFloorPlan.setRatio(floorPlanResponse.getRatio());
        qFloorPlan.setDefault(floorPlanResponse.isDefault());
        qFloorPlan.setRelativeHeightLevel(floorPlanResponse.getRelativeHeightLevel());
        qFloorPlan.setNorth(floorPlanResponse.getNorth());
        qFloorPlan.setBuildingId(floorPlanResponse.getBuildingId());
        qFloorPlan.setProjectId(floorPlanResponse.getProjectId());
        qFloorPlan.setInfo(floorPlanResponse.getInfo());
        // The nested mapping is optional, so a missing one leaves iaFloorPlanInfo null instead of
        // calling QIAFloorPlanInfo.convert with null, which would throw.
        if (floorPlanResponse.getIaMappingResponse() != null) {
            qFloorPlan.setIaFloorPlanInfo(QIAFloorPlanInfo.convert(floorPlanResponse.getIaMappingResponse()));
        } else {
            qFloorPlan.setIaFloorPlanInfo(null);
        }

        // Appends each image id once and keeps the order in which ids were first seen: responses
        // with ["a", "b", "a"] give ["a", "b"]. contains is a linear scan, so the cost grows with
        // the square of the list length. The single imageId field is copied separately and is not
        // added here.
        for (String imageId : floorPlanResponse.getImageIds()) {
            if (!qFloorPlan.getImageIds().contains(imageId)) {
                qFloorPlan.getImageIds().add(imageId);
            }
        }

        return qFloorPlan;
    }

    @Override
    public String toString() {
        return "QFloorPlan{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageId='" + imageId + '\'' +
                ", ratio=" + ratio +
                ", isDefault=" + isDefault +
                ", relativeHeightLevel=" + relativeHeightLevel +
                ", north=" + north +
                ", buildingId='" + buildingId + '\'' +
                ", projectId='" + projectId + '\'' +
                ", iaFloorPlanInfo=" + iaFloorPlanInfo +
                ", info=" + info +
                '}';
    }
}
