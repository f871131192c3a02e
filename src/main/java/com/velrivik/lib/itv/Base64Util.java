/*
 * Decodes Base64 text with the NO_WRAP flag; null input gives an empty array.
 */
package com.velrivik.lib.itv;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
