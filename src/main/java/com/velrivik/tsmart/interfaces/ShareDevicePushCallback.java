/*
 * Receives a device-share push as an MqttResponse wrapping a ShareMessage.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.MqttResponse;
import com.velrivik.tsmart.entity.ShareMessage;

public interface ShareDevicePushCallback {
    void onShareDevicePush(MqttResponse<ShareMessage> response);
}
