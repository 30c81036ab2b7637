/*
 * Holds one points entry: its record id and code, amount and earned points, shop, dates, remarks,
 * status and reason. Three flags mark which of invoice date, total amount and shop id were
 * amended. Gson fills the annotated fields from JSON, while type and description are matched by
 * their own field names. writeToParcel and the Parcel constructor copy all sixteen fields in one
 * fixed order so that CREATOR can rebuild the object. The getFormatted methods turn the amount and
 * point count into display text through LayoutUtils.
 */
package com.renridor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.renridor.utils.LayoutUtils;
import com.google.gson.annotations.SerializedName;

public class PointsRecord implements Parcelable {

    /**
     * Named string values for status. REJECTED is stored as fail and PROCESSING as pending, so
     * compare status with these constants rather than with the constant names.
     */
    public static final String SUCCESS = "success";
    public static final String REJECTED = "fail";
    public static final String PROCESSING = "pending";

    /**
     * Named string values for the type field.
     */
    public static final String TYPE_INVOICE = "invoice";
    public static final String TYPE_REFERRAL = "referral";

    @SerializedName("recordId")
    private String recordId;

    @SerializedName("recordCode")
    private String recordCode;

    @SerializedName("isAmendedInvoiceDate")
    private boolean isAmendedInvoiceDate;

    @SerializedName("totalAmount")
    private double totalAmount;

    @SerializedName("totalPoint")
    private int totalPoint;

    @SerializedName("isAmendedTotalAmount")
    private boolean isAmendedTotalAmount;

    @SerializedName("isAmendedShopId")
    private boolean isAmendedShopId;

    @SerializedName("shopId")
    private String shopId;

    @SerializedName("shopName")
    private String shopName;

    @SerializedName("invoiceDate")
    private String invoiceDate;

    @SerializedName("inputDate")
    private String inputDate;

    @SerializedName("remarks")
    private String remarks;

    @SerializedName("status")
    private String status;

    @SerializedName("reason")
    private String reason;

    private String type;

    private String description;

    @Override
    public int describeContents() {
        return 0;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getRecordId() {
        return recordId;
    }

    /**
     * The isIs... accessors and the isAmended.../setAmended... pairs further down read and write
     * the same three flags, so either pair can be used.
     */
    public void setIsAmendedInvoiceDate(boolean isAmendedInvoiceDate) {
        this.isAmendedInvoiceDate = isAmendedInvoiceDate;
    }

    public boolean isIsAmendedInvoiceDate() {
        return isAmendedInvoiceDate;
    }

    /**
     * The int argument is widened to double on assignment. Amounts with a fractional part come in
     * only through Gson or the Parcel constructor.
     */
    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalPoint(int totalPoint) {
        this.totalPoint = totalPoint;
    }

    public int getTotalPoint() {
        return totalPoint;
    }

    public void setIsAmendedTotalAmount(boolean isAmendedTotalAmount) {
        this.isAmendedTotalAmount = isAmendedTotalAmount;
    }

    public boolean isIsAmendedTotalAmount() {
        return isAmendedTotalAmount;
    }

    public void setIsAmendedShopId(boolean isAmendedShopId) {
        this.isAmendedShopId = isAmendedShopId;
    }

    public boolean isIsAmendedShopId() {
        return isAmendedShopId;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public String getShopId() {
        return shopId;
    }

    public void setInvoiceDate(String invoiceDate) {
        this.invoiceDate = invoiceDate;
    }

    public String getInvoiceDate() {
        return invoiceDate;
    }

    public void setInputDate(String inputDate) {
        this.inputDate = inputDate;
    }

    public String getInputDate() {
        return inputDate;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getRecordCode() {
        return recordCode;
    }

    public void setRecordCode(String recordCode) {
        this.recordCode = recordCode;
    }

    public boolean isAmendedInvoiceDate() {
        return isAmendedInvoiceDate;
    }

    public void setAmendedInvoiceDate(boolean amendedInvoiceDate) {
        isAmendedInvoiceDate = amendedInvoiceDate;
    }

    public boolean isAmendedTotalAmount() {
        return isAmendedTotalAmount;
    }

    public void setAmendedTotalAmount(boolean amendedTotalAmount) {
        isAmendedTotalAmount = amendedTotalAmount;
    }

    public boolean isAmendedShopId() {
        return isAmendedShopId;
    }

    public void setAmendedShopId(boolean amendedShopId) {
        isAmendedShopId = amendedShopId;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     * Passes the double itself rather than a String, so this calls a different
     * LayoutUtils.addThousandSeparatorToString overload from the one getFormattedTotalPoints uses.
     */
    public String getFormattedTotalAmount() {
        return LayoutUtils.addThousandSeparatorToString(getTotalAmount());
    }

    /**
     * Converts totalPoint to decimal text first, so 2500 becomes "2500", then returns what
     * LayoutUtils.addThousandSeparatorToString makes of it.
     */
    public String getFormattedTotalPoints() {
        return LayoutUtils.addThousandSeparatorToString(String.valueOf(totalPoint));
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return
                "{" +
                        "isAmendedInvoiceDate = '" + isAmendedInvoiceDate + '\'' +
                        ",totalAmount = '" + totalAmount + '\'' +
                        ",totalPoint = '" + totalPoint + '\'' +
                        ",isAmendedTotalAmount = '" + isAmendedTotalAmount + '\'' +
                        ",isAmendedShopId = '" + isAmendedShopId + '\'' +
                        ",shopId = '" + shopId + '\'' +
                        ",invoiceDate = '" + invoiceDate + '\'' +
                        ",inputDate = '" + inputDate + '\'' +
                        ",remarks = '" + remarks + '\'' +
                        ",status = '" + status + '\'' +
                        "}";
    }

    /**
     * Gson can build instances through this no-argument constructor. Flags then start false,
     * numbers zero and strings null.
     */
    public PointsRecord() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.recordId);
        dest.writeString(this.recordCode);
        dest.writeByte(this.isAmendedInvoiceDate ? (byte) 1 : (byte) 0);
        dest.writeDouble(this.totalAmount);
        dest.writeInt(this.totalPoint);
        dest.writeByte(this.isAmendedTotalAmount ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAmendedShopId ? (byte) 1 : (byte) 0);
        dest.writeString(this.shopId);
        dest.writeString(this.shopName);
        dest.writeString(this.invoiceDate);
        dest.writeString(this.inputDate);
        dest.writeString(this.remarks);
        dest.writeString(this.status);
        dest.writeString(this.reason);
        dest.writeString(this.type);
        dest.writeString(this.description);
    }

    protected PointsRecord(Parcel in) {
        this.recordId = in.readString();
        this.recordCode = in.readString();
        // A flag reads back true for any nonzero byte, which matches the 1 or 0 written. Each read
        // must use the same type as the write at that position, readDouble for totalAmount and
        // readInt for totalPoint, or the rest of the parcel is misread.
        this.isAmendedInvoiceDate = in.readByte() != 0;
        this.totalAmount = in.readDouble();
        this.totalPoint = in.readInt();
        this.isAmendedTotalAmount = in.readByte() != 0;
        this.isAmendedShopId = in.readByte() != 0;
        this.shopId = in.readString();
        this.shopName = in.readString();
        this.invoiceDate = in.readString();
        this.inputDate = in.readString();
        this.remarks = in.readString();
        this.status = in.readString();
        this.reason = in.readString();
        this.type = in.readString();
        this.description = in.readString();
    }

    /**
     * Android calls createFromParcel to rebuild a record from a Parcel and newArray to allocate
     * typed arrays when unparceling lists.
     */
    public static final Creator<PointsRecord> CREATOR = new Creator<PointsRecord>() {
        @Override
        public PointsRecord createFromParcel(Parcel source) {
            return new PointsRecord(source);
        }

        @Override
        public PointsRecord[] newArray(int size) {
            return new PointsRecord[size];
        }
    };
}
