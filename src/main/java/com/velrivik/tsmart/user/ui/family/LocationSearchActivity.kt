/*
 * Searches places by keyword through the AMap POI search and returns the chosen one to the caller.
 * The keyboard's search action starts an asynchronous query. The listener callback refills the
 * shared mPoiList, which the anonymous adapter reads directly, and toggles an empty-state text.
 * Tapping a row puts that PoiItem under the "search" extra with RESULT_OK and finishes the screen.
 */
package com.velrivik.tsmart.user.ui.family

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.velrivik.base.BaseActivity
import com.velrivik.base.BaseRvHolder
import com.velrivik.base.BaseViewModel
import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.tsmart.user.R

/**
 * 地点搜索：按关键字搜索POI，选中后以 "search" 返回 PoiItem
 */
class LocationSearchActivity : BaseActivity<BaseViewModel>(), PoiSearch.OnPoiSearchListener {

    /**
     * This list is shared by reference with the adapter. It is cleared and refilled in place, so
     * the adapter shows the new results after notifyDataSetChanged.
     */
    private val mPoiList = ArrayList<PoiItem>()
    private lateinit var mPoiAdapter: BaseRvAdapter<PoiItem>

    override fun getCenterLayoutId(): Int = R.layout.user_activity_location_search

    override fun initData() {
    }

    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_location_search))
        mPoiAdapter = object : BaseRvAdapter<PoiItem>(this, mPoiList) {
            override fun getLayoutViewId(viewType: Int): Int = R.layout.user_item_location_search

            override fun convert(holder: BaseRvHolder?, t: PoiItem?, position: Int) {
                holder?.getView<TextView>(R.id.tv_poi_title)?.text = t?.title
                holder?.getView<TextView>(R.id.tv_poi_snippet)?.text = t?.snippet
            }
        }
        findViewById<RecyclerView>(R.id.rv_location_search).apply {
            layoutManager = LinearLayoutManager(this@LocationSearchActivity)
            adapter = mPoiAdapter
        }
    }

    override fun initLiveData() {
        // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves them to the
        // EditText's normal handling.
        findViewById<EditText>(R.id.et_location_search).setOnEditorActionListener { v: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(v.text.toString())
                true
            } else false
        }
        mPoiAdapter.setOnRvItemClickListener(object : BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // position indexes mPoiList directly, because it is the same list the adapter
                // displays.
                setResult(Activity.RESULT_OK, Intent().putExtra("search", mPoiList[position]))
                finish()
            }
        })
    }

    private fun search(keyword: String) {
        if (keyword.isBlank()) {
            playToast(getString(R.string.user_location_search_hint))
            return
        }
        // The keyword is trimmed, so "  park " searches for "park"; at most 20 results are asked
        // for per page.
        val query = PoiSearch.Query(keyword.trim(), "", "")
        query.pageSize = 20
        val poiSearch = PoiSearch(this, query)
        poiSearch.setOnPoiSearchListener(this)
        poiSearch.searchPOIAsyn()
    }

    override fun onPoiSearched(result: PoiResult?, code: Int) {
        // Old results are cleared first. A search that ends with any code other than 1000, or with
        // a null result, leaves an empty list and shows the empty-state text instead of stale
        // rows.
        mPoiList.clear()
        if (code == 1000 && result != null) {
            mPoiList.addAll(result.pois)
        }
        mPoiAdapter.notifyDataSetChanged()
        findViewById<TextView>(R.id.tv_location_search_empty).visibility =
            if (mPoiList.isEmpty()) View.VISIBLE else View.GONE
    }

    override fun onPoiItemSearched(item: PoiItem?, code: Int) {
    }
}
