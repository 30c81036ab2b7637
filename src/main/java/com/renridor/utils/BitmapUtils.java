package com.renridor.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap encoding for uploads and the registration cache.
 */
public class BitmapUtils {

    /**
     * JPEG, base64 without line breaks. A null bitmap (no photo) gives "", because Rx callables
     * may not return null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // No photo gives "" rather than null, so an Rx callable can pass it on.
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG keeps no alpha channel, so transparent areas do not survive the round trip.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        // NO_WRAP keeps the whole string on one line, with no line breaks inside a request field.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The inverse of bitmapToBase64; null for "" or text that is not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (base64 == null || base64.isEmpty()) {
            return null;
        }
        try {
            // DEFAULT also reads the NO_WRAP output. Malformed base64 throws
            // IllegalArgumentException, caught below; bytes that are no image make decodeByteArray
            // return null.
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Saves the bitmap to the media store and returns its content Uri; null for a null bitmap or
     * when it cannot be saved. Delete it with deleteFileFromMediaStore when done.
     */
    public static Uri bitmapToUri(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // insertImage returns null when the media store cannot save the bitmap.
        String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "photo", null);
        return url != null ? Uri.parse(url) : null;
    }

    /**
     * Removes the entry a bitmapToUri call created.
     */
    public static void deleteFileFromMediaStore(ContentResolver contentResolver, Uri uri) {
        contentResolver.delete(uri, null, null);
    }
}
