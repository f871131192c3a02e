/*
 * Selector for inline use in a page: it can show or hide its list view, and it forwards each
 * reSelect to an optional listener after the base class's handling.
 */
package com.velrivik.base.view.addressselector;

import android.content.Context;
import android.view.View;

/**
 * 嵌在页面中的地址选择器：列表可收起，点击已选项时通知重新选择
 */
public class SelectorLayout extends Selector {
    private ReSelecteListener reSelectListener;

    public SelectorLayout(Context context, int deep) {
        super(context, deep);
    }

    public void setReSelectListener(ReSelecteListener reSelectListener) {
        this.reSelectListener = reSelectListener;
    }

    public void setListVisibility(boolean visible) {
        // GONE removes the list from layout, so the surrounding page shrinks rather than leaving a
        // blank gap.
        listView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void reSelect(int level) {
        // super.reSelect completes before the listener fires, so the listener runs after the base
        // class's own handling.
        super.reSelect(level);
        if (reSelectListener != null) {
            reSelectListener.onReSelect();
        }
    }
}
