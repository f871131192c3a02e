/*
 * Declares the callback that reports a tapped push notification with its title and message body.
 */
package com.velrivik.messagecenter.views

import com.velrivik.messagecenter.entity.TBPushMessageBodyEntity

interface ITopPushClickListener {
    /**
     * 通知被点击时回调
     * */
    fun onNotificationClick(title: String?, message: TBPushMessageBodyEntity)
}
