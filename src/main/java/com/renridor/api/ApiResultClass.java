/*
 * Holds the API's request and response shapes. Each Params subclass builds an ordered list of
 * name/value pairs for a request, and every subclass constructor here puts the device uuid from
 * PreferenceUtils first; ApiDataManager passes GetTableRecordParams this way. Each Result subclass
 * extends BaseResult, so every response carries status, errorCode, errorMsg and currentDatetime,
 * with its payload under the "data" key. @SerializedName binds a field to a JSON key, and fields
 * without it bind by their own name. The nested payload types implement Serializable.
 */
package com.renridor.api;

import android.content.Context;
import android.support.v4.util.Pair;

import com.renridor.R;
import com.renridor.utils.PreferenceUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ApiResultClass {

    /**
     * The common response envelope. Keys missing from the JSON leave the strings null and
     * errorCode 0.
     */
    public static class BaseResult {
        @SerializedName("status")
        public String status;
        @SerializedName("errorCode")
        public int errorCode;
        @SerializedName("errorMsg")
        public String errorMsg;
        @SerializedName("currentDatetime")
        public String currentDatetime;

        /**
         * The check ignores case, so "OK" and "ok" both pass. A null status gives false, because
         * "ok".equalsIgnoreCase(null) is false.
         */
        public boolean isStatusOK(){
            return "ok".equalsIgnoreCase(status);
        }

    }

    public static class BaseParams{
        /**
         * Null in BaseParams itself; each subclass constructor allocates the list before adding
         * pairs.
         */
        ArrayList<Pair<String, String>> params;

        /**
         * Returns the live list rather than a copy, so anything added through it is sent with the
         * request.
         */
        public ArrayList<Pair<String, String>> getParams(){
            return params;
        }
    }

    /**
     * Sends only the uuid pair, as CrazyAdParam, ShopCatParams, GetShopFloorParams,
     * GetPromoCouponItemParams and GetTableRecordParams also do.
     */
    public static class BasicUUIDParam extends BaseParams implements Serializable{
        public BasicUUIDParam (Context context){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
        }
    }

    public static class CrazyAdResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public CrazyAdResultData data;
    }

    public static class CrazyAdParam extends BaseParams implements Serializable{
        public CrazyAdParam (Context context){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
        }
    }

    public static class CrazyAdResultData implements Serializable{
        @SerializedName("image")
        public String image;
        @SerializedName("link")
        public String link;
    }

    public static class ShopCatParams extends BaseParams implements Serializable{
        public ShopCatParams(Context context){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
        }
    }

    public static class GetShopCategoryListResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public ShopCatObj data;

    }

    public static class ShopCatObj implements Serializable{
        /**
         * The two category groups come from separate JSON keys; either list stays null when its
         * key is absent.
         */
        @SerializedName("dining")
        public ArrayList<ShoppingCategoryItem> alDining;

        @SerializedName("shopping")
        public ArrayList<ShoppingCategoryItem> alShopping;
    }

    public static class ShoppingCategoryItem implements Serializable{
        @SerializedName("name")
        public String name;

        @SerializedName("image")
        public String image;

        @SerializedName("subCatList")
        public ArrayList<ShoppingSubCategoryItem> alSubCats;
    }

    public static class ShoppingSubCategoryItem implements Serializable{
        @SerializedName("name")
        public String name;

        @SerializedName("sub_category_id")
        public String subCatID;

        /**
         * Once the two-argument constructor exists, this explicit no-argument one keeps a default
         * constructor available for Gson to use.
         */
        public ShoppingSubCategoryItem(){
            super();
        }

        public ShoppingSubCategoryItem(String name, String subCatID){
            super();
            this.name = name;
            this.subCatID = subCatID;
        }
    }

    public static class ShopItemParams extends BaseParams implements Serializable{
        /**
         * Pairs are added in a fixed order: uuid, subCatId (sent even if null), floorId only when
         * non-empty, then shopNameSortBy. For example, (context, "12", "", true) sends uuid,
         * subCatId=12 and shopNameSortBy=desc, with no floorId.
         */
        public ShopItemParams(Context context, String subCatId, String floorId, boolean isDesc){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
            params.add(new Pair<String, String>("subCatId", subCatId));
            if(floorId != null && floorId.length() > 0){
                params.add(new Pair<String, String>("floorId", floorId));
            }
            if(isDesc){
                params.add(new Pair<String, String>("shopNameSortBy", "desc"));
            }
            else{
                params.add(new Pair<String, String>("shopNameSortBy", "asc"));
            }
        }
    }

    public static class GetShopListResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public ShopListObj data;
    }

    public static class ShopListObj implements Serializable{
        @SerializedName("shopList")
        public ArrayList<ShopItem> alShops;
    }

    public static class ShopItem implements Serializable{

        /**
         * The reservation codes are strings, matching the String type of enableReservation.
         */
        public static final String RESERVATION_DISABLE = "0";
        public static final String RESERVATION_ENABLE = "1";
        public static final String RESERVATION_SUSPENDED = "2";

        @SerializedName("image")
        public String image;

        @SerializedName("nameEn")
        public String nameEN;

        @SerializedName("nameTc")
        public String nameTC;

        @SerializedName("nameSc")
        public String nameSC;

        @SerializedName("category_id")
        public String categoryID;

        @SerializedName("shopSubCat")
        public String shopSubCat;

        @SerializedName("floor")
        public String shopFloor;

        @SerializedName("shopNo")
        public String shopNo;

        @SerializedName("phone")
        public String phone;

        @SerializedName("shopId")
        public String shopID;

        @SerializedName("website")
        public String website;

        @SerializedName("openHours")
        public String openHours;

        @SerializedName("thumbnail")
        public String shopThumbnail;

        public String enableReservation;
        public boolean enableCashCoupon;

        /**
         * Stays false when the response has no isDining key.
         */
        @SerializedName("isDining")
        public boolean isDining = false;

        @SerializedName("relatedEcoupon")
        public ArrayList<ShopRelatedCoupon> alCoupons;

        /**
         * The language code matches without case, so "EN" gives nameEN and "tc" gives nameTC. Any
         * other value, null included, falls through to nameSC.
         */
        public String getShopName(String language){
            if("en".equalsIgnoreCase(language)){
                return nameEN;
            }
            else if("tc".equalsIgnoreCase(language)){
                return nameTC;
            }
            else{
                return nameSC;
            }
        }

        public boolean isNamesEqual(){
            // True only when the English name is non-null and equals the Traditional name ignoring
            // case; a null nameEN gives false even if nameTC is also null.
            return (nameEN != null && nameEN.equalsIgnoreCase(nameTC));
        }
    }

    public static class ShopRelatedCoupon implements Serializable{
        @SerializedName("ecouponId")
        public String ecouponId;

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("startDate")
        public String startDate;

        @SerializedName("endDate")
        public String endDate;

        @SerializedName("image")
        public String image;
    }

    public static class ShopSearchParams extends BaseParams implements Serializable{
        public ShopSearchParams(Context context, String keyWord){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
            // The keyword is added as passed, even when it is null or empty.
            params.add(new Pair<String, String>("keyword", keyWord));
        }
    }

    public static class GetShopDetailResult extends BaseResult implements Serializable {
        /**
         * The detail payload uses the same ShopItem class as the list entries, so both fill the
         * same fields.
         */
        @SerializedName("data")
        public ShopItem shopInfo;

    }

    public static class GetShopDetailParam extends BaseParams implements Serializable{
        public GetShopDetailParam (Context context, String shopID){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
            params.add(new Pair<String, String>("shopId", shopID));
        }

    }

    public static class GetShopFloorResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public ShopFloorListObj shopFLoorListObj;
    }

    public static class ShopFloorListObj implements Serializable{
        @SerializedName("shopFloorList")
        public ArrayList<ShopFloorItem> alFloors;
    }

    /**
     * No annotations here, so the JSON keys must be "floorId" and "name".
     */
    public static class ShopFloorItem implements Serializable{
        public String floorId;
        public String name;
    }

    public static class GetShopFloorParams extends BaseParams implements Serializable{
        public GetShopFloorParams(Context context){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
        }
    }

    public static class GetCouponListResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public CouponDataObj data;
    }

    public static class CouponDataObj implements Serializable{
        @SerializedName("ecouponList")
        public ArrayList<PromoCouponResult> alCouponList;
    }

    public static class PromoCouponResult implements Serializable{
        @SerializedName("couponId")
        public String couponId;

        @SerializedName("description")
        public String description;

        @SerializedName("endDate")
        public String endDate;

        @SerializedName("startDate")
        public String startDate;

        @SerializedName("image")
        public String image;

        @SerializedName("title_en")
        public String englishTitle;

        @SerializedName("title")
        public String title;

        /**
         * Bound by its field name "relatedShop", and holds full ShopItem objects.
         */
        public ArrayList<ShopItem> relatedShop;

    }

    public static class GetPromoCouponItemParams extends BaseParams implements Serializable{
        public GetPromoCouponItemParams(Context context){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
        }
    }

    public static class GetPromotionListResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public PromoDataObj data;
    }

    public static class PromoDataObj implements Serializable{
        @SerializedName("promotionList")
        public ArrayList<PromoHighlightResult> alPromoList;
    }

    public static class PromoHighlightResult implements Serializable{
        @SerializedName("promotionID")
        public String promotionID;

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("startDate")
        public String startDate;

        @SerializedName("endDate")
        public String endDate;

        @SerializedName("image")
        public String image;

        @SerializedName("thumbnail")
        public String thumbnail;

        @SerializedName("title_en")
        public String englishTitle;
    }

    public static class GetPromotionDetailResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public PromoHighlightResult mPromoDetail;
    }

    public static class GetPromoDetailParams extends BaseParams implements Serializable{
        public GetPromoDetailParams (Context context, String promotionId){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
            params.add(new Pair<String, String>("promotionId", promotionId));
        }
    }

    public static class GetPromoItemParams extends BaseParams implements Serializable{
        public GetPromoItemParams(Context context){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
        }

        /**
         * Adds isMember=1 only when isMember is true; with false it sends only the uuid, the same
         * as the single-argument constructor.
         */
        public GetPromoItemParams(Context context, boolean isMember){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
            if(isMember){
                params.add(new Pair<String, String>("isMember", "1"));
            }
        }

    }

    public static class GetCustomSettingResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public CustomSettingDataList data;
    }

    public static class CustomSettingDataList implements Serializable{
        @SerializedName("customSettingList")
        public ArrayList<CustomSettingItem> alSettings;
    }

    public static class CustomSettingItem implements Serializable{
        public String customSettingId;
        public String image;
    }

    public static class GetPromoGiftListResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public PromoGIftDataObj data;
    }

    public static class PromoGIftDataObj implements Serializable{
        @SerializedName("giftList")
        public ArrayList<PromoGiftResult> alGifts;
    }

    public static class PromoGiftResult implements Serializable{
        @SerializedName("title_en")
        public String englishTitle;

        @SerializedName("title")
        public String title;

        @SerializedName("description")
        public String description;

        @SerializedName("startDate")
        public String startDate;

        @SerializedName("endDate")
        public String endDate;

        @SerializedName("image")
        public String image;

        /**
         * giftId is parsed as a JSON number, while redeemAmount stays a string.
         */
        @SerializedName("giftId")
        public int giftId;

        @SerializedName("redeemAmount")
        public String redeemAmount;
    }

    public static class GetReservationRestaurantSettingParams extends BaseParams implements Serializable{
        public GetReservationRestaurantSettingParams(Context context, String shopId){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
            params.add(new Pair<String, String>("shopId", shopId));
        }
    }

    public static class GetRestaurantReservationSettingResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public RestaurantReservationSetting setting;
    }

    public static class RestaurantReservationSetting implements Serializable{
        @SerializedName("startDate")
        public String startDate;

        @SerializedName("endDate")
        public String endDate;

        @SerializedName("dayTimeslot")
        public RestaurantDailyTimeSlot timeSlot;

        /**
         * maxPeople and timeInterval bind by field name and stay 0 when absent.
         */
        public int maxPeople;

        public int timeInterval;

    }

    public static class RestaurantDailyTimeSlot implements Serializable{
        /**
         * Each weekday key ("Sun" through "Sat") gives that day's list of opening windows; a
         * missing day stays null.
         */
        @SerializedName("Sun")
        public TimeSlotArray sun;

        @SerializedName("Mon")
        public TimeSlotArray mon;

        @SerializedName("Tue")
        public TimeSlotArray tue;

        @SerializedName("Wed")
        public TimeSlotArray wed;

        @SerializedName("Thu")
        public TimeSlotArray thu;

        @SerializedName("Fri")
        public TimeSlotArray fri;

        @SerializedName("Sat")
        public TimeSlotArray sat;

        /**
         * Built on the first getTimeSlot call from the seven day fields.
         */
        private TimeSlotArray[] timeSlots;

        /**
         * dayOfWeek runs from 1 for Sunday to 7 for Saturday: 1 maps to index 0 (sun) and 7 to
         * index 6 (sat), while 0 or 8 throws ArrayIndexOutOfBoundsException. The array is built
         * only once, so later changes to the day fields are not seen, and a day missing from the
         * JSON returns null.
         */
        public TimeSlotArray getTimeSlot(int dayOfWeek){
            if(timeSlots == null) {
                timeSlots = new TimeSlotArray[7];
                timeSlots[0] = sun;
                timeSlots[1] = mon;
                timeSlots[2] = tue;
                timeSlots[3] = wed;
                timeSlots[4] = thu;
                timeSlots[5] = fri;
                timeSlots[6] = sat;
            }
            return timeSlots[dayOfWeek - 1];
        }
    }

    public static class TimeSlotArray implements Serializable{
        @SerializedName("timeslot")
        public ArrayList<TimeSlotStartClose> alSlots;
    }

    public static class TimeSlotStartClose implements Serializable{
        public String start;

        public String close;
    }

    public static class GetRestaurantReservationTimeSlotResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public RestaurantReservationTimeSlot timeSlot;
    }

    public static class RestaurantReservationTimeSlot implements Serializable{
        /**
         * Up to two bookable windows for the chosen date, plus an error text in each of three
         * languages for when none is offered.
         */
        public String start1;
        public String close1;
        public String start2;
        public String close2;

        public String errorTC;
        public String errorEN;
        public String errorSC;

        public boolean allowReservation(){
            // Depends only on start1: null or "" gives false, whatever close1, start2 and close2
            // hold.
            return (start1 != null && !start1.isEmpty());
        }
    }

    public static class GetCancelReservationResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public CancelReservationData data;
    }

    public static class CancelReservationData implements Serializable{
        public boolean isCancel;
    }

    public static class GetMakeReservationResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public ReservationDetailResult reservationResult;
    }

    public static class ReservationDetailResult implements Serializable {
        /**
         * None of these fields carry annotations, so each one binds to a JSON key of the same
         * name.
         */
        public String shopID;
        public String remark;
        public int numOfPPL;
        public String revName;
        public String revDate;
        public int revStatus;
        public String revTime;
        public String revNo;
        public String reason;

        public boolean isBookingPending(){
            return true;
        }

        public boolean isSuccessBooking(){
            return true;
        }
    }

    public static class BookingPref implements Serializable{
        public String titleTC;
        public String titleEn;
        public String titleSC;
        public String pId;
    }

    /**
     * Works as a chained builder. The constructor adds uuid and shopId, and each setter appends
     * its pairs and returns this. Pairs are sent in call order, and calling a setter twice adds
     * its key twice.
     */
    public static class MakeReservationParams extends BaseParams implements Serializable{
        public MakeReservationParams(Context context, String shopId){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
            params.add(new Pair<String, String>("shopId", shopId));
        }

        public MakeReservationParams setReservationDateTime(String date, String time){
            params.add(new Pair<String, String>("revDate", date));
            params.add(new Pair<String, String>("revTime", time));
            return this;
        }

        public MakeReservationParams setReservationPeople(int numOfPeople){
            // String concatenation turns the count into decimal text, so 4 is sent as guest=4.
            params.add(new Pair<String, String>("guest", ""+numOfPeople));
            return this;
        }

        public MakeReservationParams setReservationNameAndGender(String name, int gender){
            // The gender int is sent under the key "title", before the name pair.
            params.add(new Pair<String, String>("title", ""+gender));
            params.add(new Pair<String, String>("name", name));
            return this;
        }

        public MakeReservationParams setReservationNameMobile(String mobileNumber){
            params.add(new Pair<String, String>("mobile", mobileNumber));
            return this;
        }

        public MakeReservationParams setReservationNotificationModeAndRemark(int mode, String remark){
            // alertMode is always added; revRemark is added only when the remark is non-null and
            // non-empty.
            params.add(new Pair<String, String>("alertMode", ""+mode));
            if(remark != null && remark.length() > 0){
                params.add(new Pair<String, String>("revRemark", remark));
            }
            return this;
        }

        public MakeReservationParams setCancelTableRevId(String bookingId){
            params.add(new Pair<String, String>("cancelTableRevId", bookingId));
            return this;
        }

        public MakeReservationParams setOptIn(boolean inPromotion, boolean inMsg){
            // Each flag becomes "y" or "n", so (true, false) sends optIn1=y and optIn2=n.
            params.add(new Pair<String, String>("optIn1", inPromotion ? "y":"n"));
            params.add(new Pair<String, String>("optIn2", inMsg ? "y":"n"));

            return this;
        }

        /**
         * Nested in MakeReservationParams but independent of it, and referenced as
         * MakeReservationParams.GetReservationRecordDetailParams. The reserveNo argument is sent
         * under the key "tableRevId".
         */
        public static class GetReservationRecordDetailParams extends BaseParams implements Serializable{
            public GetReservationRecordDetailParams(Context context, String reserveNo){
                super();
                params = new ArrayList<>();
                params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
                params.add(new Pair<String, String>("tableRevId", reserveNo));
            }
        }
    }

    public static class GetTableReservationDetailResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public TableReservationDetailResult detailResult;
    }

    public static class TableReservationDetailResult implements Serializable{
        /**
         * The detail payload pairs one reservation record with the full info of its shop.
         */
        @SerializedName("tableRevDetail")
        public TableReservationRecord tableRecord;

        @SerializedName("shopDetail")
        public ShopItem shopInfo;
    }

    public static class GetTableReservationResult extends BaseResult implements Serializable{
        @SerializedName("data")
        public TableReservationRecordListObj recordListObj;
    }

    public static class TableReservationRecordListObj implements Serializable{
        @SerializedName("tableRevList")
        public ArrayList<TableReservationRecord> alRecords;
    }

    /**
     * One reservation as listed or shown in detail. Most fields bind by field name, and only the
     * shop names are renamed; status holds the codes "0" to "3".
     */
    public static class TableReservationRecord implements Serializable {
        public String tableRevId;

        @SerializedName("nameEn")
        public String shopNameEn;
        @SerializedName("nameSc")
        public String shopNameSc;
        @SerializedName("nameTc")
        public String shopNameTc;

        public String status;
        public String name;
        public String guest;
        public String alertMode;
        public String revDate;
        public String revTime;
        public String revRemark;
        public String rejectReason;
        public String reserveNo;

        public String thumbnail;
        public String title;
        public String mobile;
        /**
         * Uses the same language rule as ShopItem.getShopName: "en" gives English, "tc" gives
         * Traditional, and anything else gives Simplified.
         */
        public String getShopName(String language){
            if("en".equalsIgnoreCase(language)){
                return shopNameEn;
            }
            else if("tc".equalsIgnoreCase(language)){
                return shopNameTc;
            }
            else{
                return shopNameSc;
            }
        }

        public boolean isNamesEqual(){
            return (shopNameEn != null && shopNameEn.equalsIgnoreCase(shopNameTc));
        }

        /**
         * A null status or any unlisted code falls back to the pending text, so "5" also shows as
         * pending. The context must be non-null to resolve the strings.
         */
        public String getDisplayStatus(Context context){
            if (status == null) {
                return context.getString(R.string.reservation_status_pending);
            }
            switch (status) {
                case "0":
                    return context.getString(R.string.reservation_status_pending);
                case "1":
                    return context.getString(R.string.reservation_status_success);
                case "2":
                    return context.getString(R.string.reservation_status_rejected);
                case "3":
                    return context.getString(R.string.reservation_status_cancelled);
                default:
                    return context.getString(R.string.reservation_status_pending);

            }
        }

        // 0 - Doing
        // 1 - Successful action
        // 2 - Reject Action
        // 3 - User cancel

        public boolean isPending(){
            // These checks compare exactly; ignoring case makes no difference for digit strings. A
            // null status makes all four return false, even though getDisplayStatus shows it as
            // pending.
            return "0".equalsIgnoreCase(status);
        }

        public boolean isSuccess(){
            return "1".equalsIgnoreCase(status);
        }

        public boolean isRejected(){
            return "2".equalsIgnoreCase(status);
        }

        public boolean isCancelled(){
            return "3".equalsIgnoreCase(status);
        }
    }

    public static class GetTableRecordParams extends BaseParams implements Serializable{
        /**
         * Sends only the uuid; ApiDataManager.getTableRecords uses it for the reservation list
         * request.
         */
        public GetTableRecordParams(Context context){
            super();
            params = new ArrayList<>();
            params.add(new Pair<String, String>("uuid", PreferenceUtils.getUDID(context)));
        }
    }

    public static class TimeObject implements Serializable {
        public String ampm;
        public String time_value;
        public String time24H;

        /**
         * slot starts at 0 unless the JSON or the caller sets it.
         */
        public int slot = 0;
    }
}
