/*
 * Hex conversion, plus big-endian reads of 2- and 4-byte values from a byte array.
 */
package com.velrivik.lib.itv;

/**
 * 字节工具
 */
public class Tools {

    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        // Spaces are removed and an odd length gets a leading zero: "abc" becomes "0abc", then
        // bytes 0A BC. A non-hex character makes parseInt throw.
        String s = hex.trim().replace(" ", "");
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] out = new byte[s.length() / 2];
        for (int k = 0; k < out.length; k++) {
            out[k] = (byte) Integer.parseInt(s.substring(2 * k, 2 * k + 2), 16);
        }
        return out;
    }

    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Lowercase, two digits per byte.
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }

    /** 大端 4 字节浮点 */
    public static float getFloat(byte[] bytes, int offset) {
        return Float.intBitsToFloat(bytesToInt(bytes, offset));
    }

    /** 大端 2 字节无符号整数 */
    public static int bytesToUnsignedShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    /** 大端 4 字节整数 */
    public static int bytesToInt(byte[] bytes, int offset) {
        // offset+3 must lie inside the array, or ArrayIndexOutOfBoundsException is thrown. Bytes
        // 00 00 01 00 give 256.
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }
}
