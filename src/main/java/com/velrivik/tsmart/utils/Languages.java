/*
 * Holds the two locales, Simplified Chinese and English, as shared constants.
 */
package com.velrivik.tsmart.utils;

import java.util.Locale;

/**
 * App支持的语言
 */
public class Languages {
    public static final Locale CHINESE = Locale.SIMPLIFIED_CHINESE;
    public static final Locale ENGLISH = Locale.ENGLISH;
}
