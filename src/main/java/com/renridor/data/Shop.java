/*
 * Holds a shop's names in three languages, its floor and shop number, a thumbnail, and flags for
 * reservation, cash coupons and dining. getName picks one of the three names from a language code.
 */
package com.renridor.data;

public class Shop {

    /**
     * enableReservation is a String, and these are its three named states.
     */
    public static final String RESERVATION_ENABLE = "1";
    public static final String RESERVATION_SUSPENDED = "2";
    public static final String RESERVATION_DISABLE = "0";

    private String nameEn;
    private String nameTc;
    private String nameSc;
    private int shopId;
    private String shopNo;
    private String floor;
    private String thumbnail;
    private String enableReservation;
    private boolean enableCashCoupon;
    private boolean isDining;

    public String getFloor() {
        return floor;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public boolean isDining() {
        return isDining;
    }

    public void setDining(boolean dining) {
        isDining = dining;
    }

    /**
     * Matches the code exactly and case-sensitively. tc returns nameTc, sc returns nameSc, and any
     * other code, such as en or TC, falls back to nameEn. A null code throws NullPointerException,
     * because a switch on a String calls hashCode on it.
     */
    public String getName(String languageCode) {
        switch (languageCode) {
            case "tc":
                return getNameTc();
            case "sc":
                return getNameSc();
            default:
                return getNameEn();
        }
    }

    public String getNameEn() {
        return nameEn;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    public String getNameSc() {
        return nameSc;
    }

    public void setNameSc(String nameSc) {
        this.nameSc = nameSc;
    }

    public String getNameTc() {
        return nameTc;
    }

    public void setNameTc(String nameTc) {
        this.nameTc = nameTc;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Returns the raw code string; compare it with the RESERVATION_ constants.
     */
    public String getEnableReservation() {
        return enableReservation;
    }

    public void setEnableReservation(String enableReservation) {
        this.enableReservation = enableReservation;
    }

    public boolean isEnableCashCoupon() {
        return enableCashCoupon;
    }

    public void setEnableCashCoupon(boolean enableCashCoupon) {
        this.enableCashCoupon = enableCashCoupon;
    }

}
