package com.velrivik.lib.itv;

/**
 * 数据点类型
 */
public enum DataTypeEnum {
    VARCHAR(0), BYTE_ARRAY(1), BYTE(2), SIGNED_BYTE(3), SHORT(4), SIGNED_SHORT(5), INT(6), SIGNED_INT(7), FLOAT(8);

    public final int value;

    DataTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * @return 对应的类型; 未知值返回 VARCHAR
     */
    public static DataTypeEnum getDataType(int value) {
        for (DataTypeEnum type : values()) {
            if (type.value == value) return type;
        }
        return VARCHAR;
    }
}
