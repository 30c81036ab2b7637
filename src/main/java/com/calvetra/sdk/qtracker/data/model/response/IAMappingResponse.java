package com.calvetra.sdk.qtracker.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * class for indoor atlas floor plan mapping info that contains the id of indoor atlas floor plan and
 * the scale ratio of us and indoor atlas floor plan.
 */
public class IAMappingResponse {

    /** FIELDS **/
    @SerializedName("iaFloorPlanId")
    private String magneticMapId;
    /** indoor atlas floor plan id that mapped by our floor plan */

    @SerializedName("iaFloorPlanWidthRatio")
    private float magneticScaleX;
    /** scale ratio of indoor atlas floor plan's width and ours */

    @SerializedName("iaFloorPlanHeightRatio")
    private float magneticScaleY;
    /** scale ratio of indoor atlas floor plan's height and ours */

    /** GETTERS & SETTERS **/
    public String getMagneticMapId() {
        // Id of the magnetic map mapped to this floor plan, read from "iaFloorPlanId".
        return magneticMapId;
    }

    public void setMagneticMapId(String magneticMapId) {
        this.magneticMapId = magneticMapId;
    }

    /**
     * Ratio between the two floor plans' widths; multiply or divide by it to convert X coordinates
     * between them.
     */
    public float getMagneticScaleX() {
        return magneticScaleX;
    }

    public void setMagneticScaleX(float magneticScaleX) {
        this.magneticScaleX = magneticScaleX;
    }

    /**
     * Height counterpart of the X ratio; the two axes may scale differently.
     */
    public float getMagneticScaleY() {
        return magneticScaleY;
    }

    public void setMagneticScaleY(float magneticScaleY) {
        this.magneticScaleY = magneticScaleY;
    }

}
