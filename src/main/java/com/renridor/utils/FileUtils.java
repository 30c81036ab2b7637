package com.renridor.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Temporary files in the app's cache directory.
 */
public class FileUtils {

    public static File generateTempFile(Context context, String prefix, String suffix) throws IOException {
        // The file gets a unique name between prefix and suffix. A prefix shorter than three
        // characters throws IllegalArgumentException. Remove the file with tryToDeleteFile.
        return File.createTempFile(prefix, suffix, context.getCacheDir());
    }

    /**
     * Copies the asset into file, replacing what it held.
     */
    public static void writeAssetToFile(Context context, String assetName, File file) throws IOException {
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(file)) {
            // read returns -1 at the end of the asset and may fill less than the whole buffer.
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    /**
     * Deletes the file if it is there; a failure leaves it in the cache directory.
     */
    public static void tryToDeleteFile(File file) {
        if (file != null && file.exists()) {
            // The result of delete is not checked.
            file.delete();
        }
    }
}
