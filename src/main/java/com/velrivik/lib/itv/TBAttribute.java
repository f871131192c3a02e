/*
 * Represents one data point and normalises it on creation. Each factory funnels into create, which
 * sets the index, type code, byte length and a value whose Java type follows the data type.
 * Unsigned types store masked Integer or Long values, signed ones keep the sign, FLOAT stores a
 * Float, and VARCHAR and BYTE_ARRAY store strings. getAsString gives the text form that
 * ITVTools.encode parses back into bytes.
 */
package com.velrivik.lib.itv;

import java.io.Serializable;

/**
 * 数据点: i 序号, t 类型 ({@link DataTypeEnum}), len 值的字节长度, v 值, n 名称
 */
public class TBAttribute implements Serializable {
    private int i;
    private int t;
    private int len;
    private Object v;
    private String n;

    /**
     * Private, so instances come from the factories, or from newTBAttribute() with every field at
     * its default.
     */
    private TBAttribute() {
    }

    public static TBAttribute newTBAttribute() {
        return new TBAttribute();
    }

    /**
     * @param value 值的文本形式 (数字类型按十进制, BYTE_ARRAY 按十六进制)
     */
    public static TBAttribute newTBAttribute(int index, DataTypeEnum type, String value) {
        // Text is parsed to long and then narrowed by the chosen factory. For BYTE, "256" becomes
        // short 256 and is masked to 0.
        switch (type) {
            case BYTE:
                return newByteAttribute(index, (short) parseLong(value));
            case SIGNED_BYTE:
                return newSignedByteAttribute(index, (byte) parseLong(value));
            case SHORT:
                return newShortAttribute(index, (int) parseLong(value));
            case SIGNED_SHORT:
                return newSignedShortAttribute(index, (short) parseLong(value));
            case INT:
                // INT stores the parsed long as it is, without newIntAttribute, so "-1" stays -1.
                return create(index, DataTypeEnum.INT, 4, parseLong(value));
            case SIGNED_INT:
                return newSignedIntAttribute(index, (int) parseLong(value));
            case FLOAT:
                return newFloatAttribute(index, value == null || value.isEmpty() ? 0f : Float.parseFloat(value.trim()));
            case BYTE_ARRAY:
                // The length is half the hex string's character count. A null value gives length 0
                // and an empty string.
                return create(index, DataTypeEnum.BYTE_ARRAY, value == null ? 0 : value.length() / 2, value == null ? "" : value);
            case VARCHAR:
            default:
                return newStringAttribute(index, value);
        }
    }

    public static TBAttribute newTBAttribute(String index, DataTypeEnum type, String value) {
        return newTBAttribute((int) parseLong(index), type, value);
    }

    public static TBAttribute newStringAttribute(int index, String value) {
        String v = value == null ? "" : value;
        // len counts UTF-8 bytes, not characters, so two 3-byte characters give len 6.
        return create(index, DataTypeEnum.VARCHAR, v.getBytes(java.nio.charset.StandardCharsets.UTF_8).length, v);
    }

    public static TBAttribute newByteAttribute(int index, short value) {
        return create(index, DataTypeEnum.BYTE, 1, value & 0xFF);
    }

    public static TBAttribute newSignedByteAttribute(int index, byte value) {
        return create(index, DataTypeEnum.SIGNED_BYTE, 1, (int) value);
    }

    public static TBAttribute newShortAttribute(int index, int value) {
        return create(index, DataTypeEnum.SHORT, 2, value & 0xFFFF);
    }

    public static TBAttribute newSignedShortAttribute(int index, short value) {
        return create(index, DataTypeEnum.SIGNED_SHORT, 2, (int) value);
    }

    public static TBAttribute newIntAttribute(int index, int value) {
        // Masking with a long keeps the bits as an unsigned value: -1 becomes 4294967295.
        return create(index, DataTypeEnum.INT, 4, value & 0xFFFFFFFFL);
    }

    public static TBAttribute newSignedIntAttribute(int index, int value) {
        return create(index, DataTypeEnum.SIGNED_INT, 4, value);
    }

    public static TBAttribute newFloatAttribute(int index, float value) {
        return create(index, DataTypeEnum.FLOAT, 4, value);
    }

    private static TBAttribute create(int index, DataTypeEnum type, int len, Object value) {
        TBAttribute attribute = new TBAttribute();
        attribute.i = index;
        attribute.t = type.value;
        attribute.len = len;
        attribute.v = value;
        return attribute;
    }

    /**
     * Blank or null text gives 0. Text with a dot is truncated toward zero through double, so
     * "3.7" gives 3 and "-1.5" gives -1. Other non-numeric text throws NumberFormatException.
     */
    private static long parseLong(String value) {
        if (value == null || value.trim().isEmpty()) {
            return 0;
        }
        String s = value.trim();
        if (s.contains(".")) {
            return (long) Double.parseDouble(s);
        }
        return Long.parseLong(s);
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

    /**
     * 值的文本形式; 整数不带小数点
     */
    public String getAsString() {
        // A Double held for a non-FLOAT type, such as 5.0 set through setV with t 4, prints as 5,
        // so encode parses a whole number. FLOAT values keep their decimal form.
        if (v == null) {
            return "";
        }
        if (v instanceof Double && t != DataTypeEnum.FLOAT.value) {
            return String.valueOf(((Double) v).longValue());
        }
        return String.valueOf(v);
    }

    @Override
    public String toString() {
        return "{i=" + i + ", t=" + t + ", len=" + len + ", v=" + v + ", n=" + n + "}";
    }
}
