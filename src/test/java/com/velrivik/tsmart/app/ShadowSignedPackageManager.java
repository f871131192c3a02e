package com.velrivik.tsmart.app;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.security.cert.CertificateFactory;

/**
 * The host's package manager with the app signed, as an installed APK is (the SDK checks the app's signing
 * certificate when MyApp starts it); Robolectric installs the app unsigned. Registered in robolectric.properties.
 */
@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {
    /**
     * Adds a signing certificate only when signatures were asked for and Robolectric returned
     * none, so a signature a test installed itself is kept.
     */
    @Override
    @Implementation
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if (info.signatures == null && (flags & PackageManager.GET_SIGNATURES) != 0) {
            try {
                info.signatures = new Signature[]{new Signature(CertificateFactory.getInstance("X.509")
                        .generateCertificate(getClass().getResourceAsStream("/test-app-signing-cert.pem")).getEncoded())};
            } catch (Exception e) {
                // A missing or unreadable certificate resource fails the lookup rather than
                // returning the package unsigned.
                throw new IllegalStateException(e);
            }
        }
        return info;
    }
}
