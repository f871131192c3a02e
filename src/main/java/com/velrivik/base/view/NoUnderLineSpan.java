/*
 * Abstract clickable span that draws without an underline; subclasses supply onClick and can read
 * the stored text.
 */
package com.velrivik.base.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 无下划线的可点击文字
 */
public abstract class NoUnderLineSpan extends ClickableSpan {
    protected final String text;
    /*true 时保持原文字颜色，false 时用链接色*/
    private final boolean keepTextColor;

    public NoUnderLineSpan(String text, boolean keepTextColor) {
        this.text = text;
        this.keepTextColor = keepTextColor;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (!keepTextColor) {
            // linkColor comes from the TextView's link text color.
            ds.setColor(ds.linkColor);
        }
        ds.setUnderlineText(false);
    }
}
