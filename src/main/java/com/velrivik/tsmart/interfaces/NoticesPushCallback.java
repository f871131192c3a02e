/*
 * Receives a notice push delivered as an MqttResponse wrapping a NoticeMessage.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.MqttResponse;
import com.velrivik.tsmart.entity.NoticeMessage;

public interface NoticesPushCallback {
    void onNoticesPush(MqttResponse<NoticeMessage> response);
}
