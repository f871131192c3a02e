/*
 * First of three registration steps: it takes the account typed into the input layout, asks the
 * view model to check it, and opens the second step once a registration-type SMS code has been
 * sent. The button click only runs the check. The code request is made in the isBtnClickable
 * observer, and navigation happens in the hasSentSmsCode observer.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.cloud.entity.VerificationCodeType
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.GetSmsCodeVM

class ActivityRegisterFirst : BaseActivity<GetSmsCodeVM>() {

    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_register_first
    }

    override fun initData() {
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        // A progress of 33 marks step one of three; the later steps set 66 and 100.
        mProgressBarTop?.progress = 33

        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_register_title)
        findViewById<TextView>(R.id.tv_top_title_hint1).text = getString(R.string.user_register_sub_title)
    }

    override fun initLiveData() {
        findViewById<Button>(R.id.btn_get_code).setOnClickListener(this)
        // Only a value of exactly true requests a code, so null or false emissions are ignored.
        vm.isBtnClickable.observe(this, Observer {
            if (it == true) {
                //验证码类型丶手机号
                vm.getSmsCode(
                    findViewById<InputLayoutView>(R.id.input_layout_account).getText(),
                    VerificationCodeType.createRegisterType()
                )

            }
        })
        vm.hasSentSmsCode.observe(this, Observer {
            it?.apply {
                playToast(getString(R.string.user_ver_code_has_send))
                val intent = Intent(this@ActivityRegisterFirst, ActivityRegisterSecond::class.java)
                // The extra key "account" must match the key ActivityRegisterSecond reads in
                // initData.
                intent.putExtra("account", findViewById<InputLayoutView>(R.id.input_layout_account).getText().toString());
                startActivity(intent)
            }

        })

    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_get_code -> vm.checkVerCodeBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_account).getText())
        }
    }
}
