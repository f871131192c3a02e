/*
 * Picks the light-status-bar approach from build properties. Both vendor checks apply only below
 * API 23. The manufacturer check runs first, so a device matching both returns 1, and every device
 * at API 23 or newer returns 3.
 */
package com.velrivik.lib.rn.utils;

import android.os.Build;

/**
 * ROM 类型判断（浅色状态栏的实现方式不同）
 */
public class RomUtils {
    public static final int MIUI = 1;
    public static final int FLYME = 2;
    public static final int ANDROID_NATIVE = 3;

    /**
     * @return 1 MIUI，2 Flyme，3 原生Android
     */
    public static int getLightStatausBarAvailableRomType() {
        // A null Build.DISPLAY becomes an empty string, so the contains check below cannot throw.
        String display = Build.DISPLAY == null ? "" : Build.DISPLAY.toLowerCase();
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return MIUI;
        }
        if (display.contains("flyme") && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return FLYME;
        }
        return ANDROID_NATIVE;
    }
}
