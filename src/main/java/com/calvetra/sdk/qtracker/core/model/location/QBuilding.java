/*
 * Describes a building with identity, name, image, coordinates, owning project and a free-form
 * string map, and converts BuildingResponse objects into it one at a time or as a list. It is
 * Parcelable: writeToParcel and the private Parcel constructor share one field order, and the info
 * map is sent as an entry count followed by key and value strings. id is fixed at construction,
 * while every other field has a setter.
 */
package com.calvetra.sdk.qtracker.core.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvetra.sdk.qtracker.data.model.response.BuildingResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QBuilding implements Parcelable {

    private String id;

    private String name;

    private String imageId;

    private Double latitude;

    private Double longitude;

    private String projectId;

    /**
     * Starts as an empty HashMap so writeToParcel can read its size on a building whose info was
     * never set; setInfo replaces the map object rather than merging into it.
     */
    private Map<String, String> info = new HashMap<>();

    /**
     * Used only by CREATOR; reads in the same order writeToParcel writes, then rebuilds info by
     * reading size key and value pairs, e.g. a count of 2 followed by four strings.
     */
    private QBuilding(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.imageId = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.projectId = in.readString();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            info.put(key, value);
        }
    }

    public QBuilding(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.name);
        parcel.writeString(this.imageId);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeString(this.projectId);
        // The count comes first so the reader knows how many key and value string pairs follow.
        parcel.writeInt(info.size());
        for (Map.Entry<String, String> entry : info.entrySet()) {
            parcel.writeString(entry.getKey());
            parcel.writeString(entry.getValue());
        }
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

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public Map<String, String> getInfo() {
        return info;
    }

    public void setInfo(Map<String, String> info) {
        this.info = info;
    }

    /**
     * Builds a new list with one converted building per response, in the same order; an empty
     * input yields an empty list.
     */
    public static List<QBuilding> convert(List<BuildingResponse> buildingResponses) {
        List<QBuilding> result = new ArrayList<>();
        for (BuildingResponse buildingResponse : buildingResponses) {
            result.add(convert(buildingResponse));
        }

        return result;
    }

    /**
     * Copies each response field through its setter; the info map is assigned as the response
     * returns it, not merged into the default map.
     */
    public static QBuilding convert(BuildingResponse buildingResponse) {
        QBuilding qBuilding = new QBuilding(buildingResponse.getId());
        qBuilding.setImageId(buildingResponse.getImageId());
        qBuilding.setName(buildingResponse.getName());
        qBuilding.setProjectId(buildingResponse.getProjectId());
        qBuilding.setInfo(buildingResponse.getInfo());
        qBuilding.setLatitude(buildingResponse.getLatitude());
        qBuilding.setLongitude(buildingResponse.getLongitude());
        return qBuilding;
    }

    @Override
    public String toString() {
        return "QBuilding{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", imageId='" + imageId + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", projectId='" + projectId + '\'' +
                ", info=" + info +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QBuilding> CREATOR = new Creator<QBuilding>() {
        @Override
        public QBuilding createFromParcel(Parcel in) {
            return new QBuilding(in);
        }

        @Override
        public QBuilding[] newArray(int size) {
            return new QBuilding[size];
        }
    };
}
