/*
 * Wraps FlurryAgent event logging around a fixed set of event names and parameter values. Each
 * SECTION_ pair holds the Flurry event name in first and the single parameter key in second.
 * logEvent and logClickEvent send that event with a one-entry parameter map built by
 * generateFlurryParam. The EVENT_VALUE_ strings serve as parameter values, and EVENT_VALUE_CLICK
 * is also the key of several pairs.
 */
package com.renridor.flurry;

import android.util.Pair;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

public class Flurry {
    public static final String EVENT_VALUE_PAGE_VIEW = "page view";
    public static final String EVENT_VALUE_CLICK = "Click";

    public static final String EVENT_VALUE_WAY_FINDING = "Way Finding";
    public static final String EVENT_VALUE_PARKING = "Parking";
    public static final String EVENT_VALUE_PROMOTIONS = "Promotions";
    public static final String EVENT_VALUE_SHOPPPING_N_DINNING = "Shopping & Dinning";
    /**
     * The two literals never match, so this always resolves to "About The One".
     */
    public static final String EVENT_VALUE_ABOUT = "theOne".equals("windsor")
            ? "About Windsor"
            : "About The One";
    public static final String EVENT_VALUE_FAMILY_CLUB = "Family Club";
    public static final String EVENT_VALUE_SMART_BOOKING = "Smart Booking";

    public static final Pair<String, String> SECTION_MAIN
            = new Pair<>("Main section", "Main section");
    public static final Pair<String, String> SECTION_SHOP
            = new Pair<>("Shops page view", "Shops page view");
    public static final Pair<String, String> SECTION_PROMOTION
            = new Pair<>("Promotion page view", "Promotion page view");
    public static final Pair<String, String> SECTION_COUPON
            = new Pair<>("E-Coupon page view", "E-Coupon page view");
    public static final Pair<String, String> SECTION_GIFT_SELECTED
            = new Pair<>("Redemption Premium gift selected", "Redemption Premium gift selected");
    public static final Pair<String, String> SECTION_BOOKING_SUCCESS
            = new Pair<>("Smart booking successfully booked", "Smart booking successfully booked");
    public static final Pair<String, String> SECTION_MEMBER_CARD
            = new Pair<>("Member card page view", "Member card page view");
    /**
     * For click pairs the key and the value are the same: logClickEvent(SECTION_UPLOAD_RECEIPT)
     * sends event "Upload receipts successfully" with parameters {"Click": "Click"}.
     */
    public static final Pair<String, String> SECTION_UPLOAD_RECEIPT
            = new Pair<>("Upload receipts successfully", EVENT_VALUE_CLICK);
    public static final Pair<String, String> SECTION_MEMBER_GIFT_RESERVED
            = new Pair<>("Member reward gift reserved", "Member reward gift reserved");
    public static final Pair<String, String> SECTION_MEMBER_ACTIVITY_RESERVED
            = new Pair<>("Member Activity reserved", "Member Activity reserved");
    public static final Pair<String, String> SECTION_CREATE_GROUP
            = new Pair<>("Created member group successfully", EVENT_VALUE_CLICK);
    public static final Pair<String, String> SECTION_JOINED_GROUP
            = new Pair<>("Joined member group successfully", EVENT_VALUE_CLICK);
    public static final Pair<String, String> SECTION_SHARE_REFERRAL_CODE
            = new Pair<>("Share referral code", EVENT_VALUE_CLICK);
    public static final Pair<String, String> SECTION_MINI_GAME_BANNER
            = new Pair<>("Mini Game campaign banner", "Mini Game campaign banner");
    public static final Pair<String, String> SECTION_WORKSHOP_CAMPAIGN_BANNER
            = new Pair<>("Workshop campaign banner", "Workshop campaign page button");

    /**
     * Sends pair.first as the event name with {pair.second: value}; a null value logs nothing, so
     * callers can pass a possibly missing value without checking it.
     */
    public static void logEvent(Pair<String, String> pair, String value) {
        if (value != null) {
            FlurryAgent.logEvent(pair.first, generateFlurryParam(pair.second, value));
        }
    }

    /**
     * Same as logEvent with the value fixed to EVENT_VALUE_CLICK and no null check, so it always
     * logs; for SECTION_MAIN the parameters are {"Main section": "Click"}.
     */
    public static void logClickEvent(Pair<String, String> pair) {
        FlurryAgent.logEvent(pair.first, generateFlurryParam(pair.second, EVENT_VALUE_CLICK));
    }

    /**
     * Builds a fresh single-entry map on each call, so no parameter state is shared between logged
     * events.
     */
    private static Map<String, String> generateFlurryParam(String key, String text) {
        Map<String, String> articleParams = new HashMap<>();
        articleParams.put(key, text);
        return articleParams;
    }
}
