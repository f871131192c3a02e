/*
 * Cloud device contract used by lookups and MQTT handling. It covers identity (product, uid, id,
 * ext address, key, uuid, unicast address), online state, and two notifyDataPointUpdate forms that
 * take points keyed by name or as a list.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.lib.itv.TBAttribute;

import java.util.List;
import java.util.Map;

/**
 * 云端设备
 */
public interface ITBDevice {
    String getProductId();

    String getDeviceUid();

    String getDeviceId();

    String getExtAddr();

    String getDeviceKey();

    String getDeviceUuid();

    int getUnicastAddr();

    boolean isMeshOnline();

    int getDeviceType();

    String getDeviceName();

    boolean isOnline();

    void setOnline(boolean online);

    String getCompanyId();

    void notifyDataPointUpdate(Map<String, TBAttribute> devStatus);

    void notifyDataPointUpdate(List<TBAttribute> list);
}
