/*
 * Holds a magnetic map id and its X and Y scale factors for a floor plan, built directly or from
 * an IAMappingResponse. As a Parcelable, it writes the id and then the two floats, and reads them
 * back in the same order through CREATOR. QFloorPlan.convert creates one only when its response
 * carries mapping data.
 */
package com.calvetra.sdk.qtracker.core.model.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvetra.sdk.qtracker.data.model.response.IAMappingResponse;

public class QIAFloorPlanInfo implements Parcelable {

    private String magneticMapId;

    private float magneticScaleX;

    private float magneticScaleY;

    public QIAFloorPlanInfo(String magneticMapId, float magneticScaleX, float magneticScaleY) {
        this.magneticMapId = magneticMapId;
        this.magneticScaleX = magneticScaleX;
        this.magneticScaleY = magneticScaleY;
    }

    /**
     * Must read the string, X scale and Y scale in writeToParcel's order; swapping the two float
     * reads would silently exchange the scales, since both are floats.
     */
    protected QIAFloorPlanInfo(Parcel in) {
        magneticMapId = in.readString();
        magneticScaleX = in.readFloat();
        magneticScaleY = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(magneticMapId);
        dest.writeFloat(magneticScaleX);
        dest.writeFloat(magneticScaleY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<QIAFloorPlanInfo> CREATOR = new Creator<QIAFloorPlanInfo>() {
        @Override
        public QIAFloorPlanInfo createFromParcel(Parcel in) {
            return new QIAFloorPlanInfo(in);
        }

        @Override
        public QIAFloorPlanInfo[] newArray(int size) {
            return new QIAFloorPlanInfo[size];
        }
    };

    public String getMagneticMapId() {
        return magneticMapId;
    }

    public void setMagneticMapId(String magneticMapId) {
        this.magneticMapId = magneticMapId;
    }

    public float getMagneticScaleX() {
        return magneticScaleX;
    }

    public void setMagneticScaleX(float magneticScaleX) {
        this.magneticScaleX = magneticScaleX;
    }

    public float getMagneticScaleY() {
        return magneticScaleY;
    }

    public void setMagneticScaleY(float magneticScaleY) {
        this.magneticScaleY = magneticScaleY;
    }

    /**
     * Passes the response's three values straight to the public constructor; a null argument
     * throws NullPointerException, which is why QFloorPlan.convert checks for null first.
     */
    public static QIAFloorPlanInfo convert(IAMappingResponse iaMappingResponse) {
        return new QIAFloorPlanInfo(iaMappingResponse.getMagneticMapId(),
                iaMappingResponse.getMagneticScaleX(),
                iaMappingResponse.getMagneticScaleY()
        );
    }

    @Override
    public String toString() {
        return "QIAFloorPlanInfo{" +
                "magneticMapId='" + magneticMapId + '\'' +
                ", magneticScaleX=" + magneticScaleX +
                ", magneticScaleY=" + magneticScaleY +
                '}';
    }
}
