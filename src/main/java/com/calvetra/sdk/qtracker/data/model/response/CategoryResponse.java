package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Class for Category response from server
 */
public class CategoryResponse {

    /** FIELDS **/
    @SerializedName("id")
    private String id;
    /** unique id of the category */

    @SerializedName("name")
    private String name;
    /** name of the category */

    @SerializedName("imageId")
    private String imageId;
    /** id of the category icon */

    /** GETTERS & SETTERS **/
    public String getId() {
        // Each field is null when its key is missing from the JSON; QCategory.convert copies all
        // three unchanged.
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
}
