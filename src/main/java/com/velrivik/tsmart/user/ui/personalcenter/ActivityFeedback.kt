/*
 * Collects a feedback message and a contact, optionally tied to a device, and submits them through
 * FeedBackVM. initData reads the "isDevice" and "deviceId" extras and shows or hides the device
 * row and the device-problem option. initUi turns the title bar's right button into the commit
 * button, caps the message at 200 characters and prefills the contact with the user's phone or
 * email. A commit tap only asks the view model to validate; the canButtonClick observer does the
 * submit, and a non-null feedbackResult shows a toast and closes the page.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.text.Editable
import android.text.InputFilter
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.JsonObject
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.CommonTextWatcher
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.utils.SoftKeyboardUtils
import com.velrivik.tsmart.user.vm.FeedBackVM

/**
 * 意见反馈
 */
@Route(path = "/user/ActivityFeedback")
class ActivityFeedback : BaseActivity<FeedBackVM>() {
    /**
     * Decides whether the device row and the device-problem option are shown.
     */
    private var isDevice: Boolean = false
    /**
     * Empty when the extra is missing; it is passed to feedBack unchanged whether or not a device
     * is involved.
     */
    private var mDeviceId: String = ""
    override fun getCenterLayoutId(): Int = R.layout.user_activity_feedback

    override fun initData() {
        isDevice = this.intent.extras?.getBoolean("isDevice") ?: false
        mDeviceId = this.intent.extras?.getString("deviceId") ?: ""
        // Each safe call falls back to an empty name when the API, the device or its name is null.
        var deviceName = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(mDeviceId)?.deviceName?:""
        if (isDevice){
            findViewById<TextView>(R.id.tv_device_type_bg).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_device_type).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_device_type).text = deviceName
            findViewById<RadioButton>(R.id.btn_device_problem).visibility = View.VISIBLE
            // Preselecting this option makes the submitted type 1 unless the user picks another.
            findViewById<RadioButton>(R.id.btn_device_problem).isChecked = true
        }else{
            findViewById<TextView>(R.id.tv_device_type_bg).visibility = View.GONE
            findViewById<TextView>(R.id.tv_device_type).visibility = View.GONE
            // With this option hidden, the user cannot pick it, so the type comes out as 2 or 3.
            findViewById<RadioButton>(R.id.btn_device_problem).visibility = View.GONE
        }
    }

    override fun initUi() {
        SoftKeyboardUtils.assistActivity(this)
        // Clears the button's drawables so it shows only text.
        TextViewUtils.setTextViewDrawable(this, mTitleBar.tv_right1, 0, 0, 0, 0)
        mTitleBar.tv_right1?.let {
            it.setPadding(0, 0, 0, 0)
            it.setBackgroundResource(R.drawable.selector_feedback_btn)
            it.gravity = Gravity.CENTER
            it.setTextColor(resources.getColorStateList(R.color.selector_text_button_white))
            // Routes taps to onClick, which matches this view by R.id.tv_right1.
            it.setOnClickListener(this)
        }
        mTitleBar.run {
            setRight1Text(R.string.user_personal_feedback_commit)
            setTitleText(getString(R.string.user_personal_feedback))
            setRight1Drawable(0)
            setRight2Drawable(0)
        }
        //联系方式
        findViewById<TextView>(R.id.tv_contact_way).setOnClickListener(this)
        //建议 问题 内容
        findViewById<EditText>(R.id.edt_feedback).addTextChangedListener(object : CommonTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (s != null) {
                    // For example, pasting text that makes 230 characters keeps the first 200,
                    // puts the cursor at the end and shows a toast. setText fires this watcher
                    // again, and that pass sees 200 characters, so it skips the cut and only
                    // updates the counter.
                    if (findViewById<EditText>(R.id.edt_feedback).getEditableText().length > 200) {
                        findViewById<EditText>(R.id.edt_feedback).setText(s.toString().substring(0, 200))
                        findViewById<EditText>(R.id.edt_feedback).setSelection(200)
                        playToast(getString(R.string.common_input_up_limit))
                    }
                    // Shows the current length against the cap, for example "37/200".
                    findViewById<TextView>(R.id.tv_num).text =
                        findViewById<EditText>(R.id.edt_feedback).getText().length.toString() + "/" + 200
                }
            }
        })

        // Uses the phone when it is non-empty and otherwise the email, even when the email is also
        // empty.
        val user = TSmartApi.TSmartUser()?.loginUser() as TBUser
        //联系方式 手机号或者邮箱 优先填手机号
        findViewById<EditText>(R.id.et_contact_way).setText(
            if (!user.phone.isNullOrEmpty()) {
                user.phone
            } else {
                user.email
            }
        )
        setTitleBarBg(R.color.white)
    }

    private fun setEditTextMaxLength(editText: EditText) {
        val lengthFilter = InputFilter.LengthFilter(200)
        val filters = arrayOf(lengthFilter)
        editText.filters = filters
    }

    override fun initLiveData() {
        // Any non-null result counts as success.
        vm.feedbackResult.observe(this, Observer<JsonObject?> {
            if (it != null) {
                playToast(R.string.common_commit_success)
                finish()
            }
        })
        vm.canButtonClick.observe(this, Observer {
            // A null value counts as false, so nothing is sent.
            if (it ?: false) {
                // Maps the checked option to the request type: device problem 1, app problem 2,
                // any other id 3.
                var type = when (findViewById<RadioGroup>(R.id.radioGroup).getCheckedRadioButtonId()) {
                    R.id.btn_device_problem -> 1
                    R.id.btn_app_problem -> 2
                    else -> 3
                }
                vm.feedBack(
                    type, mDeviceId, findViewById<EditText>(R.id.et_contact_way).text.toString().trim(),
                    findViewById<EditText>(R.id.edt_feedback).text.toString().trim()
                )
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.tv_right1 -> run {
                // Both fields are trimmed, so input made only of spaces reaches validation as
                // empty.
                vm.checkButtonClickable(
                    findViewById<EditText>(R.id.et_contact_way).text.toString().trim(),
                    findViewById<EditText>(R.id.edt_feedback).text.toString().trim()
                )
            }
            R.id.tv_contact_way -> run {
                // Tapping the label moves focus to the contact field.
                findViewById<EditText>(R.id.et_contact_way).requestFocus()
            }
        }
    }


}
