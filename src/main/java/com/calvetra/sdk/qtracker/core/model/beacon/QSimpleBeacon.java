/*
 * Carries a beacon's uuid, major and minor values and moves them across Android Parcels in that
 * same field order. Instances come from the no-arg constructor plus setters, from CREATOR when
 * unparcelling, or from convert when mapping a NodeBeaconResponse.
 */
package com.calvetra.sdk.qtracker.core.model.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvetra.sdk.qtracker.data.model.response.NodeBeaconResponse;

public class QSimpleBeacon implements Parcelable {

    private String uuid;

    private int major;

    private int minor;

    public QSimpleBeacon(){
    }

    /**
     * Reads fields in the exact order writeToParcel writes them; changing one side without the
     * other misreads every later value.
     */
    protected QSimpleBeacon(Parcel in) {
        uuid = in.readString();
        major = in.readInt();
        minor = in.readInt();
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(uuid);
        parcel.writeInt(major);
        parcel.writeInt(minor);
    }

    public static final Creator<QSimpleBeacon> CREATOR = new Creator<QSimpleBeacon>() {
        @Override
        public QSimpleBeacon createFromParcel(Parcel in) {
            return new QSimpleBeacon(in);
        }

        @Override
        public QSimpleBeacon[] newArray(int size) {
            return new QSimpleBeacon[size];
        }
    };

    /**
     * Returns null instead of throwing when the response is null or when any NullPointerException
     * arises while copying, so callers must null-check the result.
     */
    public static QSimpleBeacon convert(NodeBeaconResponse nodeBeaconResponse) {
        try {
            QSimpleBeacon qSimpleBeacon = new QSimpleBeacon();
            qSimpleBeacon.setUuid(nodeBeaconResponse.getUuid());
            qSimpleBeacon.setMajor(nodeBeaconResponse.getMajor());
            qSimpleBeacon.setMinor(nodeBeaconResponse.getMinor());
            return qSimpleBeacon;
        } catch (NullPointerException e) {
            return null;
        }
    }

}
