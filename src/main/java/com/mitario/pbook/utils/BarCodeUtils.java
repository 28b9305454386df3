/*
 * Turns a text string into a QR code bitmap in one of two ways: through a shared BarcodeEncoder
 * helper, or by encoding a ZXing BitMatrix directly and painting its modules into an ARGB bitmap.
 * Both methods return null instead of throwing when encoding fails.
 */
package com.mitario.pbook.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.mitario.commonlib.utils.BarcodeEncoder;

import java.util.Hashtable;

public class BarCodeUtils {


    /**
     * Any exception from encoding, whether from bad data or bad sizes, is swallowed and yields
     * null, so callers must check the result.
     */
    public static Bitmap generateBarcode(String data, int width, int height) {
        try {
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            return barcodeEncoder.encodeBitmap(data, BarcodeFormat.QR_CODE, width, height);
        } catch (Exception e) {

        }
        return null;
    }

    public static Bitmap Create2DCode(String str, int width, int height) {
        try {
            //生成二维矩阵,编码时指定大小
            Hashtable hints = new Hashtable();
            // Highest error-correction level, so the code still scans when part of it is covered
            // or damaged.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            BitMatrix matrix = new MultiFormatWriter().encode(str,
                    BarcodeFormat.QR_CODE, width, height, hints);
            // The writer can return a matrix larger than the requested size when the code does not
            // fit, so the bitmap size is read back from the matrix.
            width = matrix.getWidth();
            height = matrix.getHeight();
            //二维矩阵转为一维像素数组,也就是一直横着排了
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Unset pixels keep the array default of 0, which is fully transparent in
                        // ARGB, so only dark modules are painted opaque black.
                        pixels[y * width + x] = 0xff000000;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }
}
