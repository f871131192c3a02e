/*
 * When the home page opens, posts an EventBus XgEvent carrying a fixed action string; whatever
 * subscribes to that action runs the unread-message check.
 */
package com.velrivik.tsmart.app.vm

import com.velrivik.base.BaseViewModel
import com.velrivik.lib.rn.been.XgEvent
import org.greenrobot.eventbus.EventBus

class HomePageViewModel : BaseViewModel() {

    /**
     * 进入首页时查询一次是否有未读消息(由PushManager查询并通知首页红点)
     */
    fun init() {
        val xgEvent = XgEvent()
        xgEvent.action = "com.velrivik.tsmart.base.TAG_FOR_NEW_MESSAGE"
        EventBus.getDefault().post(xgEvent)
    }
}
