/*
 * Lets the user share devices with another account. The device uids arrive as the
 * SHARE_DEVICE_UIDS string extra and are sent, together with the typed account, through
 * AccountShareViewModel.share when the confirm button is pressed. Every text change goes to the
 * view model's checkBtnClickable, whose isBtnClickable result enables or disables that button. A
 * true inviteByAccountState shows a success toast and closes the screen. The last five characters
 * of a hint text become an underlined, coloured link that opens ActivityForShareWithQrCode with
 * the same uids.
 */
package com.velrivik.devicelist.ui.sharedevice

import android.content.Intent
import android.text.Editable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.CommonTextWatcher
import com.velrivik.base.view.InputLayoutView
import com.velrivik.devicelist.vm.sharedevice.AccountShareViewModel
import com.velrivik.tsmart.devicelist.R

/**
 * Desc : 通过账号方式分享设备
 */
class ActivityForShareWithAccount : BaseActivity<AccountShareViewModel>() {

    override fun getCenterLayoutId(): Int = R.layout.activity_for_share_with_account

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_confirm).setOnClickListener(this)

        // Checks the initial text once so the button starts in the right state before any typing.
        vm.checkBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_account).text)

        // Re-checks the account text after each edit, so the enabled state follows the input.
        findViewById<InputLayoutView>(R.id.input_layout_account).input.addTextChangedListener(object :
            CommonTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                vm.checkBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_account).text)
            }
        })


        vm.isBtnClickable.observe(this, {
            findViewById<Button>(R.id.btn_confirm).isEnabled = it!!
        })

        // A false value leaves the screen open; only true shows the toast and finishes.
        vm.inviteByAccountState.observe(this, Observer<Boolean> {
            if (it!!) {
                playToast(R.string.device_text_for_share_success)
                finish()
            }
        })
    }

    override fun initData() {
        // Stored as a plain string and forwarded unchanged to both the share call and the QR
        // screen.
        mUids = intent.extras?.getString("SHARE_DEVICE_UIDS").toString()
    }

    /**
     * Set in initData and read by the share call and the QR link's click handler.
     */
    private lateinit var mUids: String

    override fun initUi() {
        mTitleBar.setTitleText(R.string.device_text_for_add_by_account)

        // Every span covers only the last five characters; for a 20-character string that is the
        // range 15 to 20. Underline, colour and click use the same range so they line up.
        var shareByQrCode = SpannableStringBuilder(getString(R.string.device_list_share_by_qr))
        val underlineSpan = UnderlineSpan()
        shareByQrCode.setSpan(
            underlineSpan,
            shareByQrCode.length - 5,
            shareByQrCode.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val colorSpan =
            ForegroundColorSpan(resources.getColor(R.color.color_text_garnet))
        shareByQrCode.setSpan(
            colorSpan,
            shareByQrCode.length - 5,
            shareByQrCode.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = Intent(this@ActivityForShareWithAccount, ActivityForShareWithQrCode::class.java)
                intent.putExtra("SHARE_DEVICE_UIDS", mUids)
                startActivity(intent)
            }
        }

        shareByQrCode.setSpan(
            clickableSpan,
            shareByQrCode.length - 5,
            shareByQrCode.length,
            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        findViewById<TextView>(R.id.tv_share_by_qr).text = shareByQrCode
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        findViewById<TextView>(R.id.tv_share_by_qr).movementMethod =
            LinkMovementMethod.getInstance()
    }

    /**
     * Calls the base handler first, then shares only for the confirm button, using the current
     * account text.
     */
    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_confirm -> {
                vm.share(findViewById<InputLayoutView>(R.id.input_layout_account).text, mUids)
            }
        }

    }
}
