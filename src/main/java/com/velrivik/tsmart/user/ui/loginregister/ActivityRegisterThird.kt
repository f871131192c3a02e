/*
 * Final registration step: it takes the account and verified code from the previous step, collects
 * a password, registers, then logs in with the same credentials. The click calls
 * checkBtnClickable. A true canClickSureBtn triggers register, and a non-null registerLiveData
 * triggers login. A non-null loginLiveData closes all three register activities and starts the
 * home screen.
 */
package com.velrivik.tsmart.user.ui.loginregister

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.view.InputLayoutView
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.RegisterVM

class ActivityRegisterThird : BaseActivity<RegisterVM>() {
    lateinit var account: String
    lateinit var code: String;
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_register_third
    }

    override fun initData() {
        val account = intent.getStringExtra("account") ?: ""
        val code = intent.getStringExtra("code") ?: ""
        // Both extras must be non-empty; otherwise the activity finishes without assigning account
        // or code.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(code)) {
            this.account = account
            this.code = code
            return
        }
        finish()
    }

    override fun initUi() {
        mProgressBarTop?.visibility = View.VISIBLE
        // A progress of 100 marks the last of the three steps.
        mProgressBarTop?.progress = 100

        findViewById<TextView>(R.id.tv_top_title).text = getString(R.string.user_register_set_psw_title)
        findViewById<TextView>(R.id.tv_top_title_hint1).text = getString(R.string.user_register_set_psw_sub_title)
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)

    }

    override fun initLiveData() {
        vm.canClickSureBtn.observe(this, Observer {
            if (it == true) {
                // The password is read from the input at this moment, so the value registered is
                // whatever the field holds when the check succeeds.
                vm.register(account, findViewById<InputLayoutView>(R.id.input_layout_password).getText(), code);

            }
        })
        vm.registerLiveData.observe(this, Observer {
            if (it != null) {
                //注册成功后，直接登录
                playToast(getString(R.string.user_register_success))
                // Login reads the password field again instead of a stored copy, so it uses the
                // same text only if the field is unchanged since register.
                vm.login(account, findViewById<InputLayoutView>(R.id.input_layout_password).getText());

            }
        })
        vm.loginLiveData.observe(this, Observer {
            if (it != null) {
                // Closes this activity and both earlier steps by class before the home screen is
                // opened.
                ActivityManager.getManager().closeActivity(ActivityRegisterThird::class.java)
                ActivityManager.getManager().closeActivity(ActivityRegisterSecond::class.java)
                ActivityManager.getManager().closeActivity(ActivityRegisterFirst::class.java)
                RouterRuler.getInstance().startHomeActivity(this@ActivityRegisterThird)
            }

        })

    }


    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.btn_sure -> {
                vm.checkBtnClickable(findViewById<InputLayoutView>(R.id.input_layout_password).getText())

            }
            else -> {
            }
        }
    }

    //展示提示对话框
    private fun showAlertDialog() {
        val builder = AlertDialog.Builder(this)
        val v: View = View.inflate(this, R.layout.user_layout_dialog_for_i_know, null)
        val dialog = builder.create()
        dialog.show()
        // 设置对话框背景
        dialog.window?.setBackgroundDrawableResource(R.color.color_dialog_bg_00)
        dialog.window?.setContentView(v)
        dialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }
}
