/*
 * Static UI and text helpers: keyboard-action listeners that click a button or move to the next
 * view, share messages filled from string resources with the store link, hex encoding,
 * language-to-Locale lookup and fixed-size string chunking. The methods are independent; only the
 * share-text methods read global state, namely the current language and Configure's store URL.
 */
package com.renridor.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renridor.Configure;
import com.renridor.Constants;
import com.renridor.R;
import com.renridor.api.ApiResultClass;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class OtherUtils {

    public static void connectLastEntryWithButton(EditText lastEntry, final Button button) {
        lastEntry.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // && binds tighter than ||, so this fires on a non-null Enter key event or on the
                // Done action; returning false keeps the default editor handling.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_DONE) {
                    button.performClick();
                }
                return false;
            }
        });
    }

    public static void connectEditTextWithNextView(EditText editText, final View nextView) {
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Unlike the button variant, this also reacts to the Next and unspecified actions,
                // and returns true to consume the action after moving focus and clicking.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    nextView.requestFocus();
                    nextView.performClick();
                    return true;
                }
                return false;
            }
        });
    }


    public static String getShopShareText(Context context, ApiResultClass.ShopItem shopItem) {
        if (shopItem == null) {
            // With no shop item only the store link is filled in; below, the arguments are
            // positional and must follow the order of the format string.
            return context.getString(R.string.promo_share_shop_text_no_shop, Configure.getPlayStoreURL());
        }
        return context.getString(R.string.promo_share_shop_text,
                shopItem.getShopName(Constants.currentLanguage),
                shopItem.shopNo,
                shopItem.shopFloor,
                shopItem.phone,
                Configure.getPlayStoreURL());
    }

    public static String getPromotionShareText(Context context, ApiResultClass.PromoHighlightResult promo) {
        return context.getString(R.string.promo_share_text,
                promo.title,
                DateUtils.hivenToSlash(promo.startDate),
                DateUtils.hivenToSlash(promo.endDate),
                Configure.getPlayStoreURL());
    }

    final public static char[] hexArray = "0123456789ABCDEF".toCharArray();

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking stops sign extension: byte -1 becomes 255, and 255 >>> 4 = 15 and 255 & 0x0F
            // = 15 give "FF", so each byte always yields two uppercase digits.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    public static String getVersionName() {
        // For "1.0.8" the last dot is at index 3, substring(0, 5) keeps all of it, and it has no
        // parenthesis, so "1.0.8" is returned.
        int lastPos = "1.0.8".lastIndexOf(".");
        String fullVersion = "1.0.8".substring(0, lastPos + 2);
        if (fullVersion.contains("(")) {
            return "1.0.8".substring(0, "1.0.8".indexOf("("));
        }
        return fullVersion;
    }

    public static Locale getLocaleByLanguage(String language) {
        switch (language) {
            case "en":
                return Locale.ENGLISH;
            case "tc":
                return Locale.TRADITIONAL_CHINESE;
            case "sc":
                return Locale.SIMPLIFIED_CHINESE;
        }
        // Unknown codes fall back to English; a null code throws NullPointerException in the
        // string switch.
        return Locale.ENGLISH;
    }


    public static List<String> splitString(String str, int size) {
        // Capacity is the ceiling of length / size: "abcdefg" with size 3 gives "abc", "def", "g";
        // an empty string gives an empty list, and size 0 throws ArithmeticException.
        List<String> lst = new ArrayList<>((str.length() + size - 1) / size);
        for (int i = 0; i < str.length(); i += size)
            lst.add(str.substring(i, Math.min(str.length(), i + size)));
        return lst;
    }
}
