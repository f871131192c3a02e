/*
 * Hosts two child pages, scene first and linkage second, in a ViewPager and keeps two tab labels
 * and an indicator bar in step with it. Both page fragments are created in the constructor with
 * this fragment as their mOnChangeListener, then handed to a FragmentStatePagerAdapter in initUi.
 * Tab taps and page changes both go through setFragmentPage, which moves the pager and marks the
 * matching label as selected. During a scroll, the indicator's start margin is interpolated
 * between the labels. The add button posts an XgEvent whose action depends on the current page,
 * and onPermission shows or hides that button and its caption.
 */
package com.velrivik.smartlib.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.velrivik.base.BaseFragment
import com.velrivik.base.BaseViewModel
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.smartlib.R
import com.velrivik.smartlib.ui.linkage.FragmentLinkage
import com.velrivik.smartlib.ui.scene.FragmentScene

import org.greenrobot.eventbus.EventBus

/**
 * Function:智能页面（情景与联动）
 */
class FragmentSmart : BaseFragment<BaseViewModel>(), OnChangeListener {

    /**
     * The order fixes the page indexes: 0 is FragmentScene and 1 is FragmentLinkage.
     * setFragmentPage, the indicator maths and the add handler all rely on this order.
     */
    private val fragments = mutableListOf<Fragment>()

    init {
        // Created at construction, before any view exists. The adapter later hands out these same
        // instances.
        fragments.add(FragmentScene().apply { mOnChangeListener = this@FragmentSmart })
        fragments.add(FragmentLinkage().apply { mOnChangeListener = this@FragmentSmart })
    }

    override fun getLayoutId(): Int {
        return R.layout.smart_fragment_smart
    }

    override fun initUi() {
        setTitleBarBg(R.color.white)
        val viewPager = requireView().findViewById<ViewPager>(R.id.view_pager)
        viewPager.adapter = FragmentAdapter(childFragmentManager, fragments)
        // Called after the adapter is set, so the pager starts on page 0 with the scene label
        // selected.
        setFragmentPage(0)
    }

    override fun initData() {

    }

    override fun initListener() {
        requireView().findViewById<ImageView>(R.id.image_add).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_scene).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_linkage).setOnClickListener(this)
        //设置滚动切换到的而页面，对应设置选项的切换
        requireView().findViewById<ViewPager>(R.id.view_pager)
            .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {

                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // The margin is (position + positionOffset) times the gap between the two
                    // labels' left edges. For example, with the labels at 40px and 240px, halfway
                    // from page 0 gives 0.5 × 200 = 100px, and fully on page 1 gives 200px.
                    val constraintParams = requireView().findViewById<View>(
                        R.id.indicator
                    ).layoutParams as ConstraintLayout.LayoutParams
                    constraintParams.marginStart =
                        ((position + positionOffset) * (requireView().findViewById<TextView>(R.id.tv_linkage).left - requireView().findViewById<TextView>(
                            R.id.tv_scene
                        ).left)).toInt()
                    // Assigning layoutParams again makes the view lay out anew, so the changed
                    // margin takes effect.
                    requireView().findViewById<View>(R.id.indicator).layoutParams = constraintParams
                }

                override fun onPageSelected(position: Int) {
                    // Keeps the label selection in step when the page changes by swiping rather
                    // than by a tab tap.
                    setFragmentPage(position)
                }

            })
    }

    /**
     * When permission is not granted, the add button and its caption are set to GONE, which
     * removes them from layout.
     */
    override fun onPermission(granted: Boolean) {
        requireView().findViewById<ImageView>(R.id.image_add).visibility =
            if (granted) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_add_word).visibility =
            if (granted) View.VISIBLE else View.GONE
    }

    override fun initLiveData() {

    }

    /**
     * Jumps without animation. Both labels are cleared first so that only the one matching
     * position ends up selected; any position other than 0 or 1 leaves neither selected.
     */
    fun setFragmentPage(position: Int) {
        requireView().findViewById<ViewPager>(R.id.view_pager).setCurrentItem(
            position, false
        )
        requireView().findViewById<TextView>(R.id.tv_scene).isSelected = false
        requireView().findViewById<TextView>(R.id.tv_linkage).isSelected = false
        when (position) {
            0 -> {
                requireView().findViewById<TextView>(R.id.tv_scene).isSelected = true
            }
            1 -> {
                requireView().findViewById<TextView>(R.id.tv_linkage).isSelected = true
            }
        }
    }

    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            //添加
            R.id.image_add -> {
                val event = XgEvent()
                // The action is picked from the visible page: page 0 maps to the scene-add action
                // and page 1 to the linkage-add action.
                when (requireView().findViewById<ViewPager>(R.id.view_pager).currentItem) {
                    0 -> {
                        event.setAction("com.velrivik.smartlib.TAG_FOR_SMART_SCENE_ADD")
                    }
                    1 -> {
                        event.setAction("com.velrivik.tsmart.base.TAG_FOR_SMART_LINKAGE_ADD")
                    }
                    else -> {
                        event.setAction("")
                    }
                }
                // Sent on the default EventBus, and the response is left to whatever subscribes to
                // XgEvent.
                EventBus.getDefault().post(event)
            }
            //情景设置
            R.id.tv_scene -> {
                setFragmentPage(0)
            }
            //智能联动
            R.id.tv_linkage -> {
                setFragmentPage(1)
            }
        }
    }

    /**
     * getItem returns the pre-built fragments from mList by index rather than creating new ones,
     * so getCount follows the size of that list.
     */
    inner class FragmentAdapter(
        fm: FragmentManager,
        var mList: List<Fragment>
    ) : FragmentStatePagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return mList[position]
        }

        override fun getCount(): Int {
            return mList.size
        }
    }
}
