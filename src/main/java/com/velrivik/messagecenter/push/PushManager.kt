package com.velrivik.messagecenter.push

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.messagecenter.entity.TBPushMessageBodyEntity
import com.velrivik.messagecenter.ui.MessageTransferActivity
import com.velrivik.messagecenter.views.ITopPushClickListener
import com.velrivik.tsmart.TBPushMessage
import com.velrivik.tsmart.TSmartPush
import com.velrivik.tsmart.interfaces.PushDataCallback
import com.velrivik.tsmart.messagecenter.R
import java.text.ParseException
import java.text.SimpleDateFormat
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * Singleton that turns push callbacks into notifications or screens and posts new-message events
 * on EventBus. init() must run first, or screens are never opened and showPushMessage fails on
 * mManager.
 */
class PushManager : PushDataCallback, ITopPushClickListener {

    companion object {
        const val MESSAGE_FAMILY = 0
        const val MESSAGE_DEVICE = 1
        const val MESSAGE_SYSTEM = 2

        @JvmStatic
        val instance: PushManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED){
            PushManager()
        }
    }

    private lateinit var mContext: Context
    private lateinit var mManager: NotificationManager
    /**
     * The "time" extra must match this pattern, or showPushMessage throws ParseException.
     */
    private val sdf = SimpleDateFormat("yyyy/MM/dd HH:mm")
    private var requestCode = 0 // one per notification: with one code all would open the latest message

    /**
     * Stores the context for starting activities later. The isRegistered check lets init be called
     * again without EventBus rejecting a second registration.
     */
    fun init(context: Context) {
        mContext = context
        TSmartPush.instance().setPushDataCallback(this)
        mManager = mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    /**
     * 新消息或消息已读后, 重新查询是否有未读消息, 通知首页红点 (TAG_FOR_UNREAD_MESSAGE, intArg 1 有未读)
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onEvent(event: XgEvent) {
        // Only re-queries when logged in. Runs on an EventBus background thread.
        if (event.action == "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE" && TSmartApi.TSmartUser()?.isHttpLogin == true) {
            TSmartApi.TSmartUser().totalPointShow(object : HttpFormatCallback<Boolean>() {
                override fun onSuccess(task: IHttpBaseTask?, data: Boolean?) {
                    val unread = XgEvent()
                    unread.action = "com.velrivik.tsmart.base.TAG_FOR_UNREAD_MESSAGE"
                    unread.intArg = if (data == true) 1 else 0
                    EventBus.getDefault().post(unread)
                }

                // On failure no unread event is posted, so the red dot keeps its last state.
                override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                }
            })
        }
    }

    /**
     * Raw messages only trigger the unread recount; their content is not used.
     */
    override fun onMessage(context: Context?, message: TBPushMessage?) {
        val xgEvent = XgEvent()
        xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE"
        EventBus.getDefault().post(xgEvent)
    }

    override fun onNotification(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?
    ) {
        val message = TBPushMessageBodyEntity()
        message.id = extraMap?.get("id")
        // A missing msgType becomes -1 and takes the generic branch. A non-numeric value throws
        // NumberFormatException.
        message.msgType = (extraMap?.get("msgType") ?: "-1").toInt()
        message.time = extraMap?.get("time")
        message.text = summary
        message.productId = extraMap?.get("productId")
        message.url = extraMap?.get("url")
        // Family invites open the transfer screen directly instead of posting a notification, and
        // only when id is non-empty.
        if (message.msgType == MESSAGE_FAMILY) {
            if (!TextUtils.isEmpty(message.id)) {
                showFamilyInvite(title, message)
            }
        } else if (context != null) {
            showPushMessage(context, title, message)
        }
        // Posted for every notification, family or not, and carries the message as objArg.
        val xgEvent = XgEvent()
        xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE"
        xgEvent.objArg = message
        EventBus.getDefault().post(xgEvent)
    }

    override fun onNotificationReceivedInApp(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?,
        openType: Int,
        openActivity: String?,
        openUrl: String?
    ) {
        // Unlike onNotification, non-family messages get no system notification here; only the
        // event is posted.
        val message = TBPushMessageBodyEntity()
        message.id = extraMap?.get("id")
        message.msgType = (extraMap?.get("msgType") ?: "-1").toInt()
        message.time = extraMap?.get("time")
        message.text = summary
        message.productId = extraMap?.get("productId")
        message.url = extraMap?.get("url")
        if (message.msgType == MESSAGE_FAMILY) {
            if (!TextUtils.isEmpty(message.id)) {
                showFamilyInvite(title, message)
            }
        }
        val xgEvent = XgEvent()
        xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE"
        xgEvent.objArg = message
        EventBus.getDefault().post(xgEvent)
    }

    override fun onNotificationClickedWithNoAction(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: String?
    ) {
    }

    override fun onNotificationOpened(
        context: Context?,
        title: String?,
        summary: String?,
        extraMap: MutableMap<String, String>?
    ) {
        val message = TBPushMessageBodyEntity()
        message.id = extraMap?.get("id")
        message.msgType = (extraMap?.get("msgType") ?: "-1").toInt()
        message.time = extraMap?.get("time")
        message.text = summary
        message.productId = extraMap?.get("productId")
        message.url = extraMap?.get("url")
        onNotificationClick(title, message)
    }

    override fun onNotificationRemoved(context: Context?, messageId: String?) {
    }

    private fun showFamilyInvite(title: String?, message: TBPushMessageBodyEntity) {
        // Does nothing silently if init() has not run.
        if (this::mContext.isInitialized) {
            val intent = Intent(mContext, MessageTransferActivity::class.java)
            // Required because mContext may not be an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra("PUSH_MESSAGE_TYPE", MESSAGE_FAMILY)
            intent.putExtra("PUSH_MESSAGE_TITLE", title)
            intent.putExtra("PUSH_MESSAGE", message)
            mContext.startActivity(intent)
        }
    }

    @Throws(ParseException::class)
    private fun showPushMessage(
        context: Context,
        title: String?,
        message: TBPushMessageBodyEntity
    ) {
        val intent = Intent(context, MessageTransferActivity::class.java)
        intent.putExtra("PUSH_MESSAGE", message)
        // Pre-increment gives codes 1, 2, 3 and so on. The same value is the notify id below, so
        // each push gets its own notification. FLAG_UPDATE_CURRENT only replaces extras if a code
        // repeats.
        val pi = PendingIntent.getActivity(
            context, ++requestCode, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // An empty time falls back to now. Otherwise the parsed time is shown as the
        // notification's "when".
        val time = if (!TextUtils.isEmpty(message.time)) {
            val date = sdf.parse(message.time)
            date.time
        } else {
            System.currentTimeMillis()
        }
        // Uses the push SDK's channel. The notification does not show on API 26+ unless that
        // channel exists.
        val chanId = TSmartPush.instance().channelId
        val builder = NotificationCompat.Builder(context, chanId)
            .setContentTitle(title)
            .setContentText(message.text)
            .setWhen(time)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentIntent(pi)
            .setFullScreenIntent(pi, true)
            .setAutoCancel(true)
        val notice = builder.build()
        mManager.notify(requestCode, notice)
    }

    override fun onNotificationClick(title: String?, message: TBPushMessageBodyEntity) {
        if (this::mContext.isInitialized) {
            // A family message with an empty id falls through to the generic transfer screen.
            if (message.msgType == MESSAGE_FAMILY && !TextUtils.isEmpty(message.id)) {// 家庭
                showFamilyInvite(title, message)
            } else {
                val intent = Intent(mContext, MessageTransferActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("PUSH_MESSAGE", message)
                mContext.startActivity(intent)
            }
        }
    }
}
