/*
 * Splits a BLE advertising record into service-data and manufacturer-data payloads and formats
 * bytes as uppercase hex.
 */
package com.velrivik.lib.ble.util;

import com.velrivik.lib.ble.entity.ParsedUuid;

import java.util.Arrays;

public class BleBaseUtil {

    /**
     * 解析广播包 (长度 | 类型 | 数据 ... 的 AD 结构)
     */
    public static ParsedUuid parseData(byte[] scanRecord) {
        ParsedUuid parsed = new ParsedUuid();
        if (scanRecord == null) {
            return parsed;
        }
        int offset = 0;
        // Each structure is length, type, data, where the length counts the type byte plus the
        // data; the loop needs two bytes left to read both. Example: 05 16 AA BB 01 02 gives type
        // 0x16, start 2 and end 6, so service data is 01 02. Offset then becomes 6 and the loop
        // stops. A later structure of the same type overwrites an earlier one.
        while (offset < scanRecord.length - 1) {
            int len = scanRecord[offset] & 0xFF;
            // A zero length marks the padding after the last structure.
            if (len == 0) {
                break;
            }
            int type = scanRecord[offset + 1] & 0xFF;
            int start = offset + 2;
            int end = Math.min(offset + 1 + len, scanRecord.length);
            if (start + 2 <= end) {
                if (type == 0x16) {
                    parsed.setServiceData(Arrays.copyOfRange(scanRecord, start + 2, end));
                } else if (type == 0xFF) {
                    parsed.setManufacturer(Arrays.copyOfRange(scanRecord, start + 2, end));
                }
            }
            offset += len + 1;
        }
        return parsed;
    }

    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
