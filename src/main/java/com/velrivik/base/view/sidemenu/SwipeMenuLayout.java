/*
 * Lays its children out in a horizontal row and forces the first one to the row's own measured
 * size, so every later child falls outside the visible width. smoothExpand reveals those children
 * by scrolling the row sideways by their combined width.
 */
package com.velrivik.base.view.sidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 侧滑菜单条目：第一个子View为内容(与父布局同宽)，其后的子View为菜单，smoothExpand 展开菜单
 */
public class SwipeMenuLayout extends LinearLayout {

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            // Re-measuring after super pins the first child to exactly the row's width and height,
            // so the later children start past the right edge.
            content.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    /**
     * Sum of the measured widths of every child after the first, so it is only meaningful after a
     * measure pass; it is 0 when there is a single child.
     */
    private int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    public void smoothExpand() {
        animate().cancel();
        // Toggles the scroll: at 0 it jumps right by the summed width, e.g. children 80 and 120 px
        // wide give 200; at any other offset it returns to 0.
        scrollTo(getScrollX() == 0 ? menuWidth() : 0, 0);
    }
}
