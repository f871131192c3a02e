/*
 * Shows a dimmed dialog anchored to the bottom of the screen, with a wheel for picking one enum
 * entry of a DataPointEntity. On confirm it writes that entry's value back into the entity and
 * passes the entity to the listener. Data is bound only through show(entity), which sets the
 * starting wheel position; after that, the wheel's selection callback keeps mPosition current. The
 * entity is held only while the dialog is up.
 */
package com.velrivik.base.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.velrivik.base.R
import com.velrivik.base.view.wheel.WheelPicker
import com.velrivik.tsmart.cloud.entity.DataPointEntity

class ActionWheelDialog(context: Context, var listener: OnItemSelectedListener? = null) :
    Dialog(context), View.OnClickListener {

    private val dialogView: View =
        LayoutInflater.from(context).inflate(R.layout.dialog_action_wheel, null)
    private var mDataPointEntity: DataPointEntity? = null
    /**
     * Index into the bound entity's dataPointEnums, set first by show() and then by the wheel.
     */
    private var mPosition: Int = 0

    init {
        setContentView(dialogView)
        setCancelable(true) //是否可取消,false不会消失,true会消失
        setCanceledOnTouchOutside(true)     //点击窗口外 窗口消失的设置,false不会消失,true会消失
        initUI()
        // Once the dialog is dismissed, a late confirm finds no entity and does nothing.
        setOnDismissListener {
            //消失时释放实体
            mDataPointEntity = null
        }


        window?.run {
            setWindowAnimations(R.style.Dialog_Anim_Bottom) //添加动画
            setGravity(Gravity.BOTTOM) // 这个属性设置了位于底部
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.5f) //阴影度
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            // 弹窗高度
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        }
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        findViewById<WheelPicker>(R.id.wp_data).setOnItemSelectedListener { _, _, position ->
            mPosition = position
        }
    }

    fun show(entity: DataPointEntity) {
        show()
        mDataPointEntity = entity
        // Reset so that a position from an earlier show does not carry over when no entry matches.
        mPosition = 0
        // Starts on the entry whose value matches dataValue, or on the first entry when dataValue
        // is null. If several entries match, the last one wins. For example, entries 0, 1, 2 with
        // dataValue 2 give position 2. An empty list skips the loop, so the fallback is never
        // read.
        entity.dataPointEnums.forEachIndexed { index, dataPointEnumEntity ->
            if (dataPointEnumEntity.entryValue == (entity.dataValue
                    ?: run { entity.dataPointEnums[0].entryValue })
            ) {
                mPosition = index
            }
        }
        findViewById<TextView>(R.id.tv_title).run {
            text = entity.pointAttribute ?: entity.pointName
        }
        findViewById<WheelPicker>(R.id.wp_data).run {
            setData(entity.dataPointEnums)
            selectedItemPosition = mPosition
        }
        findViewById<TextView>(R.id.tv_unit).run {
            text = entity.unit ?: ""
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> {
                mDataPointEntity?.run {
                    // mPosition comes from show() or from the wheel callback, so it always indexes
                    // this same enum list.
                    dataValue = dataPointEnums[mPosition].entryValue
                    listener?.onCallback(this)
                }
                dismiss()
            }
        }
    }

    interface OnItemSelectedListener {
        fun onCallback(entity: DataPointEntity)
    }

}
