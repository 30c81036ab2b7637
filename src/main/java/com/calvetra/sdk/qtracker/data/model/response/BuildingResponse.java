package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for Building response from server
 */
public class BuildingResponse {

    /** FIELDS **/
    @SerializedName("id")
    private String id;
    /** unique id of the building */

    @SerializedName("name")
    private String name;
    /** name of the building */

    @SerializedName("imageId")
    private String imageId;
    /** id of the building image */

    @SerializedName("projectId")
    private String projectId;
    /** id of project which grouped buildings under */

    @SerializedName("latitude")
    private Double latitude;
    /** latitude of the building */

    @SerializedName("longitude")
    private Double longitude;
    /** longitude of the building */

    @SerializedName("info")
    private Map<String, String> info = new HashMap<>();
    /** extra key/value information of the building */

    /** GETTERS & SETTERS **/
    public String getId() {
        // Every field is null when its key is missing from the JSON.
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    /**
     * Boxed, so a missing coordinate stays null rather than 0.0; unboxing it to double throws
     * NullPointerException.
     */
    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Starts as an empty map, but a JSON null or setInfo(null) leaves it null.
     */
    public Map<String, String> getInfo() {
        return info;
    }

    public void setInfo(Map<String, String> info) {
        this.info = info;
    }
}
