package com.renridor;

import com.renridor.api.ConnectionManager;

import okhttp3.HttpUrl;

/**
 * Process-wide settings: the screen and system values that Utility.initialConfiguration fills in,
 * the beacon UUID of the current mini-game, and every backend URL that is not built by
 * ConnectionManager.
 */
public class Configure {

    /**
     * The Java system property that points the app at another backend, as scheme://host:port
     * (e.g. http://127.0.0.1:41234). Without it the host that ConnectionManager names is used.
     */
    private static final String BACKEND_PROPERTY = "cehl.backend";

    /**
     * These are 0 or null until Utility.initialConfiguration runs at start-up.
     */
    public static float SCREEN_DENSITY;
    public static int SCREEN_DPI;
    public static int SCREEN_WIDTH;
    public static int SCREEN_HEIGHT;
    public static int SYSTEM_API_LEVEL;
    public static int glMaxSize;
    public static String SYSTEM_APP_NAME;
    public static String SYSTEM_APP_VERSION;
    public static String SYSTEM_DEVICE_NAME;
    public static String SYSTEM_PACKAGE_NAME;
    public static String SYSTEM_SDK_VERSION;

    /**
     * Upper-case and hyphenated, the form BeaconInAppBrowserActivity builds from a scan. Set from
     * the landing banner's game config.
     */
    public static String beaconUUID;

    /**
     * Read on every call, so a setting made after start-up still applies.
     */
    public static HttpUrl getBackend() {
        // An empty value counts as unset.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (backend == null || backend.isEmpty()) {
            // No port is set, so the scheme's default port is used.
            return new HttpUrl.Builder()
                    .scheme(ConnectionManager.API_SCHEME)
                    .host(ConnectionManager.API_HOST)
                    .build();
        }
        // HttpUrl.get throws IllegalArgumentException for a value that is not a full http or https
        // URL, e.g. a bare host with no scheme.
        return HttpUrl.get(backend);
    }

    /**
     * The same /theone/web/api/{lang}/{method} path as ConnectionManager, in the app's current
     * language.
     */
    private static String apiURL(String method) {
        // addPathSegment percent-encodes each value, so a slash in method is escaped rather than
        // split; a null currentLanguage throws here.
        return getBackend().newBuilder()
                .addPathSegment(ConnectionManager.API_PATH_MALL)
                .addPathSegment(ConnectionManager.API_PATH_WEB)
                .addPathSegment(ConnectionManager.API_PATH_API)
                .addPathSegment(Constants.currentLanguage)
                .addPathSegment(method)
                .build().toString();
    }

    /**
     * Web pages live under /theone/web/{lang}/page/; name may hold further segments split by "/".
     */
    private static HttpUrl.Builder pageURL(String name) {
        // Unlike the API paths, name is split on "/" into several segments, so "tnc/abc" becomes
        // two segments.
        return getBackend().newBuilder()
                .addPathSegment(ConnectionManager.API_PATH_MALL)
                .addPathSegment(ConnectionManager.API_PATH_WEB)
                .addPathSegment(Constants.currentLanguage)
                .addPathSegment("page")
                .addPathSegments(name);
    }

    /**
     * header: the page shows its own title (the app's screens and dialogs have one, so callers
     * pass false). fullPage: the page fills a screen rather than sitting inside a dialog.
     */
    private static String pageURL(String name, boolean header, boolean fullPage) {
        // e.g. pageURL("pics", false, true) ends with .../page/pics?header=0&fullPage=1.
        return pageURL(name)
                .addQueryParameter("header", header ? "1" : "0")
                .addQueryParameter("fullPage", fullPage ? "1" : "0")
                .build().toString();
    }

    public static String getCustomSettings() {
        return apiURL("getCustomSetting");
    }

    public static String getCrazyAdURL() {
        return apiURL("getCrazyAd");
    }

    public static String getPromoListURL() {
        return apiURL(ConnectionManager.API_GET_PROMOTION_LIST);
    }

    public static String getPromoDetailURL() {
        return apiURL("getPromotionDetail");
    }

    public static String getECouponList() {
        return apiURL("getEcouponList");
    }

    public static String getPromoGiftList() {
        return apiURL("getGiftList");
    }

    public static String getShopCategoryURL() {
        return apiURL(ConnectionManager.API_GET_SHOP_CATEGORY);
    }

    public static String getShopListURL() {
        return apiURL(ConnectionManager.API_GET_SHOP_LIST);
    }

    public static String getShopSearchURL() {
        return apiURL(ConnectionManager.API_SEARCH_SHOP);
    }

    public static String getShopDetailURL() {
        return apiURL("getShopDetail");
    }

    public static String getShopFloorURL() {
        return apiURL("getShopFloor");
    }

    public static String getTableReservationRecord() {
        return apiURL("getTableReservationRecord");
    }

    public static String getTableReservationRecordDetail() {
        return apiURL("getTableReservationDetail");
    }

    public static String getCancelTableReservationURL() {
        return apiURL("cancelTableReservation");
    }

    public static String getReservationRestaurantSettingURL() {
        return apiURL("getRestaurantSetting");
    }

    public static String getMakeReservationURL() {
        return apiURL("makeTableReservation");
    }

    public static String getParkingInfoURL() {
        // These plain pages carry neither the header nor the fullPage parameter.
        return pageURL("parkingInfo").build().toString();
    }

    public static String getParkingPrivilegeURL() {
        return pageURL("parkingPrivilege").build().toString();
    }

    public static String getAboutUsURL() {
        return pageURL("aboutUs").build().toString();
    }

    public static String getServiceAndFacilitiesURL() {
        return pageURL("serviceAndFacilities").build().toString();
    }

    public static String getHowToGetThereURL() {
        return pageURL("howToGetThere").build().toString();
    }

    /**
     * path names one set of terms, e.g. "/tableReservationTnc" gives .../page/tnc/tableReservationTnc.
     */
    public static String getTNCURL(boolean header, boolean fullPage, String path) {
        return pageURL("tnc" + path, header, fullPage);
    }

    public static String getKeyPointsToNoteURL(boolean header, boolean fullPage) {
        return pageURL("keyPointsToNote", header, fullPage);
    }

    /**
     * The personal information collection statement.
     */
    public static String getPICSURL(boolean header, boolean fullPage) {
        return pageURL("pics", header, fullPage);
    }

    /**
     * The store's page for this app, used in share texts; it does not depend on the backend.
     */
    public static String getPlayStoreURL() {
        // Before initialConfiguration has run, the package name is null and this ends with
        // id=null.
        return "https://play.google.com/store/apps/details?id=" + SYSTEM_PACKAGE_NAME;
    }
}
