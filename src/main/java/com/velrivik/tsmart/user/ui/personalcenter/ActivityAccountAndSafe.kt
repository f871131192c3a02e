/*
 * Shows the user's account bindings and sends each row to the screen that binds, changes or
 * removes that binding. Phone and email come from the logged-in user through updateAccountInfo, at
 * start and after a successful bind or change result. QQ and WeChat come from the view model's
 * list, whose observer fills both rows and stores the matching entries. The third-party rows
 * choose between binding and unbinding by comparing their displayed text with the "not bound"
 * string, so the text the observer writes acts as the state. Child screens' results are matched by
 * request code in onActivityResult, which reloads the data that could have changed.
 */
package com.velrivik.tsmart.user.ui.personalcenter

import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.velrivik.base.BaseActivity
import com.velrivik.lib.authorize.AuthorizePlatformFactory
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.AccountAndSafeVM
import kotlinx.android.synthetic.main.user_activity_account_and_safe.*

/**
 *
 * 账号与安全界面
 *
 */
class ActivityAccountAndSafe : BaseActivity<AccountAndSafeVM>() {

    // Request codes that tell onActivityResult which child screen returned. QQ_REQUEST_LOGIN is
    // the code the QQ sign-in result arrives with, and that result is handed back to the QQ
    // platform.
    companion object{
        const val REQUEST_CODE_MODIFY_PSW = 100
        const val REQUEST_CODE_BIND_ACCOUNT = 101
        const val REQUEST_CODE_MODIFY_ACCOUNT = 102
        const val REQUEST_CODE_UNBIND_THIRD = 103
        const val QQ_REQUEST_LOGIN = 11101
    }
    // A null or empty value means not bound. These values decide whether the phone or email row
    // binds or modifies, and whether password change is allowed.
    var phoneNumber: String? = ""
    var emailNumber: String? = ""
    /**
     * 保存QQ的账号信息
     */
    private lateinit var mQQAccountInfo: ThirdUserInfo
    /**
     * 保存微信的账号信息
     */
    private lateinit var mWechatAccountInfo: ThirdUserInfo
    override fun getCenterLayoutId(): Int {
        return R.layout.user_activity_account_and_safe
    }

    override fun initData() {
        // Phone and email are read locally right away, while the third-party list is requested and
        // shows up later through thirdAccountResult.
        updateAccountInfo()
        vm.getThirdAccountInfo()

    }


    override fun initUi() {
        mTitleBar.setTitleText(getString(R.string.user_personal_account_and_safe_title))
        tv_account_phone_bg.setOnClickListener(this)
        tv_account_email_bg.setOnClickListener(this)
        tv_account_qq_bg.setOnClickListener(this)
        tv_account_wechat_bg.setOnClickListener(this)
        tv_account_modify_psw_bg.setOnClickListener(this)
        tv_account_delete_account_bg.setOnClickListener(this)
        // The WeChat row and its value are forced visible here, whatever the layout sets.
        tv_account_wechat_bg.visibility = View.VISIBLE
        tv_account_wechat_num.visibility = View.VISIBLE
        
    }

    override fun initLiveData() {
        vm.thirdAccountResult.observe(this, object : Observer<List<ThirdUserInfo>?> {
            override fun onChanged(t: List<ThirdUserInfo>?) {
                // Both rows are reset to not bound before the loop, so an account missing from the
                // new list, or a null list, shows as unbound.
                tv_account_qq_num.text = resources.getString(R.string.user_personal_not_bind_yet)
                tv_account_wechat_num.text = resources.getString(R.string.user_personal_not_bind_yet)
                if (t != null){
                    for (info in t) {
                        // Types other than 1 and 2 are ignored. If several entries share a type,
                        // the last one sets the text and the stored entry.
                        when(info.type){
                            /**
                             * QQ帐号
                             */
                            1 ->{
                                mQQAccountInfo = info
                                tv_account_qq_num.text = info.thirdName
                            }
                            /**
                             * 微信帐号
                             */
                            2 ->{
                                mWechatAccountInfo = info
                                tv_account_wechat_num.text = info.thirdName
                            }
                        }
                    }
                }

            }

        })
        vm.bindResult.observe(this, object : Observer<Boolean?> {
            override fun onChanged(t: Boolean?) {
                // The value is not checked. Any bind result, true, false or null, just reloads the
                // third-party list.
                vm.getThirdAccountInfo()
            }

        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            /**
             * 绑定/修改手机
             */
            R.id.tv_account_phone_bg -> {
                // A non-empty phone leads to the modify flow, otherwise to the bind flow. Both
                // flows get "isPhone" true here and false in the email branch below.
                if (!TextUtils.isEmpty(phoneNumber)){
                    //修改手机
                    val intent = Intent(this, ActivityModifyPhoneOrEmailFirst::class.java)
                    intent.putExtra("isPhone",true)
                    startActivityForResult(intent, REQUEST_CODE_MODIFY_ACCOUNT)

                }else {
                    //绑定手机
                    val intent = Intent(this, ActivityBindPhoneOrEmailFirst::class.java)
                    intent.putExtra("isPhone",true)
                    startActivityForResult(intent, REQUEST_CODE_BIND_ACCOUNT)
                }
            }
            /**
             * 绑定/修改邮箱
             */
            R.id.tv_account_email_bg ->{
                if (!TextUtils.isEmpty(emailNumber)){
                    //修改邮箱
                    val intent = Intent(this, ActivityModifyPhoneOrEmailFirst::class.java)
                    intent.putExtra("isPhone",false)
                    startActivityForResult(intent, REQUEST_CODE_MODIFY_ACCOUNT)
                }else {
                    //绑定邮箱
                    val intent = Intent(this, ActivityBindPhoneOrEmailFirst::class.java)
                    intent.putExtra("isPhone",false)
                    startActivityForResult(intent, REQUEST_CODE_BIND_ACCOUNT)
                }
            }
            /**
             * QQ登录/解绑
             */
            R.id.tv_account_qq_bg ->{
                // For example, once the observer has put a QQ nickname in this row, the text no
                // longer equals the not-bound string, so the tap opens unbinding with
                // mQQAccountInfo instead of starting a QQ login.
                if (tv_account_qq_num.text == resources.getString(R.string.user_personal_not_bind_yet)){
                    vm.qqLogin(this)
                } else {
                    val intent = Intent(this, ActivityUnbindThirdAccount::class.java)
                    // The cast picks the Parcelable overload of putExtra for the entry.
                    intent.putExtra("third",mQQAccountInfo as Parcelable)
                    startActivityForResult(intent, REQUEST_CODE_UNBIND_THIRD)
                }
            }
            /**
             * 微信登录/解绑
             */
            R.id.tv_account_wechat_bg ->{
                if (tv_account_wechat_num.text == resources.getString(R.string.user_personal_not_bind_yet)){
                    vm.weChatLogin(this)
                } else {
                    val intent = Intent(this, ActivityUnbindThirdAccount::class.java)
                    intent.putExtra("third",mWechatAccountInfo as Parcelable)
                    startActivityForResult(intent, REQUEST_CODE_UNBIND_THIRD)
                }
            }
            /**
             * 修改密码
             */
            R.id.tv_account_modify_psw_bg ->{
                // Password change needs at least one of phone or email. With neither, the tap does
                // nothing. Both values are passed on even when one is empty or null.
                if (!TextUtils.isEmpty(phoneNumber) || !TextUtils.isEmpty(emailNumber)) {
                    val intent = Intent(this, ActivityModifyPsw::class.java)
                    intent.putExtra("phone", phoneNumber)
                    intent.putExtra("email", emailNumber)
                    startActivityForResult(intent, REQUEST_CODE_MODIFY_PSW)
                }
            }
            /**
             * 注销账号
             */
            R.id.tv_account_delete_account_bg ->{
                // Started without a request code, so returning from this screen triggers no
                // refresh here.
                startActivity(Intent(this,ActivityApplyDeleteAccount::class.java))
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The four own request codes act only on RESULT_OK, and other result codes are dropped.
        if (requestCode == REQUEST_CODE_MODIFY_PSW && resultCode == Activity.RESULT_OK){
            playToast(getString(R.string.user_modify_password_success))
        }else if(requestCode == REQUEST_CODE_BIND_ACCOUNT && resultCode == Activity.RESULT_OK){
            updateAccountInfo()
        }else if(requestCode == REQUEST_CODE_MODIFY_ACCOUNT && resultCode == Activity.RESULT_OK){
            updateAccountInfo()
        }else if(requestCode == REQUEST_CODE_UNBIND_THIRD && resultCode == Activity.RESULT_OK){
            vm.getThirdAccountInfo()
        }else if (requestCode == QQ_REQUEST_LOGIN) {
            AuthorizePlatformFactory.getQQPlatform()
                .onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 更新帐户相关信息
     *
     */
    private fun updateAccountInfo() {
        // Either call may yield null, which leaves the field null. TextUtils.isEmpty treats null
        // as empty, so the row then shows not bound.
        phoneNumber = TSmartApi.TSmartUser()?.loginUser()?.phone
        emailNumber = TSmartApi.TSmartUser()?.loginUser()?.email
        if (TextUtils.isEmpty(phoneNumber)){
            tv_account_phone_num.text = resources.getString(R.string.user_personal_not_bind_yet)
        }else {
            tv_account_phone_num.text = phoneNumber
        }
        if (TextUtils.isEmpty(emailNumber)){
            tv_account_email_num.text = resources.getString(R.string.user_personal_not_bind_yet)
        }else {
            tv_account_email_num.text = emailNumber
        }
    }
}
