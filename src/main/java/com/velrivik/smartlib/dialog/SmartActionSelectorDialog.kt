/*
 * Shows a list of action labels in a RecyclerView inside a dialog and reports the tapped row's
 * index to an OnItemActionListener. The layout, adapter and click wiring are built once in the
 * constructor. The Dialog itself is created on the first show() and reused afterwards, so the same
 * root view is shown each time. Tapping a row notifies the listener and then dismisses, while the
 * cancel image only dismisses.
 */
package com.velrivik.smartlib.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velrivik.base.adapter.BaseRvAdapter
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.utils.DialogUtil
import com.velrivik.smartlib.R
import com.velrivik.smartlib.adapter.SmartActionSelectorAdapter

/**
 * Function:底部弹出的动作选择对话框
 */
class SmartActionSelectorDialog(
    var context: Context,
    val listData: ArrayList<String>
) : View.OnClickListener {

    /**
     * Stays null until the first show(), so before that dismiss() does nothing and isShowing()
     * returns false.
     */
    private var mDialog: Dialog? = null

    private val root: View =
        LayoutInflater.from(context).inflate(R.layout.smart_dialog_smart_action_selector, null)

    private val mSmartActionSelectorAdapter = SmartActionSelectorAdapter(context, listData)

    private var mOnItemActionListener: OnItemActionListener? = null

    private val rvAction: RecyclerView = root.findViewById(R.id.rv_action)

    private val mTitle: TextView = root.findViewById(R.id.tv_title)

    init {
        mSmartActionSelectorAdapter.setOnRvItemClickListener(object :
            BaseRvAdapter.OnRvItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // The listener receives the zero-based row position, which indexes listData. With
                // no listener set, a tap only closes the dialog.
                mOnItemActionListener?.onAction(position)
                dismiss()
            }
        })
        // The list height is the screen height minus a fixed dp183 offset, whatever the item
        // count, so long lists scroll inside that height.
        rvAction.layoutParams.height = DensityUtil.getScreenHeight(this.context) -
                context.resources.getDimensionPixelOffset(
                    R.dimen.dp183
                )
        rvAction.layoutManager = LinearLayoutManager(this.context)
        rvAction.adapter = mSmartActionSelectorAdapter

        root.findViewById<ImageView>(R.id.image_cancel).setOnClickListener(this)
    }

    fun show() {
        // The existing dialog is reused rather than a second one built around the same root view.
        // Calling show() while it is already visible does nothing.
        if (mDialog == null) {
            mDialog = DialogUtil.showBottomDialog(context, root, true)
        } else if (!mDialog!!.isShowing) {
            mDialog?.show()
        }
    }

    fun setTitle(titleId: Int) {
        mTitle.text = context.getString(titleId)
    }

    fun setOnItemActionListener(listener: OnItemActionListener) {
        mOnItemActionListener = listener
    }

    fun isShowing(): Boolean {
        return mDialog?.isShowing ?: false
    }

    fun dismiss() {
        mDialog?.dismiss()
    }

    /**
     * The cancel image is the only view that registers this class as its click listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.image_cancel -> {
                dismiss()
            }
        }
    }

    interface OnItemActionListener {
        fun onAction(action: Int)
    }
}
