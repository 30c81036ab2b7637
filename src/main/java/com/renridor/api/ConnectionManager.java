/*
 * Builds and sends the mall app's HTTP calls to its backend and turns the replies into strings or
 * Gson-parsed objects. Most calls are static methods that build a POST for one endpoint. The URL
 * is the backend base plus mall/web/api/<language>/<endpoint>, and the body is either a form or
 * JSON. Each such method hands its request to requestToObservable. That returns a cold Observable:
 * nothing is sent until it is subscribed, the network work runs on the io scheduler, and the raw
 * body string is delivered on the Android main thread. The nested BaseAsyncTask subclasses instead
 * post parameter objects to a given or configured URL and parse the reply with Gson. Two calls
 * touch shared static state: getMemberProfile writes CEHLApplication.memberProfile, and
 * NavigationSearchTask reads, and may first fill, MallNavigationDataManager's facility map.
 */
package com.renridor.api;

import com.renridor.CEHLApplication;
import com.renridor.Configure;
import com.renridor.api.ApiResultClass.BaseParams;
import com.renridor.api.ApiResultClass.BaseResult;
import com.renridor.api.ApiResultClass.GetPromoItemParams;
import com.renridor.api.ApiResultClass.GetShopListResult;
import com.renridor.api.ApiResultClass.PromoHighlightResult;
import com.renridor.api.ApiResultClass.ShopCatParams;
import com.renridor.api.ApiResultClass.ShopItem;
import com.renridor.api.ApiResultClass.ShopItemParams;
import com.renridor.api.ApiResultClass.ShoppingCategoryItem;
import com.renridor.base.BaseAsyncTask;
import com.renridor.data.Beacon;
import com.renridor.data.EncryptedRegisterMemberRequest;
import com.renridor.data.GeneralRequest;
import com.renridor.data.Member;
import com.renridor.fragments.mallnavigation.MallFacilityData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.Nullable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ConnectionManager {

    static final String TAG = ConnectionManager.class.getSimpleName();

    /**
     * Fixed path segments that baseURL puts between the mall segment and the language segment.
     */
    public static final String API_PATH_WEB = "web";
    public static final String API_PATH_API = "api";
    /**
     * Language codes that callers pass as langPath; each becomes the last path segment before the
     * endpoint name.
     */
    public static final String API_PATH_LANGUAGE_EN = "en";
    public static final String API_PATH_LANGUAGE_TC = "tc";
    public static final String API_PATH_LANGUAGE_SC = "sc";

    /**
     * The two literals differ, so equals is false and the expression always yields the second
     * host.
     */
    public static final String API_HOST = "theOne".equals("windsor") ? "mobile-app.secondary-mall.example" : "mobile-app.primary-mall.example";
    public static final String API_SCHEME = "https";
    /**
     * Same literal comparison as API_HOST: it is false, so the mall path segment is always
     * "theone".
     */
    public static final String API_PATH_MALL = "theOne".equals("windsor") ? "windsor" : "theone";

    /**
     * Endpoint names. Each is appended as the final path segment and also attached as the request
     * tag.
     */
    public static final String API_REG_MEMBER = "regMember";
    public static final String REG_DEVICE = "regDevice";
    public static final String API_LOGIN = "login";
    public static final String API_VERIFY_LOGIN = "loginVerification";
    public static final String API_LOGOUT = "logout";
    public static final String API_GET_MEMBER = "getMemberDetail";
    public static final String API_GET_POINT_RECORD = "getPointRecord";
    public static final String API_SUBMIT_INVOICE = "submitInvoice";
    public static final String API_CHECK_UNREDEEMED_GIFT = "checkUnredeemedGift";
    public static final String API_CREATE_FAMILY_GROUP = "createFamilyGroup";
    public static final String API_JOIN_FAMILY_GROUP = "joinFamilyGroup";
    public static final String API_GET_FAMILY_MEMBER = "getMemberList";
    public static final String API_GET_MEMBER_GIFT_LIST = "getMemberGiftList";
    public static final String API_GET_MEMBER_WORKSHOP_LIST = "getMemberWorkshopList";
    public static final String API_GET_MEMBER_RESERVATION_LIST = "getMemberReservationList";
    public static final String API_GET_RESERVATION_QUOTA = "getGiftQuota";
    public static final String API_RESERVE = "reserveGiftQuota";
    public static final String API_LEAVE_FAMILY = "leaveFamilyGroup";
    public static final String API_EDIT_GROUP_MEMBER = "handleGroupMember";
    /**
     * Values for the "action" form field. They select what the handleGroupMember endpoint does
     * with the given group member.
     */
    public static final String API_EDIT_GROUP_MEMBER_DELETE = "delete";
    public static final String API_EDIT_GROUP_MEMBER_ACCEPT = "accept";
    public static final String API_EDIT_GROUP_MEMBER_REJECT = "reject";
    public static final String API_GET_PROMOTION_LIST = "getPromotionList";
    public static final String API_GET_DISTRICT_LIST = "getDistrictList";
    public static final String API_SEARCH_OLD_MEMBER = "searchOldMember";
    public static final String API_MAINPAGE_BANNER = "getLandingBanner";
    public static final String API_GET_SHOP_LIST = "getShopList";
    /**
     * Holds the same string as API_ALL_BOOKABLE_SHOP, so getShopList with isReservableShop and
     * getAllBookableShop post to the same path.
     */
    public static final String API_GET_RESERVABLE_SHOP = "getTableReservationList";
    public static final String API_SEARCH_SHOP = "searchShop";
    public static final String API_ALL_BOOKABLE_SHOP = "getTableReservationList";
    public static final String API_SUBMIT_BEACON = "ibeaconSubmit";
    public static final String API_GET_SHOP_CATEGORY = "getShopCat";
    public static final String API_SHOP_PRIVILEGE = "getShopPrivilege";

    /**
     * Content type for the two JSON bodies, in registerMember and submitBeacon; every other call
     * sends a form-encoded body.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Returns a builder, not a finished URL, so each caller can append its endpoint segment and
     * then call build(). Example: langPath "en" plus API_LOGIN gives
     * <backend>/theone/web/api/en/login.
     */
    private static HttpUrl.Builder baseURL(String langPath) {
        // Scheme, host and port come from the backend setting (default API_SCHEME and API_HOST).
        return Configure.getBackend().newBuilder()
                .addPathSegment(API_PATH_MALL)
                .addPathSegment(API_PATH_WEB)
                .addPathSegment(API_PATH_API)
                .addPathSegment(langPath);

    }

    /**
     * Shared tail of every Observable-based call. Observable.just holds the request, and both map
     * steps run only when a subscriber arrives, so building the Observable sends nothing.
     * subscribeOn(io) keeps the blocking call off the main thread, and observeOn(mainThread)
     * delivers the body string where UI code can use it.
     */
    private static Observable<String> requestToObservable(Request request) {
        return Observable.just(request)
                .map(new Function<Request, Response>() {
                    @Override
                    public Response apply(Request request) throws Exception {
                        // Runs inside map, so any exception thrown by the call reaches the
                        // subscriber as onError instead of crashing.
                        return NetworkManager.call(request);
                    }
                })
                .map(new Function<Response, String>() {
                    @Override
                    public String apply(Response response) throws Exception {
                        // Reads the whole response body into one string whatever the HTTP status
                        // code. Interpreting success or failure is left to the subscriber.
                        return response.body().string();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike most calls here, this one posts the request object serialized as JSON rather than as
     * form fields.
     */
    public static Observable<String> registerMember(String langPath,
                                                    EncryptedRegisterMemberRequest encryptedRegisterMemberRequest) {
        Gson gson = new Gson();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_REG_MEMBER)
                        .build())
                .post(RequestBody.create(JSON, gson.toJson(encryptedRegisterMemberRequest)))
                .tag(API_REG_MEMBER)
                .build();
        return requestToObservable(request);

    }

    /**
     * Several form keys differ from the parameter names: osVersion is sent as deviceOSVersion and
     * pushTokenId as pushNotificationToken.
     */
    public static Observable<String> registerDevice(String langPath,
                                                    String uuid,
                                                    String appVersion,
                                                    String deviceModel,
                                                    String deviceOS,
                                                    String osVersion,
                                                    String pushTokenId) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("appVersion", appVersion)
                .add("deviceModel", deviceModel)
                .add("deviceOS", deviceOS)
                .add("deviceOSVersion", osVersion)
                .add("pushNotificationToken", pushTokenId)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(REG_DEVICE)
                        .build())
                .post(formBody)
                .tag(REG_DEVICE)
                .build();

        return requestToObservable(request);

    }

    /**
     * Sends the device uuid and the email as form fields and emits the raw reply; verifyLogin
     * below sends the same uuid with the code.
     */
    public static Observable<String> login(String langPath,
                                           String uuid,
                                           String email) {

        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("emailAddress", email)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_LOGIN)
                        .build())
                .post(formBody)
                .tag(API_LOGIN)
                .build();
        return requestToObservable(request);

    }

    public static Observable<String> verifyLogin(String langPath,
                                                 String uuid,
                                                 String verifyCode) {

        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("verifyCode", verifyCode)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_VERIFY_LOGIN)
                        .build())
                .post(formBody)
                .tag(API_VERIFY_LOGIN)
                .build();
        return requestToObservable(request);

    }

    public static Observable<String> logout(String langPath,
                                            String uuid) {

        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_LOGOUT)
                        .build())
                .post(formBody)
                .tag(API_LOGOUT)
                .build();
        return requestToObservable(request);

    }

    /**
     * Same request shape as the other uuid-only calls, plus an extra map that stores the parsed
     * member as a side effect before passing the raw string on.
     */
    public static Observable<String> getMemberProfile(String langPath,
                                                      String uuid) {

        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_MEMBER)
                        .build())
                .post(formBody)
                .tag(API_GET_MEMBER)
                .build();
        return requestToObservable(request)
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String s) throws Exception {
                        // Any parse failure is swallowed, so CEHLApplication.memberProfile keeps
                        // its previous value and the subscriber still receives the raw string.
                        try {
                            // Writes shared static state. The map runs after requestToObservable's
                            // observeOn, so this assignment happens on the main thread; the
                            // network call itself stays on io, because the upstream subscribeOn is
                            // the one that takes effect.
                            CEHLApplication.memberProfile = ResponseParser.parseDataObject(s, Member.class);
                        } catch (Exception ignore) {
                        }
                        // Returns the unchanged body so subscribers can still run their own
                        // parsing on it.
                        return s;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<String> getPointsRecord(String langPath,
                                                     String uuid) {

        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_POINT_RECORD)
                        .build())
                .post(formBody)
                .tag(API_GET_POINT_RECORD)
                .build();
        return requestToObservable(request);

    }

    /**
     * The image arguments travel as plain form strings. spentDate is sent as receiptDate and
     * spentPrice as spendingAmount.
     */
    public static Observable<String> addPoints(String langPath,
                                               String uuid,
                                               String machineReceiptImgStr,
                                               String ePaymentSlipImgStr,
                                               String shopId,
                                               String spentDate,
                                               String spentPrice,
                                               String recordId) {

        FormBody.Builder builder = new FormBody.Builder()
                .add("uuid", uuid)
                .add("machineReceiptImg", machineReceiptImgStr)
                .add("ePaymentSlipImg", ePaymentSlipImgStr)
                .add("shopId", shopId)
                .add("receiptDate", spentDate)
                .add("spendingAmount", spentPrice);
        // recordId is optional: null or "" leaves the key out entirely, so the request carries no
        // recordId field.
        if (recordId != null && !recordId.isEmpty()) {
            builder.add("recordId", recordId);
        }
        RequestBody formBody = builder.build();

        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_SUBMIT_INVOICE)
                        .build())
                .post(formBody)
                .tag(API_SUBMIT_INVOICE)
                .build();
        return requestToObservable(request);

    }

    public static Observable<String> checkUnredeemedGift(String langPath,
                                                         String uuid) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_CHECK_UNREDEEMED_GIFT)
                        .build())
                .post(formBody)
                .tag(API_CHECK_UNREDEEMED_GIFT)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> createFamilyGroup(String langPath,
                                                       String uuid) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_CREATE_FAMILY_GROUP)
                        .build())
                .post(formBody)
                .tag(API_CREATE_FAMILY_GROUP)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> joinFamilyGroup(String langPath,
                                                     String uuid,
                                                     String groupId) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("groupId", groupId)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_JOIN_FAMILY_GROUP)
                        .build())
                .post(formBody)
                .tag(API_JOIN_FAMILY_GROUP)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> getFamilyGroupMembers(String langPath,
                                                           String uuid) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_FAMILY_MEMBER)
                        .build())
                .post(formBody)
                .tag(API_GET_FAMILY_MEMBER)
                .build();
        return requestToObservable(request);
    }

    /**
     * groupMemberId is optional. Without it the form carries only the uuid.
     */
    public static Observable<String> leaveFamily(String langPath,
                                                 String uuid,
                                                 @Nullable String groupMemberId) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("uuid", uuid);
        // Both null and "" omit the field, the same rule addPoints uses for recordId.
        if (groupMemberId != null && !groupMemberId.isEmpty()) {
            formBodyBuilder.add("groupMemberId", groupMemberId);
        }
        RequestBody formBody = formBodyBuilder
                .build();

        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_LEAVE_FAMILY)
                        .build())
                .post(formBody)
                .tag(API_LEAVE_FAMILY)
                .build();
        return requestToObservable(request);
    }

    /**
     * Delete, accept and reject share one endpoint and one request tag. They differ only in the
     * action value, so the tag cannot tell them apart.
     */
    public static Observable<String> deleteFamilyGroupMember(String langPath,
                                                             String uuid,
                                                             String groupMemberId) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("groupMemberId", groupMemberId)
                .add("action", API_EDIT_GROUP_MEMBER_DELETE)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_EDIT_GROUP_MEMBER)
                        .build())
                .post(formBody)
                .tag(API_EDIT_GROUP_MEMBER)
                .build();
        return requestToObservable(request);
    }

    /**
     * Same form as deleteFamilyGroupMember, with the action set to accept.
     */
    public static Observable<String> acceptFamilyGroupMember(String langPath,
                                                             String uuid,
                                                             String groupMemberId) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("groupMemberId", groupMemberId)
                .add("action", API_EDIT_GROUP_MEMBER_ACCEPT)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_EDIT_GROUP_MEMBER)
                        .build())
                .post(formBody)
                .tag(API_EDIT_GROUP_MEMBER)
                .build();
        return requestToObservable(request);
    }

    /**
     * Same form as deleteFamilyGroupMember, with the action set to reject.
     */
    public static Observable<String> rejectFamilyGroupMember(String langPath,
                                                             String uuid,
                                                             String groupMemberId) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("groupMemberId", groupMemberId)
                .add("action", API_EDIT_GROUP_MEMBER_REJECT)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_EDIT_GROUP_MEMBER)
                        .build())
                .post(formBody)
                .tag(API_EDIT_GROUP_MEMBER)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> getGiftList(String langPath,
                                                 String uuid) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_MEMBER_GIFT_LIST)
                        .build())
                .post(formBody)
                .tag(API_GET_MEMBER_GIFT_LIST)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> getWorkshopList(String langPath,
                                                     String uuid) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_MEMBER_WORKSHOP_LIST)
                        .build())
                .post(formBody)
                .tag(API_GET_MEMBER_WORKSHOP_LIST)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> getReservationList(String langPath,
                                                        String uuid) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_MEMBER_RESERVATION_LIST)
                        .build())
                .post(formBody)
                .tag(API_GET_MEMBER_RESERVATION_LIST)
                .build();
        return requestToObservable(request);
    }

    /**
     * objectId names the item whose quota is requested; reserve below sends the same objectId
     * together with a quotaId.
     */
    public static Observable<String> getReservationQuota(String langPath,
                                                         String uuid,
                                                         String objectId) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("objectId", objectId)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_RESERVATION_QUOTA)
                        .build())
                .post(formBody)
                .tag(API_GET_RESERVATION_QUOTA)
                .build();
        return requestToObservable(request);
    }

    /**
     * reserveCount is passed through as a string in the reserveAmt field, with no numeric check
     * here.
     */
    public static Observable<String> reserve(String langPath,
                                             String uuid,
                                             String objectId,
                                             String quotaId,
                                             String reserveCount) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("objectId", objectId)
                .add("quotaId", quotaId)
                .add("reserveAmt", reserveCount)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_RESERVE)
                        .build())
                .post(formBody)
                .tag(API_RESERVE)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> getPromotionList(String langPath,
                                                      String uuid,
                                                      boolean isMember) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("uuid", uuid);
        // The boolean goes out as "1" or "0"; for example, isMember false sends isMember=0.
        formBodyBuilder.add("isMember", isMember ? "1" : "0");
        RequestBody formBody = formBodyBuilder
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_PROMOTION_LIST)
                        .build())
                .post(formBody)
                .tag(API_GET_PROMOTION_LIST)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> getDistrictList(String langPath,
                                                     String uuid) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_DISTRICT_LIST)
                        .build())
                .post(formBody)
                .tag(API_GET_DISTRICT_LIST)
                .build();
        return requestToObservable(request);
    }

    /**
     * oldCardNumber is always sent. englishName is sent as firstName only when it is non-null.
     */
    public static Observable<String> searchOldMember(String langPath,
                                                     String uuid,
                                                     String oldCardNumber,
                                                     @Nullable String englishName) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("uuid", uuid)
                .add("oldCardNo", oldCardNumber);
        // Only null is checked here: an empty englishName is still sent, as an empty firstName
        // value.
        if (englishName != null) {
            formBodyBuilder.add("firstName", englishName);
        }
        RequestBody formBody = formBodyBuilder
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_SEARCH_OLD_MEMBER)
                        .build())
                .post(formBody)
                .tag(API_SEARCH_OLD_MEMBER)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> getLandingBanner(String langPath,
                                                      String uuid) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_MAINPAGE_BANNER)
                        .build())
                .post(formBody)
                .tag(API_MAINPAGE_BANNER)
                .build();
        return requestToObservable(request);
    }

    /**
     * One method serves two endpoints. floorId and sortBy are optional, and a null value omits its
     * key instead of sending an empty one.
     */
    public static Observable<String> getShopList(String langPath,
                                                 String uuid,
                                                 String subCatId,
                                                 @Nullable String floorId,
                                                 @Nullable String sortBy,
                                                 boolean isReservableShop) {
        FormBody.Builder formBodyBuilder = new FormBody.Builder()
                .add("uuid", uuid)
                .add("subCatId", subCatId);
        if (floorId != null) {
            formBodyBuilder.add("floorId", floorId);
        }
        if (sortBy != null) {
            // The sort value is sent under the key shopNameSortBy.
            formBodyBuilder.add("shopNameSortBy", sortBy);
        }
        RequestBody formBody = formBodyBuilder
                .build();
        String urlMethod;
        // isReservableShop picks both the path and the tag. For example, true posts to
        // getTableReservationList and tags the request with that name.
        if (isReservableShop) {
            urlMethod = API_GET_RESERVABLE_SHOP;
        } else {
            urlMethod = API_GET_SHOP_LIST;
        }
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(urlMethod)
                        .build())
                .post(formBody)
                .tag(urlMethod)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> searchShop(String langPath,
                                                String uuid,
                                                String keyword) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("keyword", keyword)
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_SEARCH_SHOP)
                        .build())
                .post(formBody)
                .tag(API_SEARCH_SHOP)
                .build();
        return requestToObservable(request);
    }

    /**
     * Fixed filter values. This builds the same keys, in the same order, to the same path and tag
     * as getShopList(langPath, uuid, "0", "0", "asc", true).
     */
    public static Observable<String> getAllBookableShop(String langPath,
                                                        String uuid) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("subCatId", "0")
                .add("floorId", "0")
                .add("shopNameSortBy", "asc")
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_ALL_BOOKABLE_SHOP)
                        .build())
                .post(formBody)
                .tag(API_ALL_BOOKABLE_SHOP)
                .build();
        return requestToObservable(request);
    }

    /**
     * Posts JSON rather than a form. The single beacon is wrapped in a one-element array inside a
     * GeneralRequest that carries the uuid.
     */
    public static Observable<String> submitBeacon(String langPath,
                                                  String uuid,
                                                  Beacon beacon) {
        Gson gson = new Gson();
        GeneralRequest generalRequest = new GeneralRequest(uuid);
        // GeneralRequest takes an array, so one beacon is submitted as a list of length 1.
        Beacon[] beacons = {beacon};
        generalRequest.setBeacon(beacons);
        RequestBody formBody = RequestBody.create(JSON, gson.toJson(generalRequest));
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_SUBMIT_BEACON)
                        .build())
                .post(formBody)
                .tag(API_SUBMIT_BEACON)
                .build();
        return requestToObservable(request);
    }

    public static Observable<String> getShopPrivilege(String langPath,
                                                      String uuid,
                                                      @Nullable String subCatId) {
        // Unlike getShopList, a null subCatId is sent as an empty value, so the subCatId key is
        // always present.
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("subCatId", subCatId != null ? subCatId : "")
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_SHOP_PRIVILEGE)
                        .build())
                .post(formBody)
                .tag(API_SHOP_PRIVILEGE)
                .build();
        return requestToObservable(request);
    }

    /**
     * The parameter isShowTopCategory is sent under the key showAllCategory, as "1" or "0".
     */
    public static Observable<String> getShopCategory(String langPath,
                                                     String uuid,
                                                     boolean isShowTopCategory) {
        RequestBody formBody = new FormBody.Builder()
                .add("uuid", uuid)
                .add("showAllCategory", isShowTopCategory ? "1" : "0")
                .build();
        Request request = new Request.Builder()
                .url(baseURL(langPath)
                        .addPathSegment(API_GET_SHOP_CATEGORY)
                        .build())
                .post(formBody)
                .tag(API_GET_SHOP_CATEGORY)
                .build();
        return requestToObservable(request);
    }

    /**
     * Generic task: posts paramObj's parameters to a caller-supplied URL and parses the reply as
     * the caller's Type. A null return covers three cases: a network failure, an unparsable reply,
     * or a null result string. After a run, a non-null baseResult means the reply could not be
     * parsed as T but could be parsed as BaseResult.
     */
    public static class GeneralAsyncTask<T> extends BaseAsyncTask<Void, Void, T> {
        String url;
        /**
         * Written only when parsing as T fails and parsing as BaseResult succeeds; callers read it
         * after the task finishes to get the server's basic result.
         */
        public BaseResult baseResult;
        BaseParams paramObj;
        /**
         * A reflective Type rather than a Class, so callers can pass generic types built with
         * TypeToken. The cast to T in fromJson is not checked at runtime.
         */
        Type type;

        public GeneralAsyncTask(String url, BaseParams paramObj, Type type) {
            this.url = url;
            this.paramObj = paramObj;
            this.type = type;
            // A null paramObj is replaced by a default BaseParams, so doInBackground can always
            // call getParams().
            if (this.paramObj == null) {
                this.paramObj = new BaseParams();
            }
        }

        @Override
        protected T doInBackground(Void... voids) {
            String result = null;
            try {
                // Blocking call. It is safe here because doInBackground runs off the main thread.
                result = NetworkManager.postToOkHttpClient(url, paramObj.getParams());
            } catch (Exception e) {
                // A network failure returns null and leaves baseResult untouched, so the caller
                // cannot tell it apart from a null result string.
                return null;
            }
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    // If the JSON does not fit T, Gson throws and control falls to the BaseResult
                    // fallback below.
                    return gson.fromJson(result, type);
                } catch (Exception e) {
                    try {
                        // Second attempt with the common result shape, so the server's reply is
                        // kept in baseResult even when the full type could not be parsed.
                        baseResult = new Gson().fromJson(result,
                                BaseResult.class);
                        return null;
                    } catch (Exception ignore) {
                        return null;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Search that merges two sources: shops returned by the server for the posted params, and mall
     * facilities from MallNavigationDataManager whose name in any of the three languages contains
     * the keyword. The list holds both kinds, so its element type is Object. Facilities come
     * first, then shops.
     */
    public static class NavigationSearchTask extends BaseAsyncTask<Void, Void, ArrayList<Object>> {
        String url;
        BaseParams paramObj;
        /**
         * Public so callers can read the parsed shop reply after the run. It is null when the
         * reply could not be parsed.
         */
        public GetShopListResult shopResult;
        /**
         * Must be non-null: doInBackground lowercases it without a check.
         */
        String keyword = null;

        public NavigationSearchTask(String url, BaseParams paramObj, String keyword) {
            this.url = url;
            this.paramObj = paramObj;
            this.keyword = keyword;
            if (this.paramObj == null) {
                this.paramObj = new BaseParams();
            }
        }

        @Override
        protected ArrayList<Object> doInBackground(Void... voids) {
            String result = null;
            try {
                // Same null-params default and blocking post as GeneralAsyncTask.
                result = NetworkManager.postToOkHttpClient(url, paramObj.getParams());
            } catch (Exception e) {
                // Only a network exception returns null for the whole search; a parse failure
                // below still returns the facility matches.
                return null;
            }
            if (result != null) {
                try {
                    Gson gson = new Gson();
                    // A parse failure sets shopResult to null, and the search continues with
                    // facilities only.
                    shopResult = gson.fromJson(result, GetShopListResult.class);
                } catch (Exception e) {
                    shopResult = null;
                }
            }

            ArrayList<Object> resultDataAl = new ArrayList<>();
            ArrayList<MallFacilityData> mallFacilityList = new ArrayList<>();
            // Builds the shared static facility map on first use when it is null or empty. Later
            // searches reuse it.
            if (MallNavigationDataManager.mapFacilityNodeByFacilityID == null || MallNavigationDataManager.mapFacilityNodeByFacilityID.size() == 0) {
                MallNavigationDataManager.convertFacilityNodeToMallFacilityData();
            }
            // Checked again because the conversion may leave the map empty; in that case no
            // facilities are added.
            if (MallNavigationDataManager.mapFacilityNodeByFacilityID != null && MallNavigationDataManager.mapFacilityNodeByFacilityID.size() > 0) {
                for (String facilityID : MallNavigationDataManager.mapFacilityNodeByFacilityID.keySet()) {
                    for (MallFacilityData facility : MallNavigationDataManager.mapFacilityNodeByFacilityID.get(facilityID)) {
                        // Both sides are lowercased, so the match ignores case. Example: keyword
                        // "Toilet" becomes "toilet" and matches an English name "Male Toilet" as
                        // "male toilet". Each facility name must be non-null.
                        if (strContainsKeyword(this.keyword.toLowerCase(), facility.faciNameEn.toLowerCase(), facility.faciNameTc.toLowerCase(), facility.faciNameSc.toLowerCase())) {
                            mallFacilityList.add(facility);
                        }
                    }
                }
            }
            // Facilities are added before shops, which fixes their order in the returned list.
            resultDataAl.addAll(mallFacilityList);
            // Guards each level of the parsed reply, so a missing data object or shop list adds
            // nothing instead of throwing.
            if (this.shopResult != null && this.shopResult.data != null && this.shopResult.data.alShops != null && this.shopResult.data.alShops.size() > 0) {
                resultDataAl.addAll(this.shopResult.data.alShops);
            }

            return resultDataAl;
        }
    }

    /**
     * Plain substring test with no case folding, so callers lowercase both sides first. It returns
     * true at the first string that contains the keyword and false when no strings are given. An
     * empty keyword matches any string, since String.contains("") is true.
     */
    static boolean strContainsKeyword(String keyword, String... strs) {
        boolean found = false;

        for (String s : strs) {
            // Throws NullPointerException if any candidate string is null.
            if (s.contains(keyword)) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * Posts to the fixed shop-category URL from Configure and parses the reply as a JSON array of
     * categories. The list is stored in result and also returned. Any exception, including a null
     * paramObj, yields null.
     */
    public static class GetShopCategoryListTask extends BaseAsyncTask<Void, Void, ArrayList<ShoppingCategoryItem>> {

        ShopCatParams paramObj;
        ArrayList<ShoppingCategoryItem> result = null;

        public GetShopCategoryListTask(ShopCatParams paramObj) {
            this.paramObj = paramObj;

        }

        @Override
        protected ArrayList<ShoppingCategoryItem> doInBackground(Void... params) {
            try {
                // paramObj is not defaulted here; if it is null, getParams() throws inside the try
                // and the task returns null.
                String fetchResult = NetworkManager.postToOkHttpClient(Configure.getShopCategoryURL(), paramObj.getParams());
                if (fetchResult != null) {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the ArrayList element type, which
                    // erasure would otherwise lose, so Gson builds ShoppingCategoryItem objects
                    // rather than maps.
                    Type listType = new TypeToken<ArrayList<ShoppingCategoryItem>>() {
                    }.getType();
                    result = gson.fromJson(fetchResult, listType);
                    return result;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // A failure is only printed, so callers see the same null as for a null reply and
                // must treat null as "no data".
                return null;
            }
            return null;
        }
    }

    /**
     * Same flow as GetShopCategoryListTask, with Configure's shop-list URL and ShopItem elements.
     */
    public static class GetShopListTask extends BaseAsyncTask<Void, Void, ArrayList<ShopItem>> {

        ShopItemParams paramObj;
        ArrayList<ShopItem> result = null;

        public GetShopListTask(ShopItemParams paramObj) {
            this.paramObj = paramObj;

        }

        @Override
        protected ArrayList<ShopItem> doInBackground(Void... params) {
            try {
                String fetchResult = NetworkManager.postToOkHttpClient(Configure.getShopListURL(), paramObj.getParams());
                if (fetchResult != null) {
                    Gson gson = new Gson();
                    // The TypeToken carries the ShopItem element type to Gson, as in the category
                    // task.
                    Type listType = new TypeToken<ArrayList<ShopItem>>() {
                    }.getType();
                    result = gson.fromJson(fetchResult, listType);
                    return result;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            return null;
        }
    }

    /**
     * Same flow as GetShopCategoryListTask, with Configure's promotion-list URL and
     * PromoHighlightResult elements.
     */
    public static class GetPromoListTask extends BaseAsyncTask<Void, Void, ArrayList<PromoHighlightResult>> {

        GetPromoItemParams paramObj;
        ArrayList<PromoHighlightResult> result = null;

        public GetPromoListTask(GetPromoItemParams paramObj) {
            this.paramObj = paramObj;

        }

        @Override
        protected ArrayList<PromoHighlightResult> doInBackground(Void... params) {
            try {
                String fetchResult = NetworkManager.postToOkHttpClient(Configure.getPromoListURL(), paramObj.getParams());
                if (fetchResult != null) {
                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<PromoHighlightResult>>() {
                    }.getType();
                    // A JSON array reply yields the list; any parse error lands in the catch and
                    // returns null.
                    result = gson.fromJson(fetchResult, listType);
                    return result;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return null;
            }
            return null;
        }
    }
}
