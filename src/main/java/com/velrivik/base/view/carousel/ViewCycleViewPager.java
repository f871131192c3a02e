/*
 * Fragment whose ViewPager shows a list of prebuilt Views. setData replaces the list and refreshes
 * the adapter when the view already exists. Data set before onCreateView is kept in views and
 * shown once the adapter is created, because the adapter reads the list directly.
 */
package com.velrivik.base.view.carousel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.velrivik.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播页：ViewPager 显示一组View
 */
public class ViewCycleViewPager extends Fragment {
    private ViewPager viewPager;
    /**
     * Filled only by setData; the adapter reads it directly, so its size is the page count.
     */
    private final List<View> views = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.view_cycle_view_pager, container, false);
        viewPager = root.findViewById(R.id.vp_carousel);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return views.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are the Views themselves, so the key returned by instantiateItem is the
                // same View.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Adds the stored View itself, not a copy, and returns it as the page key.
                container.addView(views.get(position));
                return views.get(position);
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the View without discarding it; it stays in views and is added again
                // when paged back to.
                container.removeView((View) object);
            }
        });
        return root;
    }

    void setData(List<View> list) {
        views.clear();
        views.addAll(list);
        // Before onCreateView the pager is null, so only the list changes; the adapter picks it up
        // when it is created.
        if (viewPager != null && viewPager.getAdapter() != null) {
            // PagerAdapter's default getItemPosition returns POSITION_UNCHANGED, so pages already
            // instantiated are not rebuilt by this call.
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * 高度撑满父布局
     */
    public void releaseHeight() {
        if (getView() != null) {
            // Only acts after onCreateView; it changes the LayoutParams that the container gave
            // the fragment's root view.
            getView().getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            getView().requestLayout();
        }
    }
}
