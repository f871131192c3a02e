package com.velrivik.lib.ble.util;

import com.velrivik.lib.ble.entity.ParsedUuid;

import java.util.Arrays;
import java.util.Locale;

/**
 * BLE广播包工具
 */
public class BleBaseUtil {
    private static final int TYPE_SERVICE_DATA = 0x16;
    private static final int TYPE_MANUFACTURER = 0xFF;

    private BleBaseUtil() {
    }

    /**
     * 解析广播包(长度|类型|内容 的序列)
     */
    public static ParsedUuid parseData(byte[] scanRecord) {
        ParsedUuid parsed = new ParsedUuid();
        if (scanRecord == null) return parsed;
        int pos = 0;
        while (pos < scanRecord.length) {
            int length = scanRecord[pos] & 0xFF;
            if (length == 0 || pos + 1 + length > scanRecord.length) break;
            int type = scanRecord[pos + 1] & 0xFF;
            byte[] content = Arrays.copyOfRange(scanRecord, pos + 2, pos + 1 + length);
            if (type == TYPE_MANUFACTURER) {
                parsed.setManufacturer(content);
            } else if (type == TYPE_SERVICE_DATA) {
                parsed.setServiceData(content);
            }
            pos += 1 + length;
        }
        return parsed;
    }

    public static String bytes2HexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format(Locale.ROOT, "%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
