package com.velrivik.tsmart.interfaces;

/**
 * MQTT初始化参数
 */
public class InitOptions {
    /*是否使用TLS*/
    public boolean useTLS = true;
    /*连接超时(秒), 小于10按10*/
    public int connectTimeout = 10;
    public boolean cleanSession = true;
    /*发送间隔(毫秒)*/
    public int sendDelay = 0;
    /*心跳间隔(秒)*/
    public int aliveIntervalTimeout = 60;
    /*为空时用 TSmartEnvironment 的MQTT地址*/
    public String mqttHost;
    public String mqttPort;
}
