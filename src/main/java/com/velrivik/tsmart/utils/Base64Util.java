/*
 * Converts bitmaps and bytes to and from Base64 with Android's codec, encoding without line
 * breaks.
 */
package com.velrivik.tsmart.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class Base64Util {
    private Base64Util() {
    }

    /**
     * 图片压缩为JPEG后转Base64(无换行); bitmap 为 null 时返回 null
     */
    public static String bitmap2Base64(Bitmap bitmap) {
        if (bitmap == null) return null;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return encodeToString(out.toByteArray());
    }

    public static String encodeToString(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String data) {
        // DEFAULT decoding also accepts the NO_WRAP output made above. Text that is not valid
        // Base64 throws IllegalArgumentException.
        return Base64.decode(data, Base64.DEFAULT);
    }
}
