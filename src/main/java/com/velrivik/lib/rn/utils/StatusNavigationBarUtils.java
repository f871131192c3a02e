/*
 * Switches an activity's status bar between dark-icon and light-icon modes, and changes how its
 * navigation bar is shown. setLightStatusBar asks RomUtils for the ROM type and picks one of three
 * paths. The first reflectively calls a vendor setExtraFlags method on the Window. The second
 * reflectively edits a bit in a vendor field of WindowManager.LayoutParams. The third uses
 * StatusBarCompat. Reflection failures on the vendor paths are caught and printed, and the bar is
 * left as it was.
 */
package com.velrivik.lib.rn.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusNavigationBarUtils {

    /**
     * 设置浅色状态栏
     *
     * @param activity activity
     * @param darkMode 是否开启darkMode
     */
    public static void setLightStatusBar(Activity activity, boolean darkMode) {
        // Any type other than the two vendor constants, including an unrecognised ROM, falls
        // through to the StatusBarCompat branch.
        int type = RomUtils.getLightStatausBarAvailableRomType();
        if (type == RomUtils.MIUI) {
            // MIUI
            setMIUILightStatusBar(activity, darkMode);
        } else if (type == RomUtils.FLYME) {
            // Flyme
            setFlymeLightStatusBar(activity, darkMode);
        } else {
            setAndroidNativeLightStatusBar(activity, darkMode);
        }
    }

    private static void setMIUILightStatusBar(Activity activity, boolean darkmode) {
        // The method is looked up on the runtime Window subclass, because setExtraFlags is not
        // part of the public Window API.
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            // The field is static, so the object passed to getInt is ignored; the value read is
            // the single flag bit that the mask below selects.
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // 第一个参数为要设置的flag值，第二个参数为掩码
            extraFlagField.invoke(activity.getWindow(), darkmode ? darkModeFlag : 0, darkModeFlag);
        } catch (Exception e) {
            // A missing class, field or method ends up here, so on other ROMs the call only prints
            // a stack trace.
            e.printStackTrace();
        }
    }

    /**
     * 设置flyme 浅色状态栏
     */
    private static void setFlymeLightStatusBar(Activity activity, boolean dark) {
        if (activity != null) {

            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Both fields exist only on vendor builds of LayoutParams; elsewhere
                // getDeclaredField throws and the catch below absorbs it.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) works because the flag constant is static, while meizuFlags is an
                // instance field and is read from lp.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                // Only the one bit changes; any other bits already set in meizuFlags are kept.
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // Changing lp alone does not affect the window; setAttributes pushes the edited
                // flags back.
                activity.getWindow().setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 设置android 浅色状态栏
     */
    private static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        StatusBarCompat.translucentStatusBar(activity, true);
        if (dark) {
            StatusBarCompat.changeToLightStatusBar(activity);
        } else {
            StatusBarCompat.cancelLightStatusBar(activity);
        }
    }

    /**
     * 隐藏虚拟导航栏
     */
    public static void hideVirtualNavigationBar(Activity activity) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Assigning instead of OR-ing replaces any systemUiVisibility bits already in the params;
        // IMMERSIVE_STICKY lets a swipe show the bar briefly before it hides again.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        activity.getWindow().setAttributes(params);

    }
    /**
     * 设置透明导航栏
     */
    public static void transparentNavigationBar(Activity activity){
        // API levels 19 and 20 get the translucent-navigation flag; every other level takes the
        // colour branch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else {
            activity.getWindow().setNavigationBarColor(android.graphics.Color.TRANSPARENT);
        }
    }

}
