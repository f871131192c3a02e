/*
 * Static TextView helpers that keep no state: set compound drawables by resource id, check input
 * characters against a whitelist, color and link the first match of each keyword, and build a
 * vertical slide animation.
 */
package com.velrivik.base.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.velrivik.base.view.NoUnderLineSpan;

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
        // Arguments are resource ids; 0 leaves that side empty, and drawables keep their intrinsic
        // size.
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    /**
     * 字符是否合法：字母、数字、allowed中的字符；allowChinese 为 true 时汉字也合法
     */
    public static boolean checkLegalCharacters(String ch, String allowed, boolean allowChinese) {
        if (ch == null || ch.isEmpty()) {
            // A null or empty string counts as legal, so callers must check for emptiness
            // separately.
            return true;
        }
        for (char c : ch.toCharArray()) {
            // Checks each char: ASCII letters and digits, any char contained in allowed, and with
            // allowChinese the range U+4E00 to U+9FA5; e.g. "ab_1" with allowed "_" passes, while
            // "ab 1" fails on the space.
            boolean legal = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || (allowed != null && allowed.indexOf(c) >= 0)
                    || (allowChinese && c >= '\u4e00' && c <= '\u9fa5');
            if (!legal) {
                return false;
            }
        }
        return true;
    }

    /**
     * 给文字中第一处出现的每个关键字着色，clickable 为 true 时同时设置对应的点击
     */
    public static SpannableString matcherSearchTitle(int color, String text, boolean clickable, String[] keywords, NoUnderLineSpan[] spans) {
        SpannableString spannable = new SpannableString(text);
        for (int i = 0; i < keywords.length; i++) {
            // Only the first occurrence is styled, e.g. in "Agree to Terms and Terms" the keyword
            // "Terms" spans 9 to 14.
            int start = text.indexOf(keywords[i]);
            if (start < 0) {
                continue;
            }
            int end = start + keywords[i].length();
            spannable.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // spans pair with keywords by index; a keyword without a span is colored but not
            // clickable, and clicks also need the TextView's movement method set to
            // LinkMovementMethod.
            if (clickable && spans != null && i < spans.length) {
                spannable.setSpan(spans[i], start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 竖直平移动画，from/to 为相对自身高度的比例
     */
    public static Animation getTranslateAnimation(float fromY, float toY, long duration, Interpolator interpolator) {
        // X stays at 0; Y values are fractions of the view's own height, e.g. fromY 1 to toY 0
        // slides the view up from one height below into place.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(duration);
        animation.setInterpolator(interpolator);
        return animation;
    }
}
