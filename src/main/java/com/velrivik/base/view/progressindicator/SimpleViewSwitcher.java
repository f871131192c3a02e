/*
 * Frame container whose setView swaps the displayed child for a new one.
 */
package com.velrivik.base.view.progressindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 只显示一个子View的容器，setView 替换当前子View
 */
public class SimpleViewSwitcher extends FrameLayout {

    public SimpleViewSwitcher(Context context) {
        super(context);
    }

    public SimpleViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setView(View view) {
        // Clearing first leaves the given view as the only child after each call.
        removeAllViews();
        addView(view);
    }
}
