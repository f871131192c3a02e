/*
 * Receives a warning push as an MqttResponse wrapping a WarningMessage.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.MqttResponse;
import com.velrivik.tsmart.entity.WarningMessage;

public interface WarningPushCallback {
    void onWarningPush(MqttResponse<WarningMessage> response);
}
