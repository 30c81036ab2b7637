package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Project of the authenticated app
 */
public class ProjectInfoResponse {

    /** FIELDS **/
    @SerializedName("id")
    private String projectId;
    /** unique id of the project */

    @SerializedName("name")
    private String projectName;
    /** name of the project */

    @SerializedName("imageId")
    private String imageId;
    /** id of the project image */

    @SerializedName("tenantId")
    private String tenantId;
    /** id of the tenant owning the project, part of every image url */

    /** GETTERS **/
    public String getProjectId() {
        // The JSON keys are id and name, so renaming these fields does not change what is read.
        return projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public String getImageId() {
        return imageId;
    }

    public String getTenantId() {
        return tenantId;
    }
}
