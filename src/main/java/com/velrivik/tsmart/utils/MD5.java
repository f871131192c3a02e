/*
 * Hashes the UTF-8 bytes of a string with MD5 and hex-encodes the 16-byte digest.
 */
package com.velrivik.tsmart.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    private MD5() {
    }

    /**
     * @return 32位小写十六进制MD5; 输入为null时返回null
     */
    public static String encryptMD5(String text) {
        if (text == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                // Masking with 0xFF widens a negative byte such as -1 to 255, so it prints as ff
                // with no sign.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
