package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Beacon information of a beacon node
 */
public class NodeBeaconResponse {

    /** FIELDS **/
    @SerializedName("uuid")
    private String uuid;
    /** proximity uuid of the beacon */

    @SerializedName("major")
    private Integer major;
    /** major value of the beacon, null if missing */

    @SerializedName("minor")
    private Integer minor;
    /** minor value of the beacon, null if missing */

    /** GETTERS & SETTERS **/
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * Boxed, so a missing major stays null instead of 0; unboxing it to int throws
     * NullPointerException.
     */
    public Integer getMajor() {
        return major;
    }

    public void setMajor(Integer major) {
        this.major = major;
    }

    /**
     * Null when missing, as for major.
     */
    public Integer getMinor() {
        return minor;
    }

    public void setMinor(Integer minor) {
        this.minor = minor;
    }
}
