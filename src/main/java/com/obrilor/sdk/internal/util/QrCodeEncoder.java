/*
 * Turns text into a black-and-white QR bitmap with zxing. It returns null instead of throwing for
 * empty input, a non-positive size or any encoding error.
 */
package com.obrilor.sdk.internal.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import java.util.HashMap;
import java.util.Map;

public class QrCodeEncoder {

    /**
     * The QR code of content as a w x h bitmap, or null when it cannot be encoded.
     */
    public static Bitmap encode(String content, int w, int h) {
        if (content == null || content.isEmpty() || w <= 0 || h <= 0) {
            return null;
        }
        try {
            Map<EncodeHintType, Object> hints = new HashMap<>();
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // Leaves a quiet zone of one module around the code.
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, w, h, hints);
            // One int per pixel, so 200 by 200 needs 40000 entries.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Row-major: with w 200, pixel x 3, y 2 lands at 2*200+3 = 403.
                    pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }
}
