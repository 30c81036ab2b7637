package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Entity (point of interest) information of an entity node
 */
public class EntityInfoResponse {

    /** FIELDS **/
    @SerializedName("id")
    private String id;
    /** unique id of the entity */

    @SerializedName("uuid")
    private String uuid;
    /** id of the entity given by the project, e.g. a shop number */

    @SerializedName("projectId")
    private String projectId;
    /** id of project which grouped entities under */

    @SerializedName("imageList")
    private List<String> imageList = new ArrayList<>();
    /** ids of the images of the entity */

    @SerializedName("info")
    private Map<String, String> info = new HashMap<>();
    /** extra key/value information of the entity */

    @SerializedName("category")
    private CategoryResponse categoryResponse;
    /** category the entity belongs to */

    /** GETTERS **/
    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getProjectId() {
        return projectId;
    }

    /**
     * Empty when the key is absent; a JSON null replaces the default list and makes this null.
     */
    public List<String> getImageList() {
        return imageList;
    }

    public Map<String, String> getInfo() {
        return info;
    }

    /**
     * Null when the entity has no category; QCategory.convert passes that null through unchanged.
     */
    public CategoryResponse getCategoryResponse() {
        return categoryResponse;
    }
}
