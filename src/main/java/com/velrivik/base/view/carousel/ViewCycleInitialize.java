/*
 * Inflates each layout id into a page View, in array order, and hands the list to a
 * ViewCycleViewPager fragment, which copies it into its adapter. initialize can be called again
 * and rebuilds every page from scratch.
 */
package com.velrivik.base.view.carousel;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 由布局id生成轮播的各页并交给ViewCycleViewPager
 */
public class ViewCycleInitialize {
    private final Activity activity;
    private final int[] layouts;
    private final ViewCycleViewPager viewPager;
    private final List<View> allViewsToShow = new ArrayList<>();

    public ViewCycleInitialize(Activity activity, int[] layouts, ViewCycleViewPager viewPager, boolean isGuide) {
        this.activity = activity;
        this.layouts = layouts;
        this.viewPager = viewPager;
    }

    /**
     * @param isCycle 是否循环轮播(引导页不循环)
     */
    public void initialize(boolean isCycle) {
        // Cleared first so repeated calls do not duplicate pages.
        allViewsToShow.clear();
        for (int layout : layouts) {
            // A null parent drops the layout root's LayoutParams; the pager supplies its own when
            // it adds the view.
            allViewsToShow.add(LayoutInflater.from(activity).inflate(layout, null));
        }
        if (viewPager != null) {
            // setData copies the list, so later changes to allViewsToShow reach the pager only
            // when initialize runs again.
            viewPager.setData(allViewsToShow);
        }
    }

    public List<View> getAllViewsToShow() {
        return allViewsToShow;
    }
}
