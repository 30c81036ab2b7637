/*
 * The stand-in backend's mall API (stubs/server, served by StandInServer): one handler per method
 * segment of /theone/web/api/{lang}/{method}. Seed data comes from data.json; devices, members,
 * login codes, points, family groups, reservations, table bookings, uploads and found beacons are
 * state that the requests change. Every reply is {status, errorCode, errorMsg, currentDatetime,
 * data}; member calls from a device that is not logged in answer errorCode 99.
 */
package com.renridor.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

class MallApi {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] LANGS = {"en", "tc", "sc"};

    private final String base;
    final JsonObject data;
    private final JsonObject cfg;
    final Map<String, JsonObject> devices = new LinkedHashMap<>();
    final Map<String, JsonObject> members = new LinkedHashMap<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, JsonObject> shops = new LinkedHashMap<>();
    private final Map<String, JsonObject> items = new LinkedHashMap<>();
    private final JsonArray bookings = new JsonArray();
    private final Map<String, List<String>> outbox = new LinkedHashMap<>();
    // Every request answered, oldest first: its method and parameters.
    final List<Map.Entry<String, Map<String, String>>> requests = new ArrayList<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    // Methods the backend refuses, with the message it answers them with.
    private final Map<String, String> refused = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextMember;
    private int nextGroup = 100001;
    private int nextRecord;
    private int nextReservation;
    private int nextBooking = 1;
    private int nextUpload = 1;
    private PrivateKey privateKey;

    // The request being answered; calls are serialised on this object.
    private String lang = "en";
    private Map<String, String> params;
    private JsonObject json;
    private JsonObject dev;
    private String okCode;
    private String okMsg;

    MallApi(String base) {
        this.base = base;
        Matcher m = Pattern.compile("\\{today([+-]\\d+)?\\}")
                .matcher(StandInServer.readText(StandInServer.DATA_FILE).replace("{base}", base));
        StringBuffer text = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(text, today().plusDays(m.group(1) == null ? 0 : Integer.parseInt(m.group(1))).toString());
        }
        m.appendTail(text);
        data = new JsonParser().parse(text.toString()).getAsJsonObject();
        cfg = data.getAsJsonObject("config");
        for (JsonElement e : data.getAsJsonArray("shops")) shops.put(s(e.getAsJsonObject(), "shopId"), e.getAsJsonObject());
        JsonArray events = data.getAsJsonArray("events");
        for (int i = 0; i < events.size(); i++) {
            for (JsonElement e : events.get(i).getAsJsonObject().getAsJsonArray("gifts")) addItem(e.getAsJsonObject(), "gift", i);
        }
        for (JsonElement e : data.getAsJsonArray("workshops")) addItem(e.getAsJsonObject(), "workshop", -1);
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject member = e.getAsJsonObject();
            members.put(s(member, "id"), member);
            nextMember = Math.max(nextMember, Integer.parseInt(s(member, "id").substring(1)));
            for (JsonElement r : member.getAsJsonArray("records")) nextRecord = Math.max(nextRecord, n(r.getAsJsonObject(), "recordId"));
            for (JsonElement r : member.getAsJsonArray("reservations")) nextReservation = Math.max(nextReservation, n(r.getAsJsonObject(), "reservationId"));
        }
    }

    private void addItem(JsonObject item, String type, int event) {
        item.addProperty("type", type);
        item.addProperty("event", event);
        items.put(s(item, "giftId"), item);
    }

    static class Fail extends RuntimeException {
        final String code;
        final JsonElement data;

        Fail(String code, String msg, JsonElement data) {
            super(msg);
            this.code = code;
            this.data = data == null ? new JsonObject() : data;
        }
    }

    private Fail fail(String key, Object... args) {
        return new Fail("1", t(key, args), null);
    }

    synchronized JsonObject call(String language, String method, Map<String, String> params, JsonObject body) {
        lang = language.matches("en|tc|sc") ? language : "en";
        this.params = params;
        json = body;
        requests.add(new AbstractMap.SimpleImmutableEntry<>(method, new LinkedHashMap<>(params)));
        okCode = "0";
        okMsg = "";
        dev = device(param("uuid"));
        JsonObject env = new JsonObject();
        String status = "ok";
        String code;
        String msg;
        JsonElement reply;
        try {
            if (refused.containsKey(method)) throw new Fail("1", refused.get(method), null);
            reply = dispatch(method);
            code = okCode;
            msg = okMsg;
        } catch (Fail f) {
            status = "fail";
            code = f.code;
            msg = f.getMessage();
            reply = f.data;
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = "fail";
            code = "1";
            msg = t("badRequest");
            reply = new JsonObject();
        }
        env.addProperty("status", status);
        env.addProperty("errorCode", code);
        env.addProperty("errorMsg", msg);
        env.addProperty("currentDatetime", LocalDateTime.now().format(STAMP));
        env.add("data", reply);
        return env;
    }

    private JsonElement dispatch(String method) {
        switch (method) {
            // device level: guests are answered too
            case "regDevice": return regDevice();
            case "getCustomSetting": return obj("customSettingList", loc(data.get("customSettings")));
            case "getCrazyAd": return crazyAd();
            case "getLandingBanner": return landingBanner();
            case "getPromotionList": return promotionList();
            case "getPromotionDetail": return promotionDetail();
            case "getEcouponList": return ecouponList();
            case "getGiftList": return promoGiftList();
            case "getShopCat": return shopCategories();
            case "getShopList": return obj("shopList", shopList(false));
            case "getTableReservationList": return obj("shopList", shopList(true));
            case "searchShop": return obj("shopList", searchShop());
            case "getShopDetail": return shopDetail(shopParam());
            case "getShopFloor": return obj("shopFloorList", loc(data.get("floors")));
            case "getTableReservationRecord": return obj("tableRevList", tableRecords());
            case "getTableReservationDetail": return tableDetail();
            case "cancelTableReservation": return cancelTable();
            case "getRestaurantSetting": return restaurantSetting();
            case "makeTableReservation":
                // A refused booking's data is an empty list: the app reads its message from the
                // untyped envelope (GeneralAsyncTask.baseResult), which only a reply that does not
                // fit the booking type fills.
                try {
                    return makeTable();
                } catch (Fail f) {
                    throw new Fail(f.code, f.getMessage(), new JsonArray());
                }
            case "ibeaconSubmit": return beaconSubmit();
            case "getDistrictList": return obj("districtList", loc(data.get("districts")));
            case "searchOldMember": return searchOldMember();
            case "regMember": return regMember();
            case "login": return login();
            case "loginVerification": return loginVerification();
            case "logout": return logout();
            // member calls
            case "getMemberDetail": return memberDetail();
            case "getPointRecord": return pointRecords();
            case "submitInvoice": return submitInvoice();
            case "checkUnredeemedGift": return checkUnredeemedGift();
            case "createFamilyGroup": return createFamilyGroup();
            case "joinFamilyGroup": return joinFamilyGroup();
            case "getMemberList": return memberList();
            case "handleGroupMember": return handleGroupMember();
            case "leaveFamilyGroup": return leaveFamilyGroup();
            case "getMemberGiftList": return memberGiftList();
            case "getMemberWorkshopList": return memberWorkshopList();
            case "getGiftQuota": return giftQuota();
            case "reserveGiftQuota": return reserveGiftQuota();
            case "getMemberReservationList": return memberReservationList();
            case "getShopPrivilege": return shopPrivileges();
            default: throw fail("unknownMethod");
        }
    }

    // ---------------------------------------------------------------- device, home, promotions

    private JsonElement regDevice() {
        for (String key : new String[]{"appVersion", "deviceModel", "deviceOS", "deviceOSVersion"}) {
            dev.addProperty(key, param(key));
        }
        dev.addProperty("pushToken", param("pushNotificationToken"));
        // A forced update is a failed reply with errorCode 102; the device is recorded all the same.
        if (compareVersions(param("appVersion"), s(cfg, "minAppVersion")) < 0) throw new Fail("102", t("updateRequired"), null);
        return new JsonObject();
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(i < x.length ? leadingNumber(x[i]) : 0, i < y.length ? leadingNumber(y[i]) : 0);
            if (c != 0) return c;
        }
        return 0;
    }

    private static int leadingNumber(String s) {
        String digits = s.replaceAll("\\D.*", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private JsonElement crazyAd() {
        // No ad is a non-ok reply with an empty message, which the app shows nothing for.
        if (!data.has("crazyAd")) throw new Fail("1", "", null);
        return loc(data.get("crazyAd"));
    }

    private JsonElement landingBanner() {
        JsonObject landing = (JsonObject) loc(data.get("landing"));
        for (JsonElement e : landing.getAsJsonArray("bannerList")) {
            JsonObject banner = e.getAsJsonObject();
            if (banner.has("gameLink")) banner.addProperty("gameLink", s(banner, "gameLink") + "?uuid=" + urlEncode(s(dev, "uuid")));
        }
        return landing;
    }

    private JsonObject promotion(JsonObject pr) {
        JsonObject o = (JsonObject) loc(pr);
        o.remove("memberOnly");
        o.addProperty("promotionId", s(pr, "promotionID"));
        o.addProperty("title_en", en(pr, "title"));
        o.addProperty("imageUrl", s(pr, "image"));
        return o;
    }

    private JsonElement promotionList() {
        boolean forMembers = "1".equals(param("isMember"));
        if (forMembers) member();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("promotions")) {
            JsonObject pr = e.getAsJsonObject();
            if (b(pr, "memberOnly") == forMembers && !ended(pr)) list.add(promotion(pr));
        }
        return obj("promotionList", list);
    }

    private JsonElement promotionDetail() {
        for (JsonElement e : data.getAsJsonArray("promotions")) {
            if (s(e.getAsJsonObject(), "promotionID").equals(param("promotionId"))) return promotion(e.getAsJsonObject());
        }
        throw fail("unknownPromotion");
    }

    private JsonObject coupon(JsonObject c, String idKey) {
        return obj(idKey, s(c, "couponId"), "title", text(c.get("title")), "description", text(c.get("description")),
                "startDate", s(c, "startDate"), "endDate", s(c, "endDate"), "image", image("coupon_" + s(c, "couponId"), 600, 300));
    }

    private JsonElement ecouponList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("ecoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (ended(c)) continue;
            JsonObject o = coupon(c, "couponId");
            o.addProperty("title_en", en(c, "title"));
            JsonArray related = new JsonArray();
            for (JsonElement id : c.getAsJsonArray("shopIds")) related.add(shopDetail(shops.get(id.getAsString())));
            o.add("relatedShop", related);
            list.add(o);
        }
        return obj("ecouponList", list);
    }

    private JsonElement promoGiftList() {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("promoGifts")) {
            JsonObject g = e.getAsJsonObject();
            if (ended(g)) continue;
            JsonObject o = (JsonObject) loc(g);
            o.addProperty("title_en", en(g, "title"));
            list.add(o);
        }
        return obj("giftList", list);
    }

    // ---------------------------------------------------------------- shops

    private JsonObject shopParam() {
        JsonObject shop = shops.get(param("shopId"));
        if (shop == null) throw fail("unknownShop");
        return shop;
    }

    private String shopName(JsonObject shop) {
        return s(shop, "en".equals(lang) ? "nameEn" : "tc".equals(lang) ? "nameTc" : "nameSc");
    }

    private List<JsonObject> couponsOf(JsonObject shop) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("ecoupons")) {
            JsonObject c = e.getAsJsonObject();
            if (!ended(c) && c.getAsJsonArray("shopIds").contains(shop.get("shopId"))) list.add(c);
        }
        return list;
    }

    private JsonObject shopBrief(JsonObject shop) {
        String floor = "";
        for (JsonElement f : data.getAsJsonArray("floors")) {
            if (s(f.getAsJsonObject(), "floorId").equals(s(shop, "floorId"))) floor = text(f.getAsJsonObject().get("name"));
        }
        return obj("shopId", n(shop, "shopId"), "nameEn", s(shop, "nameEn"), "nameTc", s(shop, "nameTc"), "nameSc", s(shop, "nameSc"),
                "shopNo", s(shop, "shopNo"), "floor", floor, "thumbnail", image("shop_" + s(shop, "shopId") + "_thumb", 200, 200),
                "enableReservation", s(shop, "enableReservation"), "enableCashCoupon", !couponsOf(shop).isEmpty(),
                "isDining", b(shop, "isDining"));
    }

    private JsonObject shopDetail(JsonObject shop) {
        JsonObject o = shopBrief(shop);
        String subCatId = shop.getAsJsonArray("subCatIds").get(0).getAsString();
        for (Map.Entry<String, JsonElement> kind : data.getAsJsonObject("categories").entrySet()) {
            for (JsonElement c : kind.getValue().getAsJsonArray()) {
                for (JsonElement sub : c.getAsJsonObject().getAsJsonArray("subCatList")) {
                    if (s(sub.getAsJsonObject(), "sub_category_id").equals(subCatId)) {
                        o.addProperty("category_id", s(c.getAsJsonObject(), "categoryId"));
                        o.addProperty("shopSubCat", text(sub.getAsJsonObject().get("name")));
                    }
                }
            }
        }
        o.addProperty("image", image("shop_" + s(shop, "shopId"), 720, 400));
        o.addProperty("phone", s(shop, "phone"));
        o.addProperty("website", s(shop, "website"));
        o.addProperty("openHours", text(shop.get("openHours")));
        JsonArray related = new JsonArray();
        for (JsonObject c : couponsOf(shop)) related.add(coupon(c, "ecouponId"));
        o.add("relatedEcoupon", related);
        return o;
    }

    private boolean inSubCategory(JsonObject shop, String subCatId) {
        return subCatId.isEmpty() || subCatId.equals("0") || shop.getAsJsonArray("subCatIds").contains(new JsonPrimitive(subCatId));
    }

    private JsonArray shopList(boolean tableBookingOnly) {
        String floor = param("floorId");
        String sort = param("shopNameSortBy");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : shops.values()) {
            if (!inSubCategory(shop, param("subCatId"))) continue;
            if (!floor.isEmpty() && !floor.equals("0") && !floor.equals(s(shop, "floorId"))) continue;
            if (tableBookingOnly && "0".equals(s(shop, "enableReservation"))) continue;
            list.add(shop);
        }
        if (!sort.isEmpty()) {
            Comparator<JsonObject> byName = Comparator.comparing(this::shopName, String.CASE_INSENSITIVE_ORDER);
            list.sort("desc".equalsIgnoreCase(sort) ? byName.reversed() : byName);
        }
        JsonArray out = new JsonArray();
        for (JsonObject shop : list) out.add(shopBrief(shop));
        return out;
    }

    private JsonArray searchShop() {
        String keyword = param("keyword").toLowerCase(Locale.ROOT);
        JsonArray out = new JsonArray();
        if (keyword.isEmpty()) return out;
        for (JsonObject shop : shops.values()) {
            for (String key : new String[]{"nameEn", "nameTc", "nameSc"}) {
                if (s(shop, key).toLowerCase(Locale.ROOT).contains(keyword)) {
                    out.add(shopBrief(shop));
                    break;
                }
            }
        }
        return out;
    }

    private JsonElement shopCategories() {
        JsonObject cats = data.getAsJsonObject("categories");
        return obj("dining", loc(cats.get("dining")), "shopping", loc(cats.get("shopping")));
    }

    private JsonElement shopPrivileges() {
        member();
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("privileges")) {
            JsonObject privilege = e.getAsJsonObject();
            JsonObject shop = shops.get(s(privilege, "shopId"));
            if (!inSubCategory(shop, param("subCatId"))) continue;
            JsonObject o = (JsonObject) loc(privilege);
            o.remove("shopId");
            o.add("relatedShop", shopBrief(shop));
            list.add(o);
        }
        return obj("privilegeList", list);
    }

    // ---------------------------------------------------------------- table booking

    private JsonObject tableSetting(JsonObject shop) {
        if (!shop.has("table") || "0".equals(s(shop, "enableReservation"))) throw fail("notBookable");
        if ("2".equals(s(shop, "enableReservation"))) throw fail("suspended");
        return shop.getAsJsonObject("table");
    }

    private JsonArray slotsOn(JsonObject table, String day) {
        return table.getAsJsonArray("closedDays").contains(new JsonPrimitive(day)) ? new JsonArray() : table.getAsJsonArray("timeslot");
    }

    private JsonElement restaurantSetting() {
        JsonObject table = tableSetting(shopParam());
        JsonObject days = new JsonObject();
        for (String day : DAYS) days.add(day, obj("timeslot", slotsOn(table, day).deepCopy()));
        return obj("startDate", today().plusDays(n(table, "startInDays")).toString(), "endDate", today().plusDays(n(table, "endInDays")).toString(),
                "maxPeople", n(table, "maxPeople"), "timeInterval", n(table, "timeInterval"), "dayTimeslot", days);
    }

    private static int minutes(String time) {
        Matcher m = Pattern.compile("(\\d{1,2}):(\\d{2})").matcher(time.trim());
        return m.matches() ? Integer.parseInt(m.group(1)) * 60 + Integer.parseInt(m.group(2)) : -1;
    }

    private JsonElement makeTable() {
        JsonObject shop = shopParam();
        JsonObject table = tableSetting(shop);
        LocalDate day = date(param("revDate"));
        if (day == null) throw fail("invalidDate");
        LocalDate first = today().plusDays(n(table, "startInDays"));
        LocalDate last = today().plusDays(n(table, "endInDays"));
        if (day.isBefore(first) || day.isAfter(last)) throw fail("dateNotBookable", first, last);
        // The app offers each slot from start to close inclusive, one step of timeInterval apart.
        int at = minutes(param("revTime"));
        boolean open = false;
        for (JsonElement e : slotsOn(table, DAYS[day.getDayOfWeek().getValue() % 7])) {
            int start = minutes(s(e.getAsJsonObject(), "start"));
            int close = minutes(s(e.getAsJsonObject(), "close"));
            open |= at >= start && at <= close && (at - start) % n(table, "timeInterval") == 0;
        }
        LocalTime now = LocalTime.now();
        if (!open || day.equals(today()) && at <= now.getHour() * 60 + now.getMinute()) throw fail("timeNotBookable");
        int guest = intParam("guest");
        if (guest < 1 || guest > n(table, "maxPeople")) throw fail("invalidGuests", n(table, "maxPeople"));
        if (!param("title").matches("[012]?")) throw fail("badRequest");
        if (param("name").isEmpty()) throw fail("missingName");
        if (!param("mobile").matches("\\d{8}")) throw fail("invalidMobile");
        if (!param("cancelTableRevId").isEmpty()) {
            // Booking again from a record replaces that record.
            JsonObject old = booking(param("cancelTableRevId"));
            if (s(old, "status").matches("[01]")) old.addProperty("status", "3");
        }
        String status = "0";
        JsonElement reason = new JsonPrimitive("");
        if (b(table, "autoAccept")) {
            int taken = 0;
            for (JsonElement e : bookings) {
                JsonObject other = e.getAsJsonObject();
                if (s(other, "shopId").equals(s(shop, "shopId")) && s(other, "revDate").equals(day.toString())
                        && minutes(s(other, "revTime")) == at && s(other, "status").matches("[01]")) taken += n(other, "guest");
            }
            status = taken + guest <= n(table, "seatsPerSlot") ? "1" : "2";
            if (status.equals("2")) reason = tAll("fullyBooked");
        }
        String id = String.valueOf(nextBooking++);
        JsonObject booking = obj("tableRevId", id, "reserveNo", String.format("TB%06d", Integer.parseInt(id)), "uuid", s(dev, "uuid"),
                "shopId", s(shop, "shopId"), "status", status, "rejectReason", reason, "name", param("name"), "title", param("title"),
                "mobile", param("mobile"), "guest", String.valueOf(guest), "alertMode", param("alertMode").isEmpty() ? "0" : param("alertMode"),
                "revDate", day.toString(), "revTime", param("revTime"), "revRemark", param("revRemark"),
                "optIn1", param("optIn1"), "optIn2", param("optIn2"), "createdAt", LocalDateTime.now().format(STAMP));
        bookings.add(booking);
        return obj("shopID", s(shop, "shopId"), "revNo", s(booking, "reserveNo"), "revName", param("name"), "revDate", day.toString(),
                "revTime", param("revTime"), "numOfPPL", guest, "revStatus", Integer.parseInt(status), "remark", param("revRemark"),
                "reason", text(reason));
    }

    /** The bookings made from this device, newest first. */
    synchronized JsonArray bookingsOf(String uuid) {
        JsonArray list = new JsonArray();
        for (int i = bookings.size() - 1; i >= 0; i--) {
            if (s(bookings.get(i).getAsJsonObject(), "uuid").equals(uuid)) list.add(bookings.get(i));
        }
        return list;
    }

    private JsonObject booking(String tableRevId) {
        for (JsonElement e : bookingsOf(s(dev, "uuid"))) {
            if (s(e.getAsJsonObject(), "tableRevId").equals(tableRevId)) return e.getAsJsonObject();
        }
        throw fail("unknownBooking");
    }

    private JsonObject bookingRecord(JsonObject booking) {
        JsonObject shop = shops.get(s(booking, "shopId"));
        JsonObject o = new JsonObject();
        for (String key : new String[]{"tableRevId", "reserveNo", "status", "name", "title", "mobile", "guest", "alertMode", "revDate", "revTime", "revRemark"}) {
            o.add(key, booking.get(key));
        }
        o.addProperty("rejectReason", text(booking.get("rejectReason")));
        for (String key : new String[]{"nameEn", "nameTc", "nameSc"}) o.add(key, shop.get(key));
        o.addProperty("thumbnail", image("shop_" + s(shop, "shopId") + "_thumb", 200, 200));
        return o;
    }

    private JsonArray tableRecords() {
        JsonArray list = new JsonArray();
        for (JsonElement e : bookingsOf(s(dev, "uuid"))) list.add(bookingRecord(e.getAsJsonObject()));
        return list;
    }

    private JsonElement tableDetail() {
        JsonObject booking = booking(param("tableRevId"));
        return obj("tableRevDetail", bookingRecord(booking), "shopDetail", shopDetail(shops.get(s(booking, "shopId"))));
    }

    private JsonElement cancelTable() {
        JsonObject booking = booking(param("tableRevId"));
        if (!s(booking, "status").matches("[01]")) throw new Fail("1", t("cannotCancel"), obj("isCancel", false));
        booking.addProperty("status", "3");
        return obj("isCancel", true);
    }

    // ---------------------------------------------------------------- beacon game

    private JsonElement beaconSubmit() {
        JsonArray all = data.getAsJsonArray("beacons");
        JsonArray found = dev.getAsJsonArray("foundBeacons");
        List<String> scanList = new ArrayList<>();
        for (JsonElement e : data.getAsJsonObject("landing").getAsJsonArray("bannerList")) {
            JsonObject config = e.getAsJsonObject().getAsJsonObject("gameConfig");
            if (config != null) for (JsonElement id : config.getAsJsonArray("iBeaconScanList")) scanList.add(id.getAsString().toUpperCase(Locale.ROOT));
        }
        JsonElement sent = json == null ? null : field(json, "beacon") != null ? field(json, "beacon") : field(json, "beacons");
        String popup = "";
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject beacon = e.getAsJsonObject();
                JsonElement id = field(beacon, "uuid");
                if (id == null || !scanList.contains(id.getAsString().toUpperCase(Locale.ROOT))) continue;
                for (JsonElement k : all) {
                    JsonObject known = k.getAsJsonObject();
                    JsonPrimitive key = new JsonPrimitive(n(known, "major") + ":" + n(known, "minor"));
                    if (field(beacon, "major").getAsInt() != n(known, "major") || field(beacon, "minor").getAsInt() != n(known, "minor")
                            || found.contains(key)) continue;
                    found.add(key);
                    popup = found.size() == all.size() ? t("beaconAllFound", all.size())
                            : t("beaconFound", text(known.get("name")), found.size(), all.size());
                }
            }
        }
        return obj("popupMsg", popup, "iBeaconScan", found.size() < all.size());
    }

    /** A key of a JSON object, matched without regard to case. */
    private static JsonElement field(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key)) return e.getValue();
        }
        return null;
    }

    // ---------------------------------------------------------------- registration and login

    private JsonElement searchOldMember() {
        JsonObject card = oldCard(param("oldCardNo"));
        if (card == null || !s(card, "firstName").equalsIgnoreCase(param("firstName").replaceAll("\\s+", " "))) throw fail("cardNotFound");
        JsonObject holder = memberWith("oldCardNo", s(card, "oldCardNo"));
        if (holder != null && b(holder, "verified")) throw fail("cardUsed");
        JsonObject o = new JsonObject();
        for (String key : new String[]{"emailAddress", "oldCardNo", "gender", "dob", "mobileNumber", "name"}) o.add(key, card.get(key));
        return o;
    }

    private JsonObject oldCard(String number) {
        for (JsonElement e : data.getAsJsonArray("oldCards")) {
            if (s(e.getAsJsonObject(), "oldCardNo").equalsIgnoreCase(number.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonElement regMember() {
        JsonObject r;
        try {
            r = new JsonParser().parse(decrypt(json.getAsJsonArray("ciperData"))).getAsJsonObject();
        } catch (RuntimeException | GeneralSecurityException | IOException e) {
            System.out.println("[stand-in] regMember could not be decrypted: " + e);
            throw fail("badRequest");
        }
        // The device id travels inside the encrypted data.
        dev = device(s(r, "uuid"));
        String email = s(r, "emailAddress").trim();
        String referral = s(r, "referralCode").trim();
        String cardNo = s(r, "oldCardNo").trim();
        boolean kid = "y".equalsIgnoreCase(s(r, "createKid"));
        if (!s(r, "name").trim().matches("[A-Za-z '\\-,.]+")) throw fail("invalidName");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw fail("invalidEmail");
        if (!s(r, "mobileNumber").trim().matches("\\d{8}|1\\d{10}")) throw fail("invalidMobile");
        if (!s(r, "gender").matches("[mf]")) throw fail("invalidGender");
        if (!s(r, "dob").isEmpty() && !s(r, "dob").matches("(0[1-9]|1[0-2])/\\d{4}")) throw fail("invalidDob");
        boolean district = false;
        for (JsonElement d : data.getAsJsonArray("districts")) {
            for (String l : LANGS) district |= s(d.getAsJsonObject(), l).equals(s(r, "country"));
        }
        if (!district) throw fail("invalidCountry");
        // A member counts as registered once a code sent to them was entered; before that,
        // registering again (the app's "resend") updates the details and sends a new code.
        JsonObject existing = findMember(email);
        if (existing != null && b(existing, "verified")) throw fail("emailRegistered");
        JsonObject referrer = referral.isEmpty() ? null : memberWith("referralCode", referral.toUpperCase(Locale.ROOT));
        if (!referral.isEmpty() && (referrer == null || referrer == existing)) throw fail("invalidReferral");
        JsonObject card = cardNo.isEmpty() ? null : oldCard(cardNo);
        if (!cardNo.isEmpty()) {
            if (card == null) throw fail("cardNotFound");
            JsonObject holder = memberWith("oldCardNo", s(card, "oldCardNo"));
            if (holder != null && holder != existing) throw fail("cardUsed");
        }
        JsonObject group = null;
        if (kid) {
            JsonObject leader = member();
            group = groupOf(leader);
            if (group == null || !isLeader(group, leader)) throw fail("notLeader");
            if ((existing == null || groupOf(existing) != group) && group.getAsJsonArray("members").size() >= n(cfg, "groupMaxMembers")) throw fail("groupFull");
        }
        JsonObject m = existing != null ? existing : newMember(card == null ? 0 : n(card, "point"));
        for (String key : new String[]{"name", "emailAddress", "mobileNumber", "gender", "dob", "country", "optIn1", "optIn2"}) {
            m.addProperty(key, s(r, key).trim());
        }
        m.addProperty("referredBy", referrer == null ? "" : s(referrer, "referralCode"));
        m.addProperty("oldCardNo", card == null ? "" : s(card, "oldCardNo"));
        m.addProperty("isKid", kid);
        String photo = json.has("profilePic") && !json.get("profilePic").isJsonNull() ? store(json.get("profilePic").getAsString(), "profile") : null;
        if (photo != null) m.addProperty("profilePic", photo);
        if (group != null && groupOf(m) == null) {
            // A kid joins the leader's group at once.
            group.getAsJsonArray("members").add(obj("memberId", s(m, "id"), "joinDate", today().toString()));
            m.addProperty("groupId", s(group, "id"));
        }
        sendCode(m);
        return new JsonObject();
    }

    private JsonObject newMember(int points) {
        String id = String.format("M%07d", ++nextMember);
        String code;
        do {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) sb.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            code = sb.toString();
        } while (memberWith("referralCode", code) != null);
        JsonObject m = obj("id", id, "status", "active", "point", points,
                "pointExpiryDate", today().plusDays(n(cfg, "pointValidDays")).toString(), "referralCode", code,
                "referQuota", n(cfg, "newMemberReferralMax"), "referralMax", n(cfg, "newMemberReferralMax"),
                "hasWorkshop", b(cfg, "newMemberHasWorkshop"), "verified", false, "records", new JsonArray(), "reservations", new JsonArray());
        members.put(id, m);
        return m;
    }

    private String decrypt(JsonArray chunks) throws GeneralSecurityException, IOException {
        if (privateKey == null) {
            String pem = StandInServer.readText(StandInServer.KEY_FILE).replaceAll("-----[^-]+-----", "").replaceAll("\\s", "");
            privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)));
        }
        // The app encrypts the URL-encoded JSON in chunks with RSA OAEP (SHA-1); each chunk is base64.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWITHSHA1ANDMGF1PADDING");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (JsonElement chunk : chunks) out.write(cipher.doFinal(Base64.getMimeDecoder().decode(chunk.getAsString())));
        return URLDecoder.decode(new String(out.toByteArray(), StandardCharsets.UTF_8), "UTF-8");
    }

    private void sendCode(JsonObject m) {
        String code = String.format("%06d", random.nextInt(1000000));
        dev.addProperty("pendingCode", code);
        dev.addProperty("pendingMember", s(m, "id"));
        String email = s(m, "emailAddress").toLowerCase(Locale.ROOT);
        if (!outbox.containsKey(email)) outbox.put(email, new ArrayList<String>());
        outbox.get(email).add(code);
        System.out.println("[stand-in] code " + code + " sent to " + email);
    }

    synchronized List<String> outbox(String email) {
        List<String> codes = outbox.get(email.toLowerCase(Locale.ROOT));
        return codes == null ? new ArrayList<String>() : new ArrayList<>(codes);
    }

    private JsonElement login() {
        JsonObject m = findMember(param("emailAddress"));
        if (m == null || !param("emailAddress").contains("@")) throw fail("unknownEmail");
        sendCode(m);
        return new JsonObject();
    }

    private JsonElement loginVerification() {
        String code = s(dev, "pendingCode");
        if (code.isEmpty() || !code.equals(param("verifyCode"))) throw fail("wrongCode");
        JsonObject m = members.get(s(dev, "pendingMember"));
        dev.remove("pendingCode");
        dev.remove("pendingMember");
        if (!b(m, "verified")) {
            m.addProperty("verified", true);
            rewardReferrer(m);
        }
        // A kid's code is entered on the leader's device, which stays logged in as the leader.
        if (!b(m, "isKid")) dev.addProperty("memberId", s(m, "id"));
        return new JsonObject();
    }

    private void rewardReferrer(JsonObject m) {
        JsonObject referrer = s(m, "referredBy").isEmpty() ? null : memberWith("referralCode", s(m, "referredBy"));
        if (referrer == null || n(referrer, "referQuota") <= 0) return;
        referrer.addProperty("referQuota", n(referrer, "referQuota") - 1);
        addPoints(referrer, n(cfg, "referralPoints"));
        addRecord(referrer, obj("type", "referral", "status", "success", "totalAmount", 0, "totalPoint", n(cfg, "referralPoints"),
                "description", tAll("referralRecord", s(m, "name"))));
    }

    private JsonElement logout() {
        // Always ok: the app logs out on a 99 reply too.
        dev.remove("memberId");
        return new JsonObject();
    }

    // ---------------------------------------------------------------- member card and points

    private JsonObject member() {
        JsonObject m = members.get(s(dev, "memberId"));
        if (m == null) throw new Fail("99", t("sessionExpired"), null);
        return m;
    }

    synchronized JsonObject findMember(String idOrEmail) {
        if (members.containsKey(idOrEmail)) return members.get(idOrEmail);
        return memberWith("emailAddress", idOrEmail.trim());
    }

    private JsonObject memberWith(String key, String value) {
        for (JsonObject m : members.values()) {
            if (!value.isEmpty() && s(m, key).equalsIgnoreCase(value)) return m;
        }
        return null;
    }

    private String qr(JsonObject m) {
        return s(cfg, "qrPrefix") + s(m, "id");
    }

    private JsonElement memberDetail() {
        JsonObject m = member();
        JsonObject group = groupOf(m);
        JsonObject tutorials = data.getAsJsonObject("tutorials");
        JsonObject texts = data.getAsJsonObject("memberTexts");
        JsonObject detail = obj("id", s(m, "id"), "name", s(m, "name"), "status", s(m, "status"), "qrcodeURI", qr(m),
                "profilePic", m.has("profilePic") ? uploadUrl(s(m, "profilePic")) : image("profile_" + s(m, "id"), 400, 400),
                "referralCode", s(m, "referralCode"), "hasWorkshop", b(m, "hasWorkshop"), "point", n(m, "point"),
                "pointExpiryDate", s(m, "pointExpiryDate"), "referQuota", n(m, "referQuota"), "referralMax", n(m, "referralMax"));
        JsonObject o = obj("invoiceMaxDay", n(cfg, "invoiceMaxDay"), "inFamilyGroup", group != null, "memberDetail", detail,
                "howToActivateImg", loc(tutorials.get("howToActivateImg")), "howToAddPtsImg", loc(tutorials.get("howToAddPtsImg")),
                "alertMsg", text(m.get("alertMsg")), "ptRegRemark", text(texts.get("ptRegRemark")), "cardFootnote", text(texts.get("cardFootnote")));
        if (group != null) {
            JsonObject leader = members.get(s(group, "leaderId"));
            boolean haveKid = false;
            for (JsonElement e : group.getAsJsonArray("members")) haveKid |= b(members.get(s(e.getAsJsonObject(), "memberId")), "isKid");
            o.add("familyGroupDetail", obj("id", s(group, "id"), "leaderName", s(leader, "name"), "memberCount", group.getAsJsonArray("members").size(),
                    "isLeader", isLeader(group, m), "hasWorkshop", b(leader, "hasWorkshop"), "joinRequestCount", group.getAsJsonArray("requests").size(),
                    "qrcodeURI", qr(m), "point", n(group, "point"), "pointExpiryDate", s(group, "pointExpiryDate"), "haveKid", haveKid, "isKid", b(m, "isKid")));
        }
        return o;
    }

    private JsonElement pointRecords() {
        JsonObject m = member();
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement e : m.getAsJsonArray("records")) records.add(e.getAsJsonObject());
        records.sort(Comparator.comparing((JsonObject r) -> s(r, "inputDate")).reversed());
        JsonArray list = new JsonArray();
        for (JsonObject r : records) {
            JsonObject o = (JsonObject) loc(r);
            for (String key : new String[]{"description", "reason", "remarks", "shopId", "invoiceDate"}) {
                if (!o.has(key)) o.addProperty(key, "");
            }
            o.addProperty("shopName", shops.containsKey(s(r, "shopId")) ? shopName(shops.get(s(r, "shopId"))) : "");
            list.add(o);
        }
        return obj("recordList", list);
    }

    private JsonElement submitInvoice() {
        JsonObject m = member();
        JsonObject shop = shopParam();
        LocalDate day = date(param("receiptDate"));
        if (day == null) throw fail("invalidDate");
        int maxDay = n(cfg, "invoiceMaxDay");
        if (day.isAfter(today()) || day.isBefore(today().minusDays(maxDay))) throw fail("invoiceDateRange", maxDay);
        double amount;
        try {
            amount = Double.parseDouble(param("spendingAmount").replace(",", ""));
        } catch (NumberFormatException e) {
            amount = Double.NaN;
        }
        if (!(amount > 0) || Double.isInfinite(amount)) throw fail("invalidAmount");
        JsonObject record = null;
        if (!param("recordId").isEmpty()) {
            for (JsonElement e : m.getAsJsonArray("records")) {
                if (s(e.getAsJsonObject(), "recordId").equals(param("recordId"))) record = e.getAsJsonObject();
            }
            if (record == null || !"fail".equals(s(record, "status"))) throw fail("cannotResubmit");
        }
        String receipt = store(param("machineReceiptImg"), "receipt");
        if (receipt == null) throw fail("receiptMissing");
        String slip = store(param("ePaymentSlipImg"), "slip");
        JsonObject fields = obj("type", "invoice", "status", "pending", "shopId", s(shop, "shopId"), "invoiceDate", day.toString(),
                "totalAmount", amount, "totalPoint", (int) Math.floor(amount * n(cfg, "pointsPerDollar")), "reason", "", "remarks", "",
                "isAmendedInvoiceDate", false, "isAmendedTotalAmount", false, "isAmendedShopId", false,
                "machineReceiptImg", uploadUrl(receipt), "ePaymentSlipImg", slip == null ? "" : uploadUrl(slip));
        if (record == null) {
            addRecord(m, fields);
        } else {
            for (Map.Entry<String, JsonElement> e : fields.entrySet()) record.add(e.getKey(), e.getValue());
            record.addProperty("inputDate", LocalDateTime.now().format(STAMP));
        }
        return new JsonObject();
    }

    private void addRecord(JsonObject m, JsonObject record) {
        int id = ++nextRecord;
        record.addProperty("recordId", String.valueOf(id));
        record.addProperty("recordCode", String.format("R%08d", id));
        record.addProperty("inputDate", LocalDateTime.now().format(STAMP));
        m.getAsJsonArray("records").add(record);
    }

    /** Keeps a base64 upload; returns its key, or null when there is none or it is not base64. */
    private String store(String base64, String prefix) {
        if (base64 == null || base64.trim().isEmpty()) return null;
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(base64.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (bytes.length == 0) return null;
        String key = prefix + "_" + nextUpload++ + (bytes[0] == (byte) 0x89 ? ".png" : ".jpg");
        uploads.put(key, bytes);
        return key;
    }

    private String uploadUrl(String key) {
        return base + "/theone/web/upload/" + key;
    }

    // ---------------------------------------------------------------- family group

    private JsonObject groupOf(JsonObject m) {
        return groups.get(s(m, "groupId"));
    }

    private boolean isLeader(JsonObject group, JsonObject m) {
        return s(group, "leaderId").equals(s(m, "id"));
    }

    /** A member's points: the group's pool when in a group, else their own. */
    private int balance(JsonObject m) {
        return n(groupOf(m) != null ? groupOf(m) : m, "point");
    }

    synchronized int balanceOf(String idOrEmail) {
        return balance(findMember(idOrEmail));
    }

    private void addPoints(JsonObject m, int delta) {
        JsonObject holder = groupOf(m) != null ? groupOf(m) : m;
        holder.addProperty("point", n(holder, "point") + delta);
    }

    private static int indexOf(JsonArray entries, String memberId) {
        for (int i = 0; i < entries.size(); i++) {
            if (s(entries.get(i).getAsJsonObject(), "memberId").equals(memberId)) return i;
        }
        return -1;
    }

    private void dropRequests(JsonObject m) {
        for (JsonObject group : groups.values()) {
            int i = indexOf(group.getAsJsonArray("requests"), s(m, "id"));
            if (i >= 0) group.getAsJsonArray("requests").remove(i);
        }
    }

    private JsonObject myGroup(JsonObject m) {
        JsonObject group = groupOf(m);
        if (group == null) throw fail("notInGroup");
        return group;
    }

    private JsonElement checkUnredeemedGift() {
        JsonObject m = member();
        boolean unredeemed = false;
        for (JsonElement e : m.getAsJsonArray("reservations")) unredeemed |= "reserved".equals(reservationStatus(e.getAsJsonObject()));
        return obj("haveUnredeemedGift", unredeemed);
    }

    private JsonElement createFamilyGroup() {
        JsonObject m = member();
        if (groupOf(m) != null) throw fail("alreadyInGroup");
        dropRequests(m);
        String id = String.valueOf(nextGroup++);
        String day = today().toString();
        JsonArray entries = new JsonArray();
        entries.add(obj("memberId", s(m, "id"), "joinDate", day, "becomeLeaderDate", day));
        // The leader's points start the group's pool.
        groups.put(id, obj("id", id, "leaderId", s(m, "id"), "members", entries, "requests", new JsonArray(), "leavers", new JsonArray(),
                "point", n(m, "point"), "contribution", n(m, "point"), "pointExpiryDate", today().plusDays(n(cfg, "pointValidDays")).toString(),
                "actionCount", 0));
        m.addProperty("point", 0);
        m.addProperty("groupId", id);
        return new JsonObject();
    }

    private JsonElement joinFamilyGroup() {
        JsonObject m = member();
        JsonObject group = groups.get(param("groupId"));
        if (group == null) throw fail("unknownGroup");
        if (groupOf(m) != null) throw fail("alreadyInGroup");
        if (indexOf(group.getAsJsonArray("requests"), s(m, "id")) >= 0) throw fail("alreadyRequested");
        if (group.getAsJsonArray("members").size() >= n(cfg, "groupMaxMembers")) throw fail("groupFull");
        dropRequests(m);
        group.getAsJsonArray("requests").add(obj("memberId", s(m, "id"), "requestDate", today().toString()));
        return new JsonObject();
    }

    private JsonObject groupMember(JsonObject entry) {
        JsonObject m = members.get(s(entry, "memberId"));
        return obj("groupMemberId", s(m, "id"), "name", s(m, "name"), "joinDate", s(entry, "joinDate"), "leaveDate", s(entry, "leaveDate"),
                "leaveByLeader", b(entry, "leaveByLeader"), "requestDate", s(entry, "requestDate"),
                "becomeLeaderDate", s(entry, "becomeLeaderDate"), "isKid", b(m, "isKid"));
    }

    private JsonElement memberList() {
        JsonObject m = member();
        JsonObject group = myGroup(m);
        JsonArray leader = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonElement e : group.getAsJsonArray("members")) {
            JsonObject entry = e.getAsJsonObject();
            (s(entry, "memberId").equals(s(group, "leaderId")) ? leader : others).add(groupMember(entry));
        }
        JsonObject o = obj("groupId", s(group, "id"), "contributionAmt", n(group, "contribution"),
                "requestCount", group.getAsJsonArray("requests").size(), "memberCount", group.getAsJsonArray("members").size(),
                "actionCount", n(group, "actionCount"), "actionMax", n(cfg, "groupActionMax"), "groupLeader", leader, "memberList", others);
        if (isLeader(group, m)) {
            // Only the leader sees requests and leavers; the app treats the missing lists as none.
            for (String[] keys : new String[][]{{"requests", "requestList"}, {"leavers", "leaveList"}}) {
                JsonArray list = new JsonArray();
                for (JsonElement e : group.getAsJsonArray(keys[0])) list.add(groupMember(e.getAsJsonObject()));
                o.add(keys[1], list);
            }
        }
        return o;
    }

    private void leave(JsonObject group, JsonObject m, boolean byLeader) {
        group.getAsJsonArray("members").remove(indexOf(group.getAsJsonArray("members"), s(m, "id")));
        group.getAsJsonArray("leavers").add(obj("memberId", s(m, "id"), "leaveDate", today().toString(), "leaveByLeader", byLeader));
        // The points a member brought stay in the group's pool.
        m.remove("groupId");
    }

    private JsonElement handleGroupMember() {
        JsonObject m = member();
        JsonObject group = myGroup(m);
        if (!isLeader(group, m)) throw fail("notLeader");
        String targetId = param("groupMemberId");
        JsonObject target = members.get(targetId);
        String action = param("action");
        int max = n(cfg, "groupActionMax");
        if (!action.equals("reject") && n(group, "actionCount") >= max) throw fail("actionLimit", max);
        JsonArray requests = group.getAsJsonArray("requests");
        int request = indexOf(requests, targetId);
        switch (action) {
            case "accept":
                if (request < 0) throw fail("unknownRequest");
                if (group.getAsJsonArray("members").size() >= n(cfg, "groupMaxMembers")) throw fail("groupFull");
                dropRequests(target);
                group.getAsJsonArray("members").add(obj("memberId", targetId, "joinDate", today().toString()));
                group.addProperty("point", n(group, "point") + n(target, "point"));
                group.addProperty("contribution", n(group, "contribution") + n(target, "point"));
                target.addProperty("point", 0);
                target.addProperty("groupId", s(group, "id"));
                break;
            case "reject":
                if (request < 0) throw fail("unknownRequest");
                requests.remove(request);
                return new JsonObject();
            case "delete":
                if (target == null || target == m || indexOf(group.getAsJsonArray("members"), targetId) < 0) throw fail("unknownMember");
                leave(group, target, true);
                break;
            default:
                throw fail("badRequest");
        }
        group.addProperty("actionCount", n(group, "actionCount") + 1);
        return new JsonObject();
    }

    private JsonElement leaveFamilyGroup() {
        JsonObject m = member();
        JsonObject group = myGroup(m);
        String heirId = param("groupMemberId");
        if (!isLeader(group, m)) {
            leave(group, m, false);
        } else if (!heirId.isEmpty()) {
            // The leader hands the group to an adult member and leaves.
            int heir = indexOf(group.getAsJsonArray("members"), heirId);
            if (heir < 0 || heirId.equals(s(m, "id")) || b(members.get(heirId), "isKid")) throw fail("unknownMember");
            group.addProperty("leaderId", heirId);
            group.getAsJsonArray("members").get(heir).getAsJsonObject().addProperty("becomeLeaderDate", today().toString());
            leave(group, m, false);
        } else {
            // Alone or with kids only, the leader dissolves the group and takes back the pool.
            for (JsonElement e : group.getAsJsonArray("members")) {
                JsonObject other = members.get(s(e.getAsJsonObject(), "memberId"));
                if (other != m && !b(other, "isKid")) throw fail("chooseNewLeader");
            }
            m.addProperty("point", n(m, "point") + n(group, "point"));
            for (JsonElement e : group.getAsJsonArray("members")) members.get(s(e.getAsJsonObject(), "memberId")).remove("groupId");
            groups.remove(s(group, "id"));
        }
        return new JsonObject();
    }

    // ---------------------------------------------------------------- gifts and workshops

    private JsonObject item(String id) {
        JsonObject item = items.get(id);
        if (item == null) throw fail("unknownGift");
        return item;
    }

    private JsonObject quota(JsonObject item, String quotaId) {
        for (JsonElement e : item.getAsJsonArray("quotas")) {
            if (s(e.getAsJsonObject(), "quotaId").equals(quotaId)) return e.getAsJsonObject();
        }
        throw fail("unknownGift");
    }

    private JsonObject listItem(JsonObject item) {
        int left = 0;
        for (JsonElement q : item.getAsJsonArray("quotas")) left += n(q.getAsJsonObject(), "places");
        return obj("giftId", n(item, "giftId"), "type", s(item, "type"), "title", text(item.get("title")), "title_en", en(item, "title"),
                "description", text(item.get("description")), "image", s(item, "image"), "reserveStart", s(item, "reserveStart"),
                "reserveEnd", s(item, "reserveEnd"), "requirePoints", n(item, "requirePoints"), "quota", left);
    }

    /** The items of one event (workshops: -1) that can still be reserved. */
    private JsonArray openItems(int event) {
        JsonArray list = new JsonArray();
        for (JsonObject item : items.values()) {
            if (n(item, "event") == event && !date(s(item, "reserveEnd")).isBefore(today())) list.add(listItem(item));
        }
        return list;
    }

    private JsonElement memberGiftList() {
        JsonObject m = member();
        JsonArray events = new JsonArray();
        for (int i = 0; i < data.getAsJsonArray("events").size(); i++) {
            JsonArray list = openItems(i);
            if (list.size() > 0) events.add(obj("name", text(data.getAsJsonArray("events").get(i).getAsJsonObject().get("name")), "reservationList", list));
        }
        return obj("point", balance(m), "eventList", events);
    }

    private JsonElement memberWorkshopList() {
        JsonObject m = member();
        return obj("point", balance(m), "workshopList", openItems(-1));
    }

    private int reservedBy(JsonObject m, String quotaId) {
        int count = 0;
        for (JsonElement e : m.getAsJsonArray("reservations")) {
            if (s(e.getAsJsonObject(), "quotaId").equals(quotaId)) count += n(e.getAsJsonObject(), "quantity");
        }
        return count;
    }

    private JsonElement giftQuota() {
        JsonObject m = member();
        JsonArray list = new JsonArray();
        for (JsonElement e : item(param("objectId")).getAsJsonArray("quotas")) {
            JsonObject q = e.getAsJsonObject();
            int mine = n(q, "maxPerMember") - reservedBy(m, s(q, "quotaId"));
            list.add(obj("quotaId", n(q, "quotaId"), "name", text(q.get("name")), "maxReserve", Math.max(0, Math.min(n(q, "places"), mine)),
                    "quotaAmt", n(q, "places"), "origrinalMaxReserve", n(q, "maxPerMember")));
        }
        return obj("quotaList", list);
    }

    private JsonElement reserveGiftQuota() {
        JsonObject m = member();
        JsonObject item = item(param("objectId"));
        JsonObject q = quota(item, param("quotaId"));
        if (today().isBefore(date(s(item, "reserveStart"))) || today().isAfter(date(s(item, "reserveEnd")))) throw fail("reservationClosed");
        int amount = intParam("reserveAmt");
        if (amount < 1) throw fail("invalidQuantity");
        if (amount > n(q, "places")) throw fail("notEnoughPlaces");
        if (amount > n(q, "maxPerMember") - reservedBy(m, s(q, "quotaId"))) throw fail("overLimit", n(q, "maxPerMember"));
        int cost = amount * n(item, "requirePoints");
        if (balance(m) < cost) throw fail("notEnoughPoints");
        addPoints(m, -cost);
        q.addProperty("places", n(q, "places") - amount);
        int id = ++nextReservation;
        m.getAsJsonArray("reservations").add(obj("reservationId", id, "objectId", n(item, "giftId"), "quotaId", n(q, "quotaId"),
                "quantity", amount, "status", "reserved", "reservedAt", LocalDateTime.now().format(STAMP), "redeemCode", String.format("RV%08d", id)));
        addRecord(m, obj("type", s(item, "type"), "status", "success", "totalAmount", 0, "totalPoint", -cost, "description", item.get("title").deepCopy()));
        return obj("point", balance(m));
    }

    private String reservationStatus(JsonObject r) {
        String status = s(r, "status");
        return "reserved".equals(status) && date(s(item(s(r, "objectId")), "redemptionEnd")).isBefore(today()) ? "expired" : status;
    }

    private JsonElement memberReservationList() {
        JsonObject m = member();
        JsonArray upcoming = new JsonArray();
        JsonArray history = new JsonArray();
        JsonArray reservations = m.getAsJsonArray("reservations");
        for (int i = reservations.size() - 1; i >= 0; i--) {
            JsonObject r = reservations.get(i).getAsJsonObject();
            JsonObject item = item(s(r, "objectId"));
            String status = reservationStatus(r);
            JsonObject o = obj("reservationId", n(r, "reservationId"), "type", s(item, "type"), "title", text(item.get("title")),
                    "title_en", en(item, "title"), "description", text(item.get("description")), "image", s(item, "image"),
                    "redemptionStart", s(item, "redemptionStart"), "redemptionEnd", s(item, "redemptionEnd"),
                    "redemptionTime", text(item.get("redemptionTime")), "requirePoints", n(item, "requirePoints"), "quantity", n(r, "quantity"),
                    "quotaOption", text(quota(item, s(r, "quotaId")).get("name")), "status", status, "redeemedAt", s(r, "redeemedAt"),
                    "redeemCode", s(r, "redeemCode"));
            ("reserved".equals(status) ? upcoming : history).add(o);
        }
        return obj("point", balance(m), "qrcodeURI", qr(m), "reservationList", upcoming, "historyList", history);
    }

    // ---------------------------------------------------------------- web pages

    synchronized String page(String language, String name, String uuid) {
        lang = language.matches("en|tc|sc") ? language : "en";
        JsonObject page = data.getAsJsonObject("pages").getAsJsonObject(name);
        if (page == null) return null;
        String title = text(page.get("title"));
        String body = text(page.get("body"));
        if (name.equals("beaconHunt") && uuid != null && devices.containsKey(uuid)) {
            body += "<p>" + t("beaconProgress", devices.get(uuid).getAsJsonArray("foundBeacons").size(), data.getAsJsonArray("beacons").size()) + "</p>";
        }
        return "<!DOCTYPE html><html lang=\"" + (lang.equals("en") ? "en" : lang.equals("tc") ? "zh-Hant" : "zh-Hans") + "\"><head>"
                + "<meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title
                + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject device(String uuid) {
        JsonObject d = devices.get(uuid);
        if (d == null) {
            d = obj("uuid", uuid, "foundBeacons", new JsonArray());
            devices.put(uuid, d);
        }
        return d;
    }

    synchronized void refuse(String method, String errorMsg) {
        refused.put(method, errorMsg);
    }

    synchronized void setMinAppVersion(String version) {
        cfg.addProperty("minAppVersion", version);
    }

    @SuppressWarnings("unchecked")
    synchronized <T extends JsonElement> T copy(Supplier<T> source) {
        T e = source.get();
        return e == null ? null : (T) e.deepCopy();
    }

    private String param(String key) {
        String v = params.get(key);
        return v == null ? "" : v.trim();
    }

    private int intParam(String key) {
        try {
            return Integer.parseInt(param(key));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static LocalDate today() {
        return LocalDate.now();
    }

    private static LocalDate date(String s) {
        try {
            return LocalDate.parse(s.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static boolean ended(JsonObject o) {
        return date(s(o, "endDate")).isBefore(today());
    }

    private String image(String name, int w, int h) {
        return base + "/theone/web/img/" + name + ".png?w=" + w + "&h=" + h;
    }

    private static String urlEncode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A deep copy in the request's language: {en, tc, sc} objects become their text. */
    private JsonElement loc(JsonElement e) {
        if (e == null || e.isJsonNull()) return JsonNull.INSTANCE;
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(loc(x));
            return a;
        }
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            if (o.entrySet().size() == 3 && o.has("en") && o.has("tc") && o.has("sc")) return loc(o.get(lang));
            JsonObject copy = new JsonObject();
            for (Map.Entry<String, JsonElement> x : o.entrySet()) copy.add(x.getKey(), loc(x.getValue()));
            return copy;
        }
        JsonPrimitive value = e.getAsJsonPrimitive();
        return value.isString() ? new JsonPrimitive(value.getAsString().replace("{lang}", lang)) : value;
    }

    private String text(JsonElement e) {
        JsonElement l = loc(e);
        return l.isJsonNull() ? "" : l.getAsString();
    }

    private static String en(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e.isJsonObject() ? e.getAsJsonObject().get("en").getAsString() : e.getAsString();
    }

    private String t(String key, Object... args) {
        return fill(text(data.getAsJsonObject("messages").get(key)), args);
    }

    /** A message in all three languages, for text that is stored and shown later. */
    private JsonObject tAll(String key, Object... args) {
        JsonObject o = new JsonObject();
        for (String l : LANGS) o.addProperty(l, fill(data.getAsJsonObject("messages").getAsJsonObject(key).get(l).getAsString(), args));
        return o;
    }

    private static String fill(String s, Object... args) {
        for (int i = 0; i < args.length; i++) s = s.replace("{" + i + "}", String.valueOf(args[i]));
        return s;
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static int n(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static boolean b(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    /** An object from key/value pairs; values are JSON elements, numbers, booleans or text. */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            String key = (String) pairs[i];
            Object v = pairs[i + 1];
            if (v instanceof JsonElement) o.add(key, (JsonElement) v);
            else if (v instanceof Number) o.addProperty(key, (Number) v);
            else if (v instanceof Boolean) o.addProperty(key, (Boolean) v);
            else o.addProperty(key, v == null ? null : String.valueOf(v));
        }
        return o;
    }
}
