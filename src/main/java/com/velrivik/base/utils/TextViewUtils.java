package com.velrivik.base.utils;

import android.content.Context;
import android.widget.TextView;

/**
 * TextView工具
 */
public class TextViewUtils {

    /**
     * 设置TextView四周的图标，0 表示不显示
     */
    public static void setTextViewDrawable(Context context, TextView textView, int left, int top, int right, int bottom) {
        if (textView == null) {
            return;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * 字符是否合法：字母、数字、allowed中的字符；allowChinese 为 true 时汉字也合法
     */
    public static boolean checkLegalCharacters(String ch, String allowed, boolean allowChinese) {
        if (ch == null || ch.isEmpty()) {
            return true;
        }
        for (char c : ch.toCharArray()) {
            boolean legal = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (allowed != null && allowed.indexOf(c) >= 0)
                    || (allowChinese && c >= '\u4e00' && c <= '\u9fa5');
            if (!legal) {
                return false;
            }
        }
        return true;
    }
}
