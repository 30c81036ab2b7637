package com.renridor.api;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads the API envelope {"status", "errorCode", "errorMsg", "data"}. The plain methods read a key
 * at the top level, the ...InDataObject ones a key inside "data". A missing key or a value of the
 * wrong kind throws a RuntimeException, except in parseSingleObjectInDataObject.
 */
public class ResponseParser {

    /**
     * One shared instance serves every call, since Gson is thread-safe.
     */
    private static final Gson gson = new Gson();

    private static JsonObject root(String json) {
        // Throws when json is not a JSON object, for example an array or an HTML error page.
        return new JsonParser().parse(json).getAsJsonObject();
    }

    private static JsonObject data(String json) {
        // A missing "data" gives null, and the callers then fail with NullPointerException. A
        // "data" that is not an object throws ClassCastException.
        return root(json).getAsJsonObject("data");
    }

    private static JsonElement required(JsonObject object, String key) {
        JsonElement element = object.get(key);
        // JSON null counts as missing, so no caller ever gets a JsonNull to convert.
        if (element == null || element.isJsonNull()) {
            throw new JsonParseException("No value for " + key);
        }
        return element;
    }

    public static String parseStatus(String json) {
        return parseSingleString(json, "status");
    }

    /**
     * The code as text, whether the server sends it as a number or a string.
     */
    public static String parseErrorCode(String json) {
        return parseSingleString(json, "errorCode");
    }

    public static String parseErrorMsg(String json) {
        return parseSingleString(json, "errorMsg");
    }

    public static String parseSingleString(String json, String key) {
        // Numbers and booleans come back as text, so an errorCode of 404 becomes "404". An object
        // or array throws.
        return required(root(json), key).getAsString();
    }

    public static String parseSingleStringInDataObject(String json, String key) {
        return required(data(json), key).getAsString();
    }

    public static int parseSingleIntInDataObject(String json, String key) {
        // A numeric string such as "5" is also read as 5.
        return required(data(json), key).getAsInt();
    }

    public static boolean parseSingleBooleanInDataObject(String json, String key) {
        // Only true or the string "true" (in any case) give true. Values such as 1 or "yes" give
        // false.
        return required(data(json), key).getAsBoolean();
    }

    public static <T> T parseSingleObject(String json, Class<T> type) {
        // Maps the whole reply, envelope fields included, onto type.
        return gson.fromJson(json, type);
    }

    public static <T> T parseDataObject(String json, Class<T> type) {
        return gson.fromJson(required(root(json), "data"), type);
    }

    /**
     * Null when the key is absent or null.
     */
    public static <T> T parseSingleObjectInDataObject(String json, Class<T> type, String key) {
        // A missing or null key yields null, but a missing "data" object still throws
        // NullPointerException.
        return gson.fromJson(data(json).get(key), type);
    }

    /**
     * The array under data.key as a list that the caller may change.
     */
    public static <T> ArrayList<T> parseArrayInDataObject(String json, Class<T[]> arrayType, String key) {
        // Arrays.asList is fixed-size, so the result is copied to let callers add and remove.
        return new ArrayList<>(Arrays.asList(gson.fromJson(required(data(json), key), arrayType)));
    }
}
