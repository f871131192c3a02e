/*
 * Shows a bottom dialog with a seek bar for choosing a numeric data-point value. show reads min,
 * max and step from a DataPointEntity and maps the value range onto integer seek-bar positions.
 * The slider listener and setTextUI keep a label over the thumb. On confirm, the position is
 * turned back into a value, written into the same entity, and passed to the listener before the
 * dialog closes.
 */
package com.velrivik.base.view

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.TextView
import com.velrivik.base.R
import com.velrivik.lib.itv.DataTypeEnum
import com.velrivik.tsmart.cloud.entity.DataPointEntity

/**
 * The listener is a public var, so it can be set or replaced after construction; it is called only
 * from the confirm button.
 */
class ActionProgressDialog(context: Context, var listener: OnItemProgressListener? = null) : Dialog(context),
    View.OnClickListener {
    private val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_action_progress, null)
    private var mDataPointEntity: DataPointEntity? = null
    /**
     * Holds the seek-bar position in step units, not the data value; the value is mProgress * step
     * + min.
     */
    private var mProgress = 0F
    private var max: Float = 0F
    private var min: Float = 0F
    /**
     * Parsed from the entity's step string and defaults to 1 when that string is null; a step of 0
     * makes the divisions in show produce non-finite results.
     */
    private var step: Float = 0F

    init {
        // Must come before initUI, because initUI looks up views in this content.
        setContentView(dialogView)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        initUI()
        // Clearing the entity on every dismiss means a later confirm does nothing until show
        // supplies a new entity.
        setOnDismissListener { mDataPointEntity = null }
        window?.apply {
            setWindowAnimations(R.style.Dialog_Anim_Bottom)
            setGravity(Gravity.BOTTOM)
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            setDimAmount(0.5f)
            setBackgroundDrawableResource(android.R.color.transparent)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
        }
    }

    private fun initUI() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)

        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            // This fires both for user drags and when show sets the progress, so the label tracks
            // both.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                mProgress = progress.toFloat()
                // Turns the position back into a value; for example, position 8 with step 0.5 and
                // min 16 gives 20.
                setTextUI(mProgress * step + min)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
            }

        })
    }

    fun show(dataPointEntity: DataPointEntity) {
        super.show()
        mDataPointEntity = dataPointEntity
        max = dataPointEntity.maxValue
        min = dataPointEntity.minValue
        step = (dataPointEntity.step ?: "1").toFloat()
        findViewById<TextView>(R.id.tv_title).text = dataPointEntity.pointAttribute ?: dataPointEntity.pointName
        // Gives the number of whole steps in the range, truncated; for example, min 16, max 30 and
        // step 0.5 give 28. It is set before progress because the seek bar clamps progress to its
        // max.
        findViewById<SeekBar>(R.id.seekBar).max = ((max - min) / step).toInt()
        // A null or empty value starts the slider at min; text that is not a number throws from
        // toFloat.
        val dataValue: Float = if (dataPointEntity.dataValue.isNullOrEmpty()) min else dataPointEntity.dataValue!!.toFloat()
        mProgress = (dataValue - min) / step
        findViewById<SeekBar>(R.id.seekBar).progress = mProgress.toInt()
        setTextUI(dataValue)
    }

    /**
     * 把数值文本移到滑块上方并显示数值和单位
     */
    private fun setTextUI(userValue: Float) {
        // Posted so the work runs after layout, when the seek bar and label widths are known.
        findViewById<SeekBar>(R.id.seekBar).post {
            val width = findViewById<SeekBar>(R.id.seekBar).width.toFloat() - findViewById<SeekBar>(R.id.seekBar).thumb.intrinsicWidth
            val scale = width / findViewById<SeekBar>(R.id.seekBar).max
            // (userValue - min) / step is the step index, so this gives the thumb centre's x; the
            // next line subtracts half the label width to centre the label over it.
            var dx = findViewById<SeekBar>(R.id.seekBar).left + findViewById<SeekBar>(R.id.seekBar).thumb.intrinsicWidth / 2 + (scale * (userValue - min)) / step
            dx -= findViewById<TextView>(R.id.seek_text).width / 2f
            findViewById<TextView>(R.id.seek_text).x = dx
            // FLOAT values show their fraction, while every other type is truncated to an integer
            // before the unit is appended.
            findViewById<TextView>(R.id.seek_text).text = when (mDataPointEntity?.dataType) {
                DataTypeEnum.FLOAT.value -> "$userValue${mDataPointEntity?.unit ?: ""}"
                else -> "${userValue.toInt()}${mDataPointEntity?.unit ?: ""}"
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_confirm -> {
                // Mutates the entity the caller passed to show, then calls the listener before
                // dismiss.
                mDataPointEntity?.apply {
                    dataValue = when (dataType) {
                        DataTypeEnum.FLOAT.value -> (mProgress * (step ?: "1").toFloat() + min).toString()
                        else -> (mProgress * (step ?: "1").toInt() + min).toInt().toString()
                    }
                    listener?.onCallback(this)
                }
                dismiss()
            }
        }
    }

    interface OnItemProgressListener {
        fun onCallback(mDataPointEntity: DataPointEntity)
    }
}
