package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class for Floor plan response from server
 */
public class FloorPlanResponse {

    /** FIELDS **/
    @SerializedName("id")
    private String id;
    /** unique id of the floor plan */

    @SerializedName("name")
    private String name;
    /** name of the floor plan */

    @SerializedName("imageId")
    private String imageId;
    /** id of the main image of the floor plan */

    @SerializedName("imageIds")
    private List<String> imageIds = new ArrayList<>();
    /** ids of all images of the floor plan */

    @SerializedName("ratio")
    private float ratio;
    /** scale ratio of the floor plan image */

    @SerializedName("isDefault")
    private boolean isDefault;
    /** whether it is the default floor plan of the building */

    @SerializedName("relativeHeightLevel")
    private double relativeHeightLevel;
    /** height level of the floor relative to the others in the building */

    @SerializedName("north")
    private double north;
    /** direction of north on the floor plan */

    @SerializedName("buildingId")
    private String buildingId;
    /** id of building which grouped floor plans under */

    @SerializedName("projectId")
    private String projectId;
    /** id of project which grouped floor plans under */

    @SerializedName("info")
    private Map<String, String> info = new HashMap<>();
    /** extra key/value information of the floor plan */

    @SerializedName("iaMapping")
    private IAMappingResponse iaMappingResponse;
    /** indoor atlas mapping of the floor plan if it has any */

    /** GETTERS **/
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageId() {
        return imageId;
    }

    /**
     * Never null after construction, but a JSON null can make it null.
     */
    public List<String> getImageIds() {
        return imageIds;
    }

    /**
     * Primitive, so a missing key reads as 0, the same as a real ratio of 0.
     */
    public float getRatio() {
        return ratio;
    }

    /**
     * A missing key reads as false, so a building whose response has no flag has no default floor
     * plan.
     */
    public boolean isDefault() {
        return isDefault;
    }

    /**
     * A missing key reads as 0.0 here and in getNorth, the same as a real value of 0.
     */
    public double getRelativeHeightLevel() {
        return relativeHeightLevel;
    }

    public double getNorth() {
        return north;
    }

    public String getBuildingId() {
        return buildingId;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Empty when the key is absent; a JSON null replaces the default map and makes this null.
     */
    public Map<String, String> getInfo() {
        return info;
    }

    /**
     * Null when the floor plan has no mapping.
     */
    public IAMappingResponse getIaMappingResponse() {
        return iaMappingResponse;
    }
}
