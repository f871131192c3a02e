/*
 * Holds one reported device attribute: its raw value kept as a String and a numeric type code that
 * Gson reads from the JSON key pointType. The getAs* methods reinterpret that string. getAsNumber
 * looks up the type code through DataTypeEnum and dispatches to one of the older width-specific
 * parsers. Each numeric parser returns 0 instead of throwing when the value is null, empty or
 * unparsable.
 */
package com.velrivik.tsmart.cloud.entity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.velrivik.lib.itv.DataTypeEnum;
import com.velrivik.lib.itv.Tools;

import java.io.Serializable;

public class TBAttributeRec implements Serializable {

    /**
     * Fixed serialization id; changing it makes previously serialized records fail to deserialize.
     */
    public static final long serialVersionUID = 0x20000060;
    private String id;            //主键ID
    private String deviceId;      //设备ID
    private int pointIndex;     //属性ID,设备上的属性标识ID
    private String pointName;     //属性名称
    private String productId;     //产品id
    private String uid;           //产品uid
    private String value;         //属性值
    /**
     * Gson fills this field from the JSON key pointType, while the Java name and getType/setType
     * stay as type.
     */
    @SerializedName("pointType")
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPointIndex() {
        return pointIndex;
    }

    public void setPointIndex(int pointIndex) {
        this.pointIndex = pointIndex;
    }

    public String getPointName() {
        return pointName;
    }

    public void setPointName(String pointName) {
        this.pointName = pointName;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Deprecated 请使用{@link #getAsNumber()}
     */
    @Deprecated
    public byte getAsSignedByte() {
        // TextUtils.isEmpty also returns true for null, so an absent value reads as 0.
        // Byte.parseByte accepts only -128..127, so "200" prints a stack trace and returns 0.
        if (value == null || TextUtils.isEmpty(value)) {
            return 0;
        }
        byte result = 0;
        try {
            result = Byte.parseByte(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deprecated 请使用{@link #getAsNumber()}
     */
    @Deprecated
    public int getAsUnsignedByte() {
        // Parses the value as a full int with no range check, so "200" yields 200 and "-1" yields
        // -1.
        return getAsSignedInt();
    }

    /**
     * Deprecated 请使用{@link #getAsNumber()}
     */
    @Deprecated
    public short getAsSignedShort() {
        if (value == null || TextUtils.isEmpty(value)) {
            return 0;
        }
        short result = 0;
        try {
            result = Short.parseShort(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deprecated 请使用{@link #getAsNumber()}
     */
    @Deprecated
    public int getAsUnsignedShort() {
        // Uses the same int parse as the unsigned-byte variant, so "65535" yields 65535.
        return getAsSignedInt();
    }

    /**
     * Deprecated 请使用{@link #getAsNumber()}
     */
    @Deprecated
    public int getAsSignedInt() {
        if (value == null || TextUtils.isEmpty(value)) {
            return 0;
        }
        int result = 0;
        try {
            // Text outside the int range, such as "3000000000", fails to parse and gives 0.
            result = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Deprecated 请使用{@link #getAsNumber()}
     */
    @Deprecated
    public long getAsUnsignedInt() {
        if (value == null || TextUtils.isEmpty(value)) {
            return 0;
        }
        long result = 0;
        try {
            // Parsing as long lets an unsigned 32-bit value such as "4294967295" fit. Negative
            // text is accepted as well.
            result = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Maps the stored type code to a parser and widens the result to long; any enum constant
     * outside the six cases leaves the result at 0. Example: SIGNED_BYTE with "-5" gives -5, while
     * BYTE with "255" goes through getAsUnsignedByte and gives 255.
     */
    public long getAsNumber() {
        long result = 0;
        switch (DataTypeEnum.getDataType(getType())) {
            case BYTE:
                result = getAsUnsignedByte();
                break;
            case SIGNED_BYTE:
                result = getAsSignedByte();
                break;
            case SHORT:
                result = getAsUnsignedShort();
                break;
            case SIGNED_SHORT:
                result = getAsSignedShort();
                break;
            case INT:
                result = getAsUnsignedInt();
                break;
            case SIGNED_INT:
                result = getAsSignedInt();
                break;
        }
        return result;
    }

    public String getAsString() {
        return value == null ? "" : value;
    }

    public float getAsFloat() {
        // Unparsable text such as "abc" prints a stack trace and returns 0f.
        if (value == null || TextUtils.isEmpty(value)){
            return 0f;
        }
        float result = 0f;
        try {
            result = Float.parseFloat(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * A null value gives an empty array. Otherwise the text is handed to Tools.hexStringToBytes as
     * hexadecimal.
     */
    public byte[] getAsByeArray() {
        byte[] result = new byte[0];
        if (value != null) {
            result = Tools.hexStringToBytes(value);
        }
        return result;
    }

    @Override
    public String toString() {
        // Prints only the point's index, name, value and type; id, deviceId, productId and uid are
        // left out.
        return "{ " +
                " pointIndex=" + pointIndex +
                ", pointName='" + pointName + '\'' +
                ", value='" + value + '\'' +
                ", type=" + type +
                '}';
    }
}
