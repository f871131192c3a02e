package com.velrivik.tsmart.entity;

import com.velrivik.lib.itv.TBAttribute;

import java.util.Map;

/**
 * 上报的数据点: {"mac": extAddr, "cmd": n, "command": {"name": {i,t,len,v,n}}}
 */
public class MqttDataRec {
    public String mac;
    public int cmd;
    public Map<String, TBAttribute> command;

    @Override
    public String toString() {
        return "MqttDataRec{mac='" + mac + "', cmd=" + cmd + ", command=" + command + '}';
    }
}
