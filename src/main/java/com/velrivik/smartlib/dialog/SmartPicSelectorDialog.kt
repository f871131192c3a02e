/*
 * Offers picture numbers 1 to 33 in a three-column grid inside a dialog, marks the current one
 * through the adapter's selector, and reports the tapped number to an OnItemPicListener. The
 * constructor fills listData, wires the adapter, sizes the list, adds an item decoration that
 * spaces the grid, and registers the cancel image. The Dialog is created on the first show(pic)
 * and reused after that. show(pic) sets the selector, and a tap replaces it with the chosen number
 * before notifying the listener and dismissing.
 */
package com.velrivik.smartlib.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.utils.DialogUtil
import com.velrivik.smartlib.R
import com.velrivik.smartlib.adapter.SmartPicSelectorAdapter

/**
 * Function:底部弹出的图片选择对话框
 */
class SmartPicSelectorDialog(var context: Context) :
    View.OnClickListener {

    private var mDialog: Dialog? = null

    private val root: View =
        LayoutInflater.from(context).inflate(R.layout.smart_dialog_smart_pic_selector, null)

    /**
     * Filled with 1..33 in the constructor, so position p holds picture number p + 1. Callers
     * receive the number, not the position.
     */
    private val listData = ArrayList<Int>()

    private val mSmartPicSelectorAdapter = SmartPicSelectorAdapter(context, listData)

    private var mOnItemPicListener: OnItemPicListener? = null

    private val rvPic: RecyclerView = root.findViewById(R.id.rv_pic)

    private val mTitle: TextView = root.findViewById(R.id.tv_title)

    init {
        // The range is inclusive, giving 33 items, or 11 full rows of three.
        for (i in 1..33) {
            listData.add(i)
        }
        mSmartPicSelectorAdapter.setOnRvItemClickListener(object :
            BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The selector stores a picture number, not a position. For example, tapping
                // position 0 stores 1.
                mSmartPicSelectorAdapter.selector = listData[position]
                mOnItemPicListener?.onPic(listData[position])
                dismiss()
            }
        })
        // Same sizing as the action dialog: screen height minus dp183, so the grid scrolls within
        // that height.
        rvPic.layoutParams.height = DensityUtil.getScreenHeight(this.context) -
                context.resources.getDimensionPixelOffset(
                    R.dimen.dp183
                )
        // The span count of 3 must match the / 3 and % 3 arithmetic in the decoration below.
        rvPic.layoutManager = GridLayoutManager(this.context, 3)
        rvPic.adapter = mSmartPicSelectorAdapter
        rvPic.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // With three columns, position / 3 is the zero-based row and position % 3 the
                // column. For example, position 7 is row 2, column 1. If the view has no adapter
                // position (-1), -1 / 3 is 0, so it gets top spacing, and -1 % 3 is -1, so no side
                // offsets are set.
                val position = parent.getChildAdapterPosition(view)
                //第一行顶部间距
                if (position / 3 == 0)
                    outRect.top = context.resources.getDimensionPixelOffset(R.dimen.dp20)
                // Every item gets bottom spacing, so rows sit dp20 apart and only the first row
                // also gets top spacing.
                outRect.bottom = context.resources.getDimensionPixelOffset(R.dimen.dp20)
                // The outer columns get dp20 on their screen-edge side and dp16 inside, and the
                // middle column gets dp16 on both sides. Neighbouring items are therefore dp32
                // apart.
                when (position % 3) {
                    0 -> {
                        outRect.left = context.resources.getDimensionPixelOffset(R.dimen.dp20)
                        outRect.right = context.resources.getDimensionPixelOffset(R.dimen.dp16)
                    }
                    1 -> {
                        outRect.left =
                            context.resources.getDimensionPixelOffset(R.dimen.dp16)
                        outRect.right =
                            context.resources.getDimensionPixelOffset(R.dimen.dp16)
                    }
                    2 -> {
                        outRect.left = context.resources.getDimensionPixelOffset(R.dimen.dp16)
                        outRect.right = context.resources.getDimensionPixelOffset(R.dimen.dp20)
                    }
                }
            }

        })

        root.findViewById<ImageView>(R.id.image_cancel).setOnClickListener(this)
    }

    /**
     * Creates the dialog on the first call and reuses it afterwards.
     */
    fun show(pic: Int) {
        if (mDialog == null) {
            mDialog = DialogUtil.showBottomDialog(context, root, true)
        } else if (!mDialog!!.isShowing) {
            mDialog?.show()
        }
        // Runs on every call, including reuse, so the passed pic replaces whatever was selected
        // from an earlier tap.
        mSmartPicSelectorAdapter.selector = pic
    }

    fun setTitle(title: Int) {
        mTitle.text = context.getString(title)
    }

    fun setOnItemPicListener(listener: OnItemPicListener) {
        mOnItemPicListener = listener
    }

    fun isShowing(): Boolean {
        return mDialog?.isShowing ?: false
    }

    fun dismiss() {
        mDialog?.dismiss()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_cancel -> {
                dismiss()
            }
        }
    }

    interface OnItemPicListener {
        fun onPic(pic: Int)
    }
}
