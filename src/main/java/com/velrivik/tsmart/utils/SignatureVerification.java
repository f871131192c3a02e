/*
 * Checks the signatures of the calling context's own package: missing ones give 1, and each one
 * must parse as an X.509 certificate.
 */
package com.velrivik.tsmart.utils;

import android.content.Context;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;

/**
 * 应用签名检查(Java实现): 调用方应用必须已签名, 且其签名是可解析的 X.509 证书。
 *
 * @return 0 通过; 1 取不到应用的签名(未安装或未签名); 2 签名不是有效证书
 */
public class SignatureVerification {

    public int checkSignature(Context context) {
        Signature[] signatures = AppInfoUtils.getSignatures(context, context.getPackageName());
        if (signatures == null || signatures.length == 0) {
            return 1;
        }
        try {
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            for (Signature signature : signatures) {
                // The parsed certificate is discarded; only whether parsing succeeds matters, and
                // the first failure jumps to the catch.
                factory.generateCertificate(new ByteArrayInputStream(signature.toByteArray()));
            }
        } catch (Exception e) {
            return 2;
        }
        return 0;
    }
}
