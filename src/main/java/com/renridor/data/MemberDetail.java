/*
 * Holds one member's profile as read from JSON by Gson, with each field filled from the key in its
 * @SerializedName. Callers read everything through getters, but only some fields have setters.
 * getFormattedPoints turns the point count into display text, and toString builds a one-line
 * summary of the fields.
 */
package com.renridor.data;

import com.renridor.utils.LayoutUtils;
import com.google.gson.annotations.SerializedName;

public class MemberDetail {

    @SerializedName("qrcodeURI")
    private String qrcodeURI;

    @SerializedName("profilePic")
    private String profilePic;

    @SerializedName("referralCode")
    private String referralCode;

    @SerializedName("name")
    private String name;

    @SerializedName("id")
    private String id;

    @SerializedName("status")
    private String status;

    /**
     * The JSON key is hasWorkshop with a lower-case s, while the field and its accessors spell it
     * hasWorkShop. Renaming the field keeps the key working as long as the annotation stays.
     */
    @SerializedName("hasWorkshop")
    private boolean hasWorkShop;

    @SerializedName("point")
    private int point;

    @SerializedName("pointExpiryDate")
    private String pointExpiryDate;

    /**
     * Filled from the key referQuota, not referralQuota.
     */
    @SerializedName("referQuota")
    private int referralQuota;

    /**
     * Filled from referralMax. The class has no setter for this field, so within this class only
     * Gson deserialization sets it. toString labels it maxReferQuota.
     */
    @SerializedName("referralMax")
    private int maxReferralQuota;

    public boolean isHasWorkShop() {
        return hasWorkShop;
    }

    public void setHasWorkShop(boolean hasWorkShop) {
        this.hasWorkShop = hasWorkShop;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public String getPointExpiryDate() {
        return pointExpiryDate;
    }

    public void setPointExpiryDate(String pointExpiryDate) {
        this.pointExpiryDate = pointExpiryDate;
    }

    public void setQrcodeURI(String qrcodeURI) {
        this.qrcodeURI = qrcodeURI;
    }

    public String getQrcodeURI() {
        return qrcodeURI;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Converts point to plain decimal text with String.valueOf, so 12345 becomes "12345". It then
     * hands that string to LayoutUtils.addThousandSeparatorToString and returns the result
     * unchanged.
     */
    public String getFormattedPoints() {
        return LayoutUtils.addThousandSeparatorToString(String.valueOf(point));
    }

    public int getReferralQuota() {
        return referralQuota;
    }

    public int getMaxReferralQuota() {
        return maxReferralQuota;
    }

    public void setReferralQuota(int referralQuota) {
        this.referralQuota = referralQuota;
    }

    @Override
    public String toString() {
        return
                "{" +
                        "qrcodeURI = '" + qrcodeURI + '\'' +
                        ",profilePic = '" + profilePic + '\'' +
                        ",referralCode = '" + referralCode + '\'' +
                        ",name = '" + name + '\'' +
                        ",id = '" + id + '\'' +
                        ",referQuota = '" + referralQuota + '\'' +
                        ",maxReferQuota = '" + maxReferralQuota + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }
}
