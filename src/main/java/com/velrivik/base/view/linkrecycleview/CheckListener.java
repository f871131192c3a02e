/*
 * Callback taking a list position and a flag for whether the change came from scrolling.
 */
package com.velrivik.base.view.linkrecycleview;

/**
 * 联动列表：右侧滚动时通知左侧选中的分类
 */
public interface CheckListener {
    void check(int position, boolean isScroll);
}
