/*
 * Maps the numeric type codes used in the byte format and in TBAttribute.t to named types.
 */
package com.velrivik.lib.itv;

/**
 * 数据点数据类型 (data-point value types; the server's DataPointEntity.dataType uses the same numbers, 6 = decimal)
 */
public enum DataTypeEnum {
    BYTE(0),
    SIGNED_BYTE(1),
    SHORT(2),
    SIGNED_SHORT(3),
    INT(4),
    SIGNED_INT(5),
    FLOAT(6),
    VARCHAR(7),
    BYTE_ARRAY(8);

    public final int value;

    DataTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Linear search over the constants. An unknown code such as 9 falls back to VARCHAR, so its
     * value is handled as text.
     */
    public static DataTypeEnum getDataType(int value) {
        for (DataTypeEnum type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return VARCHAR;
    }
}
