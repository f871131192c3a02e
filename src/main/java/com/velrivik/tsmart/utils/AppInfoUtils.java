/*
 * Computes a lowercase hex digest of an installed package's first signing certificate with a named
 * MessageDigest algorithm. An unknown package, no signatures or an unsupported algorithm all yield
 * an empty string.
 */
package com.velrivik.tsmart.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

public class AppInfoUtils {
    private AppInfoUtils() {
    }

    /**
     * 应用签名证书的摘要
     *
     * @param algorithm 摘要算法, 如 "SHA1", "MD5", "SHA256"
     * @return 小写十六进制(无分隔符); 取不到时返回 ""
     */
    public static String getSingInfo(Context context, String packageName, String algorithm) {
        Signature[] signatures = getSignatures(context, packageName);
        if (signatures == null || signatures.length == 0) {
            return "";
        }
        try {
            // Only signatures[0] is hashed, even when the package has several.
            byte[] digest = MessageDigest.getInstance(algorithm).digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // b & 0xFF gives 0 to 255, and %02x pads to two digits. For example, byte -1
                // prints as ff and 10 prints as 0a.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("PackageManagerGetSignatures")
    static Signature[] getSignatures(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
