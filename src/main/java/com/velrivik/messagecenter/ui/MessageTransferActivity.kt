/*
 * Turns a tapped push notification into a screen change, then closes itself, so it acts as a
 * short-lived routing step. onCreate reads the push type, title and message body from the intent.
 * A family invitation opens an accept/refuse dialog and keeps the activity open until that dialog
 * is dismissed or the view model reports a result. Any other message goes through
 * skipMessageHandle, which checks login state and then calls skipMessage to pick a destination
 * from the message's own msgType. The view model's LiveData drives toasts, the loading dialog and
 * the final finish.
 */
package com.velrivik.messagecenter.ui

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.View

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.velrivik.base.CommonWebPageActivity
import com.velrivik.base.HttpUICallback
import com.velrivik.base.constant.Constant
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.OtherUtils
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SingleToast
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.rn.TBReactNative
import com.velrivik.messagecenter.entity.TBPushMessageBodyEntity
import com.velrivik.messagecenter.push.PushManager
import com.velrivik.messagecenter.vm.MessageTransferActivityVM
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.messagecenter.R

class MessageTransferActivity : AppCompatActivity() {

    /**
     * Created while the activity is being built, so the delayed navigation posted below runs on
     * that thread's looper even after finish() has been called.
     */
    private val handler = Handler()

    private lateinit var vm: MessageTransferActivityVM

    /**
     * Kept as a field so the same instance passed to observeForever can be removed in onDestroy,
     * because observeForever is not tied to the lifecycle.
     */
    private val toastObserve = Observer<String> {
        playToast(it)
    }

    private val toastObserveRes = Observer<Int> {
        playToast(it)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initLiveData and initData, which both read vm.
        vm = ViewModelProviders.of(this).get(MessageTransferActivityVM::class.java)
        initLiveData()
        initData()
    }


    private fun initData() {
        // Defaults to -1 when the extra is missing, so no family type matches and the message
        // takes the routing branch.
        val type = intent.getIntExtra("PUSH_MESSAGE_TYPE", -1)
        val title = intent.getStringExtra("PUSH_MESSAGE_TITLE")
        val messageBodyEntity: TBPushMessageBodyEntity? = intent.getParcelableExtra("PUSH_MESSAGE")
        //如果为添加家庭人员，显示对话框
        if (type == PushManager.MESSAGE_FAMILY && messageBodyEntity != null) {
            // The activity stays open here and closes only through the dialog's dismiss listener
            // or a familyInviteAccept emission.
            showFamilyInvite(title, messageBodyEntity)
        } else {
            //其他类型跳转
            if (messageBodyEntity != null) {
                skipMessageHandle(messageBodyEntity)
            }
            // Called even when there is no message body. Delayed posts already queued on handler
            // still run after this.
            finish()
        }
    }

    private fun initLiveData() {
        vm.toastShow.observeForever(toastObserve)
        vm.toastShowRes.observeForever(toastObserveRes)
        // A null value is treated the same as false, so the loading dialog is hidden.
        vm.loadingShow.observe(this, Observer {
            if (it != null && it) {
                showLoading()
            } else {
                dismissLoading()
            }
        })
        // Any emitted value closes the activity, whatever its content.
        vm.familyInviteAccept.observe(this, Observer {
            finish()
        })
    }

    /**
     * 跳转处理
     * 1、已登录直接跳转
     * 2、RefreshToken为空跳转登录
     * 3、否则进入首页后延迟跳转
     */
    private fun skipMessageHandle(message: TBPushMessageBodyEntity) {
        // Checks run in this order: an HTTP-logged-in user goes straight to the target, an empty
        // refresh token goes to login and drops the message, and otherwise the home screen opens
        // first.
        if (TSmartApi.TSmartUser().isHttpLogin) {
            skipMessage(message)
        } else if (TextUtils.isEmpty(TSmartApi.TSmartUser().refreshToken)) {
            RouterRuler.getInstance().startLoginActivity(this, null)
        } else {
            RouterRuler.getInstance().startHomeActivity(this)
            // The target opens 1500 ms after the home activity was started, so it appears on top
            // of it.
            handler.postDelayed({
                skipMessage(message)
            }, 1500)
        }
    }

    private fun showFamilyInvite(title: String?, message: TBPushMessageBodyEntity) {
        val commonEntity = DialogCommonEntity()
        commonEntity.title = title
        commonEntity.titleSize = 18
        commonEntity.titleColor = ContextCompat.getColor(this, R.color.color_text_normal)
        commonEntity.msg = message.text
        commonEntity.msgColor = ContextCompat.getColor(this, R.color.color_text_hint)
        commonEntity.msgGravity = Gravity.CENTER
        commonEntity.msgSize = 14
        commonEntity.leftBtnText = getString(R.string.user_refused_join)
        // Combined with the dismiss listener, leaving the dialog requires a button or back, both
        // of which finish the activity.
        commonEntity.canceledOnTouchOutside = false
        commonEntity.leftTextColorRes = R.color.color_text_hint
        commonEntity.leftClick = View.OnClickListener {
            val id = message.id
            // The refuse button sends 2, while the accept button below sends 1, with the same
            // message id.
            vm.familyInviteAccept(id, 2)
            DialogUtil.dismissDialog()
        }
        commonEntity.rightBtnText = getString(R.string.user_accept_invite)
        commonEntity.rightTextColorRes = R.color.color_text_garnet
        commonEntity.rightClick = View.OnClickListener {
            val id = message.id
            vm.familyInviteAccept(id, 1)
            DialogUtil.dismissDialog()
        }
        // Runs after either button calls dismissDialog, so every way out of the dialog ends this
        // activity.
        commonEntity.dismissListener = DialogInterface.OnDismissListener {
            finish()
        }
        DialogUtil.showCommonTipDialog(this, commonEntity)
    }

    private fun skipMessage(msg: TBPushMessageBodyEntity) {
        // A msgType not listed here opens nothing.
        when (msg.msgType) {
            //设备
            PushManager.MESSAGE_DEVICE -> {
                TSmartApi.TSmartDevice().getDeviceInfo(msg.id, object : HttpUICallback<TBDevice>() {
                    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, tbDevice: TBDevice) {
                        super.onSuccess(iHttpBaseTask, tbDevice)
                        // Navigation runs 1000 ms after the device info arrives, not straight
                        // away.
                        handler.postDelayed({
                            if (tbDevice != null) {
                                // An exact productId match sends the device to the Roomba screen.
                                // Every other product goes to the generic detail screen.
                                if ("87d07a60b8ad4a299c350e520203378a" == tbDevice.productId) {
                                    RouterRuler.getInstance().startRoombaActivity(this@MessageTransferActivity, tbDevice.deviceId)
                                } else {
                                    // A null productId becomes an empty string. The derived id is
                                    // written to the two TBReactNative fields before the detail
                                    // screen starts.
                                    val originalPid: String = OtherUtils.getProductId(tbDevice.productId
                                            ?: "")
                                    TBReactNative.rnProductName = originalPid
                                    TBReactNative.rnName = originalPid
                                    RouterRuler.getInstance().startDeviceDetailActivity(this@MessageTransferActivity, tbDevice.deviceId, OtherUtils.isHaidunProduct(tbDevice.productId
                                            ?: ""))
                                }

                            }
                        }, 1000)
                    }
                })
            }
            //系统消息
            PushManager.MESSAGE_SYSTEM -> {
                // Any open web page activity is closed first, so the system message replaces it
                // instead of stacking a second copy.
                ActivityManager.getManager().closeActivity(CommonWebPageActivity::class.java)
                val title = getString(R.string.message_center_system_message)
                val msgPage = Intent(this, CommonWebPageActivity::class.java)
                msgPage.putExtra(Constant.KEY_FOR_WEB_PAGE_TITLE, title)
                msgPage.putExtra(Constant.KEY_FOR_WEB_PAGE_URL, msg.url)
                startActivity(msgPage)
            }
            //消息中心
            PushManager.MESSAGE_FAMILY -> {
                // Opens the message center only if it is not already the current activity.
                if (ActivityManager.getManager().currentActivity.javaClass != MessageCenterActivity::class.java) {
                    RouterRuler.getInstance().startMessageCenterActivity(this)
                }

            }
        }
    }

    private fun playToast(msg: String) {
        SingleToast.show(applicationContext, msg)
    }

    /**
     * A null resource id, for example an unset LiveData value, shows no toast.
     */
    private fun playToast(@StringRes msgRes: Int?) {
        if (msgRes != null) {
            playToast(getString(msgRes))
        }
    }

    private fun showLoading() {
        // Shows the loading dialog with no text.
        DialogUtil.showLoading(this, "", true)
    }

    private fun dismissLoading() {
        DialogUtil.dismissLoading()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes both observers registered with observeForever, which would otherwise stay
        // attached to the view model.
        vm.toastShow.removeObserver(toastObserve)
        vm.toastShowRes.removeObserver(toastObserveRes)
    }
}
