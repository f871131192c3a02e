package com.velrivik.tsmart.entity;

import com.velrivik.lib.itv.TBAttribute;

import java.util.List;

/**
 * 下发的数据点: {"mac": extAddr, "cmd": 99, "command": [{i,t,len,v,n}]}
 */
public class MqttData {
    public String mac;
    public int cmd = 99;
    public List<TBAttribute> command;

    @Override
    public String toString() {
        return "MqttData{mac='" + mac + "', cmd=" + cmd + ", command=" + command + '}';
    }
}
