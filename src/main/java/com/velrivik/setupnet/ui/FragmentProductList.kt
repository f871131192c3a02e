/*
 * Builds the right-hand product grid of the add-device page. It flattens the category list from
 * the "right" argument into one list, putting a header entry with a null id before each category's
 * products. The same list drives the adapter, the span lookup and ItemHeaderDecoration, so any
 * change to it has to keep all three in step. setListener only takes effect if called before
 * onViewCreated, because the listener is handed to the decoration there. setData needs the view to
 * exist, since mManager is lateinit.
 */
package com.velrivik.setupnet.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.velrivik.base.view.linkrecycleview.CheckListener
import com.velrivik.base.view.linkrecycleview.ItemHeaderDecoration
import com.velrivik.tsmart.cloud.entity.TBProduct
import com.velrivik.tsmart.cloud.entity.TBProductCategory
import com.velrivik.tsmart.setupnet.R

/**
 * 添加设备页右侧的产品列表(按分类分组，组标题随滚动悬浮)。点产品进入配网：温控类进 RF 对码页，其余进 ActivityNetFirst
 */
class FragmentProductList(private val isUserGuide: Boolean = false) : Fragment() {
    /**
     * Read only once, in onViewCreated; setting it afterwards does not reach the decoration
     * already added.
     */
    private var mCheckListener: CheckListener? = null
    private val mProducts = ArrayList<TBProduct>()
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mManager: GridLayoutManager

    fun setListener(listener: CheckListener) {
        mCheckListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.net_fragment_product_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument gives an empty list, so the grid shows nothing.
        val categories = arguments?.getParcelableArrayList<TBProductCategory>("right") ?: arrayListOf()
        mProducts.clear()
        categories.forEachIndexed { index, category ->
            mProducts.add(TBProduct().apply { tag = index.toString(); titleName = category.typeName })
            category.productList?.forEach {
                // This writes tag and titleName into the product objects taken from the arguments
                // themselves.
                it.tag = index.toString()
                it.titleName = category.typeName
                mProducts.add(it)
            }
        }
        mRecyclerView = view.findViewById(R.id.rv_product)
        mManager = GridLayoutManager(context, 3)
        mManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // A header takes all 3 spans and so fills its own row; each product takes 1, giving
            // three per row.
            override fun getSpanSize(position: Int) = if (isTitle(mProducts[position])) 3 else 1
        }
        mRecyclerView.layoutManager = mManager
        mRecyclerView.adapter = ProductAdapter()
        // The third argument is the inverse of isUserGuide.
        val decoration = ItemHeaderDecoration(requireContext(), mProducts, !isUserGuide)
        mCheckListener?.let { decoration.setCheckListener(it) }
        mRecyclerView.addItemDecoration(decoration)
    }

    /**
     * 滚动到 position(左侧点中分类 categoryIndex)
     */
    fun setData(position: Int, categoryIndex: Int) {
        // position counts headers too. In the example above, category B starts at position 3. The
        // offset of 0 puts that item at the top edge.
        mManager.scrollToPositionWithOffset(position, 0)
    }

    /**
     * Any product whose own id is null is also drawn and sized as a header.
     */
    private fun isTitle(product: TBProduct) = product.id == null

    private fun onProductClick(product: TBProduct) {
        // titleName is the category's typeName, copied in at setup. A product goes to
        // ActivityNetThermostat when that name contains the thermostat category string; otherwise
        // it goes to ActivityNetFirst.
        val target = if (product.titleName?.contains(getString(R.string.net_thermostat_category)) == true)
            ActivityNetThermostat::class.java else ActivityNetFirst::class.java
        startActivity(Intent(requireContext(), target).putExtra("productId", product.id))
    }

    private inner class ProductAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 0 means header and 1 means product; onCreateViewHolder picks the layout from the same
         * values.
         */
        override fun getItemViewType(position: Int) = if (isTitle(mProducts[position])) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 0) R.layout.net_item_product_title else R.layout.net_item_product
            // The holder keeps no view references, so onBindViewHolder looks views up on every
            // bind.
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val product = mProducts[position]
            if (isTitle(product)) {
                holder.itemView.findViewById<TextView>(R.id.tv_product_title).text = product.titleName
                return
            }
            holder.itemView.findViewById<TextView>(R.id.tv_product_name).text = product.name
            Glide.with(holder.itemView).load(product.image).into(holder.itemView.findViewById(R.id.iv_product))
            // The listener is set again on each bind, so a recycled row always opens the product
            // it currently shows.
            holder.itemView.setOnClickListener { onProductClick(product) }
        }

        override fun getItemCount() = mProducts.size
    }
}
