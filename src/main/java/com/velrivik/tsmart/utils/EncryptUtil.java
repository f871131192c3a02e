/*
 * Encrypts data with AES in ECB mode with PKCS5 padding. init checks early that the platform
 * provides that cipher. Both methods wrap any failure in IllegalStateException.
 */
package com.velrivik.tsmart.utils;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128/ECB/PKCS5Padding; 密钥为 key 的前16字节(不足补0)
 */
public class EncryptUtil {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private EncryptUtil() {
    }

    /**
     * 检查当前平台支持所用算法
     */
    public static void init() {
        try {
            Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] encrypt(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // The output length is the data length rounded up to the next multiple of 16, plus a
            // full block when it is already a multiple: 10 bytes give 16, and 16 give 32.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, 16), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
