package com.velrivik.lib.mqtt;

public interface MqttSendCallback {
    /**
     * 发送结束; {@link MqttCommand#getResult()}: 0 成功, 2 未连接, 262 参数错误, 其它为 Paho 的原因码
     */
    void onSendComplete(MqttCommand command);
}
