/*
 * Gives PhoneUuidUtil an Android id, an IMEI, a SIM serial and an empty backup file on shared
 * storage, then asks it for the id. It checks the id's form and that no file on shared storage
 * holds the IMEI.
 */
package com.velrivik.tsmart.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The phone's id: kept in the app's preferences, backed up on shared storage to outlive a reinstall.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneUuidUtilTest {

    @Test
    public void emptyBackupGivesANewIdAndTheImeiStaysOffSharedStorage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted, so the util may read the phone state and write to shared
        // storage.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c41d07b5e16");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("861234567890123");
        shadowOf(tm).setSimSerialNumber("89860012345678901234");
        File shared = Environment.getExternalStorageDirectory();
        shared.mkdirs();
        // The empty backup file holds no id to reuse.
        assertTrue(new File(shared, ".deviceid.conf").createNewFile()); // an empty backup

        // The id must be 32 lowercase hex characters.
        assertTrue(PhoneUuidUtil.getInstance(app).getDeviceUuid().matches("[0-9a-f]{32}"));
        // Every file on shared storage, the backup included, is read as UTF-8 and must not contain
        // the IMEI set above.
        for (File f : shared.listFiles()) {
            assertFalse(f.getName(), new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains("861234567890123"));
        }
    }
}
