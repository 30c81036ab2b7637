/*
 * Holds one entry that may be a gift, a reservation or a workshop, filled from JSON by Gson.
 * Alternate keys let a single class read either naming into the same field; for example, giftId is
 * filled from giftId or from reservationId. Date getters return display text rather than the
 * stored value. Fields without annotations also have setters for callers to fill.
 */
package com.renridor.data;

import com.renridor.utils.DateUtils;
import com.renridor.utils.LayoutUtils;
import com.google.gson.annotations.SerializedName;

public class Reservation {

    /**
     * Named values for type (the first three) and for status (the last three).
     */
    public static final String RESERVATION_TYPE = "reservation";
    public static final String GIFT_TYPE = "gift";
    public static final String WORKSHOP_TYPE = "workshop";
    public static final String RESERVED = "reserved";
    public static final String REDEEMED = "redeemed";
    public static final String EXPIRED = "expired";

    /**
     * Either key fills this field and the two period fields below, so gift-style and
     * reservation-style JSON both parse into one class.
     */
    @SerializedName(value = "giftId", alternate = {"reservationId"})
    private int giftId;

    @SerializedName("type")
    private String type;

    @SerializedName(value = "reserveStart", alternate = {"redemptionStart"})
    private String periodStart;

    @SerializedName(value = "reserveEnd", alternate = {"redemptionEnd"})
    private String periodEnd;

    @SerializedName("redemptionTime")
    private String redemptionTime;

    @SerializedName("redeemedAt")
    private String redeemedAt;

    @SerializedName("image")
    private String imageURL;

    @SerializedName("description")
    private String content;

    /**
     * Read from requirePoints and exposed as requiredPoints.
     */
    @SerializedName("requirePoints")
    private int requiredPoints;

    /**
     * Read from title_en; the field and its accessors keep the spelling englshTitle.
     */
    @SerializedName("title_en")
    private String englshTitle;

    @SerializedName("quota")
    private int quota;

    /**
     * These fields are unannotated, so with default Gson settings they map to keys of the same
     * names.
     */
    private String eventName;
    private String title;
    private String quotaOption;
    private String adapterType;
    private String status;
    private boolean isHeader;
    private int quantity;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public int getQuota() {
        return quota;
    }

    public void setQuota(int quota) {
        this.quota = quota;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public String getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }

    public int getRequiredPoints() {
        return requiredPoints;
    }

    public void setRequiredPoints(int requiredPoints) {
        this.requiredPoints = requiredPoints;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPeriodStart() {
        // Returns an empty string instead of null when no start was given, and otherwise the value
        // passed through DateUtils.hivenToSlash. getPeriodEnd and getRedeemedAt follow the same
        // rule.
        return periodStart != null ? DateUtils.hivenToSlash(periodStart) : "";
    }

    public void setPeriodStart(String periodStart) {
        this.periodStart = periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd != null ? DateUtils.hivenToSlash(periodEnd) : "";
    }

    public String getRedemptionTime() {
        // Unlike the date getters, this returns redemptionTime as stored, except that null becomes
        // an empty string.
        return redemptionTime != null ? redemptionTime : "";
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = periodEnd;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public void setImageURL(String imageURL) {
        this.imageURL = imageURL;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public String getQuotaOption() {
        return quotaOption;
    }

    public void setQuotaOption(String quotaOption) {
        this.quotaOption = quotaOption;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFormattedPoints() {
        // Formats requiredPoints, not quota or quantity. The int becomes decimal text, so 800
        // becomes "800", and that text is passed to LayoutUtils.addThousandSeparatorToString.
        return LayoutUtils.addThousandSeparatorToString(String.valueOf(requiredPoints));
    }

    public String getRedeemedAt() {
        return redeemedAt != null ? DateUtils.hivenToSlash(redeemedAt) : "";
    }

    public void setRedeemedAt(String redeemedAt) {
        this.redeemedAt = redeemedAt;
    }

    public String getEnglshTitle() {
        return englshTitle;
    }

    public void setEnglshTitle(String englshTitle) {
        this.englshTitle = englshTitle;
    }
}
