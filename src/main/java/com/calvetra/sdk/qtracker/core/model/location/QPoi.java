/*
 * Describes a point of interest with id, uuid, owning project, image ids, a category and a
 * free-form string map, and maps EntityInfoResponse objects into it. As a Parcelable,
 * writeToParcel and the Parcel constructor share one order: the three strings, the image id list,
 * the nested category, then the info entry count and key and value pairs. id is set only by a
 * constructor, and the other fields have setters.
 */
package com.calvetra.sdk.qtracker.core.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvetra.sdk.qtracker.core.model.category.QCategory;
import com.calvetra.sdk.qtracker.data.model.response.EntityInfoResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QPoi implements Parcelable {

    private String id;

    private String uuid;

    private String projectId;

    private List<String> imageIdList = new ArrayList<>();

    private Map<String, String> info = new HashMap<>();

    private QCategory category;

    /**
     * Reads in writeToParcel's order; createStringArrayList replaces the default empty list, and
     * the category is read with QCategory's class loader so the nested Parcelable can be resolved.
     */
    protected QPoi(Parcel in) {
        id = in.readString();
        uuid = in.readString();
        projectId = in.readString();
        imageIdList = in.createStringArrayList();
        category = in.readParcelable(QCategory.class.getClassLoader());
        // The count written first tells the loop how many key and value strings to read, e.g. 3
        // means six strings.
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            String value = in.readString();
            info.put(key, value);
        }
    }

    public QPoi(String id) {
        this.id = id;
    }

    public static final Creator<QPoi> CREATOR = new Creator<QPoi>() {
        @Override
        public QPoi createFromParcel(Parcel in) {
            return new QPoi(in);
        }

        @Override
        public QPoi[] newArray(int size) {
            return new QPoi[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(uuid);
        dest.writeString(projectId);
        dest.writeStringList(imageIdList);
        // The category is written whole as a nested Parcelable, so the reader must take it back at
        // this same position before the info entries.
        dest.writeParcelable(category, flags);
        dest.writeInt(info.size());
        for (Map.Entry<String, String> entry : info.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public List<String> getImageIdList() {
        return imageIdList;
    }

    public void setImageIdList(List<String> imageIdList) {
        this.imageIdList = imageIdList;
    }

    public Map<String, String> getInfo() {
        return info;
    }

    public void setInfo(Map<String, String> info) {
        this.info = info;
    }

    public QCategory getCategory() {
        return category;
    }

    public void setCategory(QCategory category) {
        this.category = category;
    }

    private static final String INFO_NAME = "_name";
    private static final String INFO_NAME_POS = "_namePos";
    private static final String INFO_PANORAMA = "_panorama";
    private static final String INFO_ZOOM_NAME = "_zoomName";
    private static final String INFO_ZOOM = "_zoom";
    private static final float DEFAULT_ZOOM = 1.0f;

    /**
     * Copies fields through setters and hands the nested category response to QCategory.convert;
     * the image list and info map are assigned as the response returns them.
     */
    public static QPoi convert(EntityInfoResponse entityInfoResponse) {
        QPoi poi = new QPoi(entityInfoResponse.getId());
        poi.setProjectId(entityInfoResponse.getProjectId());
        poi.setUuid(entityInfoResponse.getUuid());
        poi.setImageIdList(entityInfoResponse.getImageList());
        poi.setInfo(entityInfoResponse.getInfo());
        poi.setCategory(QCategory.convert(entityInfoResponse.getCategoryResponse()));

        return poi;
    }


}
