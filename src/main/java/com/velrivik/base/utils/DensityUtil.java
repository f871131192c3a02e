/*
 * Converts dp and sp to pixels using the display metrics of the given Context; int versions round
 * to nearest, float versions keep the fraction.
 */
package com.velrivik.base.utils;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values, e.g. 10dp at density 2.625 is 26.25
        // + 0.5, giving 26.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity also applies the user's font scale, so sp results change with that
        // setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int sp2px(Context context, int sp) {
        return sp2px(context, (float) sp);
    }

    public static float dip2fpx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float sp2pxf(Context context, float sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
