/*
 * Renders text as a QR code bitmap with ZXing: the text is encoded into a BitMatrix with a
 * one-module quiet zone and level Q error correction, then each module is copied into an opaque
 * black-or-white ARGB_8888 bitmap. Returns null when encoding fails.
 */
package com.renridor.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeUtils {
    public static Bitmap generateQRCodeFromString(String qrCodeText,
                                                  int width,
                                                  int height
    ) {
        BitMatrix bitMatrix;
        try {
            Map<EncodeHintType, Object> hintMap = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
            hintMap.put(EncodeHintType.MARGIN, 1);
            // Level Q lets a scanner recover about a quarter of damaged codewords, at the cost of
            // a denser code.
            hintMap.put(EncodeHintType.ERROR_CORRECTION,
                    ErrorCorrectionLevel.Q);

            bitMatrix = new MultiFormatWriter()
                    .encode(qrCodeText,
                            BarcodeFormat.QR_CODE,
                            width,
                            height, hintMap);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // The bitmap takes its size from the matrix, which ZXing may make larger than the
        // requested width and height when the code needs more modules.
        int matrixWidth = bitMatrix.getWidth();
        int matrixHeight = bitMatrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                // Set modules are opaque black and the rest opaque white, in row-major order
                // matching setPixels with stride matrixWidth.
                pixels[offset + x] = bitMatrix.get(x, y) ?
                        0xFF000000 : 0xFFFFFFFF;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);

        return bitmap;
    }
}
