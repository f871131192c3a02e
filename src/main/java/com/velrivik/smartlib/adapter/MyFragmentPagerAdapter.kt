/*
 * Serves pages straight from a caller-owned fragment list. Because every page reports
 * POSITION_NONE, notifyDataSetChanged makes the pager drop and rebuild all pages after the list
 * changes. Each tab title is a room name.
 */
package com.velrivik.smartlib.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.velrivik.smartlib.ui.scene.FragmentRoomDevice
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity

/**
 * Function:房间设备页的ViewPager适配器，标签为房间名；列表替换后 notifyDataSetChanged 重建页面
 */
class MyFragmentPagerAdapter(fm: FragmentManager, private val fragments: ArrayList<Fragment>) :
    FragmentStatePagerAdapter(fm) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * Without this, the pager would keep the old fragments after the list is replaced.
     */
    override fun getItemPosition(any: Any): Int = POSITION_NONE

    override fun getPageTitle(position: Int): CharSequence? {
        // Only FragmentRoomDevice pages get a title; any other fragment gets null.
        val fragment = fragments[position] as? FragmentRoomDevice ?: return null
        // The fragment's own room field is used first, then the "room" argument, which covers a
        // fragment whose field is not set yet.
        return (fragment.mFamilyRoomEntity
            ?: fragment.arguments?.getParcelable<FamilyRoomEntity>("room"))?.roomName
    }
}
