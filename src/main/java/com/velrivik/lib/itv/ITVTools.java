/*
 * Converts between the byte form of a list of data points and TBAttribute objects. getPoints reads
 * one header after another, decodes each value by its type code and returns the attributes in wire
 * order. parseHex and parseBase64 take the reverse path through encode and render the bytes as
 * lowercase hex or NO_WRAP Base64. Numbers travel big-endian, and encode works from each
 * attribute's text form.
 */
package com.velrivik.lib.itv;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地(局域网)数据点编解码: 每个数据点为 序号(1) | 类型(1) | 长度(2, 大端) | 值(长度字节, 大端)
 */
public class ITVTools {

    public static List<TBAttribute> getPoints(byte[] data) {
        List<TBAttribute> points = new ArrayList<>();
        if (data == null) {
            return points;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data);
        // Four bytes are the smallest header, so 1 to 3 trailing bytes are ignored. A value length
        // beyond what remains stops parsing and keeps the points already read. Example: 01 04 00
        // 04 00 00 00 2A gives index 1, INT, value 42.
        while (buffer.remaining() >= 4) {
            int index = buffer.get() & 0xFF;
            DataTypeEnum type = DataTypeEnum.getDataType(buffer.get() & 0xFF);
            int len = buffer.getShort() & 0xFFFF;
            if (len > buffer.remaining()) {
                break;
            }
            byte[] value = new byte[len];
            buffer.get(value);
            points.add(decode(index, type, value));
        }
        return points;
    }

    public static String parseHex(List<TBAttribute> points) {
        return Tools.bytesToHexString(encode(points));
    }

    public static String parseBase64(List<TBAttribute> points) {
        return Base64.encodeToString(encode(points), Base64.NO_WRAP);
    }

    private static TBAttribute decode(int index, DataTypeEnum type, byte[] v) {
        ByteBuffer b = ByteBuffer.wrap(v);
        switch (type) {
            case BYTE:
                // Values shorter than their type's width decode as zero instead of throwing.
                // Unsigned types are masked; INT becomes an unsigned Long through newIntAttribute.
                return TBAttribute.newByteAttribute(index, (short) (v.length > 0 ? v[0] & 0xFF : 0));
            case SIGNED_BYTE:
                return TBAttribute.newSignedByteAttribute(index, v.length > 0 ? v[0] : 0);
            case SHORT:
                return TBAttribute.newShortAttribute(index, v.length >= 2 ? b.getShort() & 0xFFFF : 0);
            case SIGNED_SHORT:
                return TBAttribute.newSignedShortAttribute(index, v.length >= 2 ? b.getShort() : 0);
            case INT:
                return TBAttribute.newIntAttribute(index, v.length >= 4 ? b.getInt() : 0);
            case SIGNED_INT:
                return TBAttribute.newSignedIntAttribute(index, v.length >= 4 ? b.getInt() : 0);
            case FLOAT:
                return TBAttribute.newFloatAttribute(index, v.length >= 4 ? b.getFloat() : 0f);
            case BYTE_ARRAY:
                return TBAttribute.newTBAttribute(index, DataTypeEnum.BYTE_ARRAY, Tools.bytesToHexString(v));
            case VARCHAR:
            default:
                return TBAttribute.newStringAttribute(index, new String(v, StandardCharsets.UTF_8));
        }
    }

    private static byte[] encode(List<TBAttribute> points) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (points == null) {
            return out.toByteArray();
        }
        for (TBAttribute p : points) {
            // The type byte written is the resolved enum value, so an unknown t is written as 7
            // and its value as UTF-8 text.
            DataTypeEnum type = DataTypeEnum.getDataType(p.getT());
            String s = p.getAsString();
            byte[] value;
            switch (type) {
                case BYTE:
                case SIGNED_BYTE:
                    // Narrowing casts keep the low bits, so 255 becomes byte FF and 65535 becomes
                    // short FF FF. Non-numeric text throws NumberFormatException.
                    value = new byte[]{(byte) Double.parseDouble(s)};
                    break;
                case SHORT:
                case SIGNED_SHORT:
                    value = ByteBuffer.allocate(2).putShort((short) Double.parseDouble(s)).array();
                    break;
                case INT:
                case SIGNED_INT:
                    // Going through long keeps unsigned values: 4294967295 becomes int -1, written
                    // as FF FF FF FF. A direct cast to int would clamp it to 2147483647.
                    value = ByteBuffer.allocate(4).putInt((int) (long) Double.parseDouble(s)).array();
                    break;
                case FLOAT:
                    value = ByteBuffer.allocate(4).putFloat(Float.parseFloat(s)).array();
                    break;
                case BYTE_ARRAY:
                    value = Tools.hexStringToBytes(s);
                    break;
                case VARCHAR:
                default:
                    value = s.getBytes(StandardCharsets.UTF_8);
                    break;
            }
            out.write(p.getI() & 0xFF);
            out.write(type.value & 0xFF);
            // The length takes two big-endian bytes, so a value must stay under 65536 bytes for
            // getPoints to read it back.
            out.write((value.length >> 8) & 0xFF);
            out.write(value.length & 0xFF);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }
}
