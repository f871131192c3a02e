/*
 * Picks the app language from the locale of the application configuration saved by init. It falls
 * back to Locale.getDefault when init has not run or no locale is set. Only a language code equal
 * to the CHINESE one gives CHINESE.
 */
package com.velrivik.tsmart.utils;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import java.util.Locale;

/**
 * App语言: 系统语言为中文时为 {@link Languages#CHINESE}, 否则为 {@link Languages#ENGLISH}
 */
public class AppLanguageUtils {
    private static Context sContext;

    private AppLanguageUtils() {
    }

    public static void init(Application application) {
        sContext = application;
    }

    public static Locale getAppLanguage() {
        Locale locale = null;
        if (sContext != null) {
            Configuration config = sContext.getResources().getConfiguration();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android N the configuration holds a LocaleList, and its first entry is the
                // preferred locale.
                locale = config.getLocales().isEmpty() ? null : config.getLocales().get(0);
            } else {
                locale = config.locale;
            }
        }
        if (locale == null) {
            locale = Locale.getDefault();
        }
        return Languages.CHINESE.getLanguage().equals(locale.getLanguage()) ? Languages.CHINESE : Languages.ENGLISH;
    }
}
