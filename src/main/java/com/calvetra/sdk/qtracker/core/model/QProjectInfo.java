/*
 * Holds a project's id, name, image id and tenant id as plain mutable fields, built either
 * directly or from a ProjectInfoResponse through convert. toString lists all four fields and
 * quotes each string value.
 */
package com.calvetra.sdk.qtracker.core.model;

import com.calvetra.sdk.qtracker.data.model.response.ProjectInfoResponse;

public class QProjectInfo {

    private String id;

    private String name;

    private String imageId;

    private String tenantId;

    public QProjectInfo(String id, String name, String imageId, String tenantId) {
        this.id = id;
        this.name = name;
        this.imageId = imageId;
        this.tenantId = tenantId;
    }

    public String getId() {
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

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Maps the response's projectId and projectName onto id and name, and copies imageId and
     * tenantId unchanged; a null response throws NullPointerException on the first getter.
     */
    public static QProjectInfo convert(ProjectInfoResponse projectInfoResponse) {
        return new QProjectInfo(projectInfoResponse.getProjectId(),
                projectInfoResponse.getProjectName(),
                projectInfoResponse.getImageId(),
                projectInfoResponse.getTenantId()
        );
    }

    @Override
    public String toString() {
        return "QProjectInfo{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageId='" + imageId + '\'' +
                ", tenantId='" + tenantId + '\'' +
                '}';
    }
}
