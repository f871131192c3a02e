package com.velrivik.lib.itv;

/**
 * 数据点: i 序号, t 类型({@link DataTypeEnum#value}), len 长度, v 值, n 名称
 */
public class TBAttribute {
    private int i;
    private int t;
    private int len;
    private Object v;
    private String n;

    public static TBAttribute newTBAttribute() {
        return new TBAttribute();
    }

    public static TBAttribute newTBAttribute(int index, DataTypeEnum type, String value) {
        TBAttribute attribute = new TBAttribute();
        attribute.i = index;
        attribute.t = type.value;
        attribute.v = value;
        attribute.len = value == null ? 0 : value.length();
        return attribute;
    }

    public int getI() {
        return i;
    }

    public void setI(int i) {
        this.i = i;
    }

    public int getT() {
        return t;
    }

    public void setT(int t) {
        this.t = t;
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public Object getV() {
        return v;
    }

    public void setV(Object v) {
        this.v = v;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getAsString() {
        return v == null ? "" : String.valueOf(v);
    }

    @Override
    public String toString() {
        return "{i=" + i + ", t=" + t + ", len=" + len + ", v=" + v + ", n=" + n + '}';
    }
}
