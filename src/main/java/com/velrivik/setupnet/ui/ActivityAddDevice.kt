/*
 * Shows the device-adding screen as two linked lists: a category list in this activity and a
 * product list in a FragmentProductList. Setup starts with vm.init, and its result triggers
 * vm.getProductList. Each category list that arrives is copied into mCategoryList, given to a new
 * CategoryAdapter and passed to a new fragment. A category click scrolls the product list to that
 * category's header, while check callbacks from the fragment move the category highlight; isMoved
 * and targetPosition keep the two directions from undoing each other. Both paths end by centring
 * the chosen category row.
 */
package com.velrivik.setupnet.ui

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.linkrecycleview.CheckListener
import com.velrivik.base.view.linkrecycleview.ItemHeaderDecoration
import com.velrivik.base.view.linkrecycleview.RvListener
import com.velrivik.setupnet.adapter.CategoryAdapter
import com.velrivik.setupnet.vm.NetAddDeviceVM
import com.velrivik.tsmart.cloud.entity.TBProductCategory
import com.velrivik.tsmart.setupnet.R

@Route(path = "/setupnet/ActivityAddDevice")
class ActivityAddDevice : BaseActivity<NetAddDeviceVM>(), CheckListener, RvListener {
    private lateinit var mCategoryAdapter: CategoryAdapter
    /**
     * Shared by the category adapter and the fragment's arguments; it is cleared and refilled on
     * each product list result.
     */
    private val mCategoryList = ArrayList<TBProductCategory>()
    /**
     * Category last chosen by a click; it becomes the header tag when the product list is scrolled
     * to it.
     */
    private var targetPosition = 0
    /**
     * Set by a click and cleared by the next non-scroll check, so that callback does not move the
     * highlight a second time.
     */
    private var isMoved = false

    private lateinit var mProductListFragment: FragmentProductList

    /**
     * 是否是引导页入口 true->引导页 false->正常添加入口
     */
    private var isUserGuide: Boolean = false

    override fun getCenterLayoutId(): Int {
        return R.layout.net_activity_add_device
    }
    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.net_choose_device_titlebar_title))
        // moveToCenter also uses this manager to turn a category position into a child index, so
        // initUi must run before any selection.
        mLinearLayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_category).layoutManager = mLinearLayoutManager
    }

    override fun initData() {
        // Defaults to false when the extra is missing; the value is handed to the fragment when it
        // is created.
        isUserGuide = intent.getBooleanExtra("isUserGuide",false)
        vm.init(this)
    }

    override fun initLiveData() {
        vm.initResult.observe(this, object : Observer<Boolean> {
            override fun onChanged(t: Boolean?) {
                // Requests products on every init result, whatever its value.
                vm.getProductList()

            }
        })
        vm.productListResult.observe(this, object : Observer<List<TBProductCategory>?> {
            override fun onChanged(t: List<TBProductCategory>?) {
                if (t != null) {
                    mCategoryList.clear()
                    t.forEach {
                        mCategoryList.add(it)
                    }
                    mCategoryAdapter = CategoryAdapter(this@ActivityAddDevice, mCategoryList, this@ActivityAddDevice)
                    findViewById<RecyclerView>(R.id.rv_category).adapter = mCategoryAdapter
                    mCategoryAdapter?.notifyDataSetChanged()
                    // Replaces any earlier fragment, so each new result rebuilds the product list.
                    createFragment()
                }
            }
        })
    }

    private fun createFragment() {
        var ft = supportFragmentManager.beginTransaction()
        mProductListFragment = FragmentProductList(isUserGuide)
        var bundle = Bundle()
        // The fragment gets the same list object the category adapter shows, under the key right.
        bundle.putParcelableArrayList("right", mCategoryList)
        mProductListFragment.arguments = bundle
        mProductListFragment.setListener(this)
        ft.replace(R.id.fragment_product_list, mProductListFragment)
        ft.commit()
    }

    private lateinit var mLinearLayoutManager: LinearLayoutManager

    override fun onItemClick(id: Int, position: Int) {
        if (mProductListFragment != null) {
            isMoved = true
            targetPosition = position
            setChecked(position, true)
        }
    }

    private fun setChecked(p: Int, scroll: Boolean) {
        Log.d("p-------->", "$p")
        if (scroll) {
            mCategoryAdapter.setCheckedPosition(p)

            // 右侧列表位置 = 之前各分类的产品数 + 分类标题数
            var num = 0
            for (i in 0 until p) {
                num += mCategoryList.get(i).productList.size
            }
            // For example, with categories holding 3 and 2 products, p = 2 gives num = 5 and
            // position 7: five product rows plus two headers.
            val position = num + p
            mProductListFragment.setData(position, p)
            // The header tag uses targetPosition, which onItemClick has just set to p.
            ItemHeaderDecoration.setCurrentTag(targetPosition.toString())
        } else {
            // A check that follows a click only clears the flag and keeps the highlight the click
            // already set.
            if (isMoved) {
                isMoved = false
            } else {
                mCategoryAdapter.setCheckedPosition(p)
            }
            ItemHeaderDecoration.setCurrentTag(p.toString())
        }

        moveToCenter(p)
    }

    private fun moveToCenter(position: Int) {
        // getChildAt takes an index among visible children, so the first visible position is
        // subtracted; an off-screen row gives null and no scroll.
        val childAt: View? =
            findViewById<RecyclerView>(R.id.rv_category).getChildAt(position - mLinearLayoutManager.findFirstVisibleItemPosition())
        if (childAt != null) {
            // Distance from the row's top to the list's middle; for example, a top of 800 in a
            // 1000 px list scrolls by 300, and a negative value scrolls up.
            val y: Int = childAt.getTop() - findViewById<RecyclerView>(R.id.rv_category).getHeight() / 2
            findViewById<RecyclerView>(R.id.rv_category).smoothScrollBy(0, y)
        }
    }

    /**
     * Forwards isScroll unchanged; false takes the branch that follows the product list.
     */
    override fun check(position: Int, isScroll: Boolean) {
        setChecked(position,isScroll)
    }
}
