package com.calvetra.sdk.qtracker.core.model.category;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvetra.sdk.qtracker.data.model.response.CategoryResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Category of points of interest with its icon, downloaded at the icon size (bitmap) and at the
 * map icon size (smallBitmap).
 */
public class QCategory implements Parcelable {

    private String id;

    private String name;

    private String imageId;

    private Bitmap bitmap;

    /**
     * Only a setter is shown for this icon; it stays null until set and is still written to and
     * read from the parcel.
     */
    private Bitmap smallBitmap;

    /**
     * Field order must mirror writeToParcel; icons not downloaded yet are read back as null.
     */
    private QCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageId = in.readString();
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        smallBitmap = in.readParcelable(Bitmap.class.getClassLoader());
    }

    /**
     * Only the id is set here; name, image id and both icons stay null until their setters are
     * called.
     */
    public QCategory(String id) {
        this.id = id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageId);
        // Same order as the Parcel constructor reads them back, so adding a field means adding it
        // at the same place in both.
        dest.writeParcelable(bitmap, flags);
        dest.writeParcelable(smallBitmap, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QCategory> CREATOR = new Creator<QCategory>() {
        @Override
        public QCategory createFromParcel(Parcel in) {
            return new QCategory(in);
        }

        @Override
        public QCategory[] newArray(int size) {
            return new QCategory[size];
        }
    };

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

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSmallBitmap(Bitmap smallBitmap) {
        this.smallBitmap = smallBitmap;
    }

    /**
     * Keeps input order and size; a null list throws.
     */
    public static List<QCategory> convert(List<CategoryResponse> categoryResponses) {
        List<QCategory> result = new ArrayList<>();
        // A null element in the list becomes a null element in the result, because the single-item
        // convert returns null for it.
        for (CategoryResponse categoryResponse : categoryResponses) {
            result.add(convert(categoryResponse));
        }
        return result;
    }

    /**
     * Returns null for a null response, so an entity without a category keeps its node.
     */
    public static QCategory convert(CategoryResponse categoryResponse) {
        if (categoryResponse == null) {
            return null;
        }
        // The icons are not part of the response, so bitmap and smallBitmap stay null here.
        QCategory qCategory = new QCategory(categoryResponse.getId());
        qCategory.setName(categoryResponse.getName());
        qCategory.setImageId(categoryResponse.getImageId());
        return qCategory;
    }
}
