/*
 * Pager adapter that takes its pages from a fragment list and their titles from a room list
 * matched by index. The page count follows the fragment list alone, and a page with no matching
 * room gets an empty title. Both lists are kept by reference, so callers change them and then
 * notify.
 */
package com.velrivik.devicelist.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity;

import java.util.List;

/**
 * 房间设备列表的ViewPager适配器，标题为房间名
 */
public class TabFragmentAdapter extends FragmentStatePagerAdapter {
    private final List<Fragment> mFragments;
    private final List<FamilyRoomEntity> mRooms;

    public TabFragmentAdapter(List<Fragment> fragments, List<FamilyRoomEntity> rooms, FragmentManager fm) {
        // Only the visible page's fragment is moved to RESUMED; the others stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mFragments = fragments;
        mRooms = rooms;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return position < mRooms.size() ? mRooms.get(position).getRoomName() : "";
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // FragmentDevice replaces every fragment before notifyDataSetChanged
        return POSITION_NONE;
    }
}
