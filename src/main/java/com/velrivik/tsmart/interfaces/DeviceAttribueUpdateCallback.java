/*
 * Listener for data-point updates that receives the whole MQTT envelope with a list of per-device
 * reports.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.MqttDataRec;
import com.velrivik.tsmart.entity.MqttResponse;

import java.util.List;

public interface DeviceAttribueUpdateCallback {
    void onDeviceAttributeUpdate(MqttResponse<List<MqttDataRec>> response);
}
