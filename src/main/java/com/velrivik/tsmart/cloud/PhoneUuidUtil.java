/*
 * Produces a device identifier that stays the same across calls and caches an IMEI value, storing
 * both in a private SharedPreferences file named "tb_device_id" and in backup files so a value can
 * be recovered when preferences are empty. getDeviceUuid reads preferences first and falls back to
 * the backup files when WRITE_EXTERNAL_STORAGE is granted. It reuses a well-formed stored UUID;
 * otherwise it derives one from ANDROID_ID, the telephony device ID and the SIM serial, or from
 * ANDROID_ID alone, or picks a random UUID. Each path writes the chosen values back to preferences
 * and backup files before returning. The instance is a lazily created process-wide singleton
 * holding the first Context passed in.
 */
package com.velrivik.tsmart.cloud;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class PhoneUuidUtil {
    /**
     * Backup file name for the device UUID; backupDir places it on the external storage root.
     */
    private final static String DEVICE_UUID_FILE_NAME = ".deviceid.conf";
    /**
     * Backup file name for the IMEI; backupDir routes only this name to the app's private files
     * directory.
     */
    private final static String DEVICE_IMEI_FILE_NAME = ".imei.conf";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile PhoneUuidUtil mPhoneUuidUtil;
    /**
     * Set from the first getInstance call; later calls with another Context do not replace it.
     */
    private Context mContext;

    private PhoneUuidUtil(Context context) {
        mContext = context;
    }

    /**
     * The outer null check skips locking once the instance exists, and the inner check inside the
     * lock stops two racing threads from each constructing one.
     */
    public static PhoneUuidUtil getInstance(Context context) {
        if (mPhoneUuidUtil == null) {
            synchronized (PhoneUuidUtil.class) {
                if (mPhoneUuidUtil == null) {
                    mPhoneUuidUtil = new PhoneUuidUtil(context);
                }
            }
        }
        return mPhoneUuidUtil;
    }

    /**
     * Returns the UUID with hyphens stripped, e.g. "123e4567-e89b-12d3-a456-426614174000" becomes
     * "123e4567e89b12d3a456426614174000".
     */
    public String getDeviceUuid() {
        SharedPreferences sp = mContext.getSharedPreferences("tb_device_id", Context.MODE_PRIVATE);
        String deviceId = sp.getString("DEVICE_ID", null);
        String imei = sp.getString("IMEI", null);

        // The backup file is read only when preferences hold nothing; recoverFromSD yields null if
        // the file is absent.
        if (TextUtils.isEmpty(deviceId)) {
            if (checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                deviceId = recoverFromSD(DEVICE_UUID_FILE_NAME);
            }
        }

        if (TextUtils.isEmpty(imei)) {
            if (checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                imei = recoverFromSD(DEVICE_IMEI_FILE_NAME);
            }
        }


        // A recovered IMEI is written back to preferences and its backup file; saveToSD leaves an
        // existing file untouched.
        if (!TextUtils.isEmpty(imei)) {
            sp.edit().putString("IMEI", imei).commit();
            if (checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(imei, DEVICE_IMEI_FILE_NAME);
            }
        }

        UUID uuid;
        // Only a full 8-4-4-4-12 hex string is reused. recoverFromSD returns the whole file
        // content, so any extra characters fail this match and lead to regeneration.
        if (deviceId != null && deviceId.matches("[0-9a-fA-F]{8}(-[0-9a-fA-F]{4}){3}-[0-9a-fA-F]{12}")) {
            uuid = UUID.fromString(deviceId);
            sp.edit().putString("DEVICE_ID", uuid.toString()).commit();
            if (checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(uuid.toString(), DEVICE_UUID_FILE_NAME);
            }
        } else {
            final String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String imeiTmp = "";
            String simSerialTmp = "";
            try {
                // Device ID and SIM serial are read only with READ_PHONE_STATE granted; if a call
                // still throws SecurityException, simSerialTmp is reset to empty so the first
                // branch below is skipped.
                if (checkPermission(mContext, Permission.READ_PHONE_STATE)) {
                    @SuppressLint({"MissingPermission", "HardwareIds"})
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    @SuppressLint({"MissingPermission", "HardwareIds"})
                    String tmDevice = tm.getDeviceId();
                    imeiTmp = tmDevice;
                    @SuppressLint({"MissingPermission", "HardwareIds"})
                    String tmSerial = tm.getSimSerialNumber();
                    simSerialTmp = tmSerial;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
                simSerialTmp = "";
            }

            // The high 64 bits are the ANDROID_ID hash, and the low 64 bits hold the device ID
            // hash above the SIM serial hash. Masking with 0xffffffffL stops a negative serial
            // hash from sign-extending over the device ID half: device hash 1 and serial hash -1
            // give 0x00000001FFFFFFFF.
            if (!TextUtils.isEmpty(imeiTmp) && !TextUtils.isEmpty(simSerialTmp) && !imeiTmp.equals("000000000000000")) {
                uuid = new UUID(androidId.hashCode(),
                        ((long) imeiTmp.hashCode() << 32) | (simSerialTmp.hashCode() & 0xffffffffL));
            } else if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId) && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes());
            } else {
                uuid = UUID.randomUUID();
            }

            // The device ID just read is cached as the IMEI even when it did not feed the UUID.
            if (!TextUtils.isEmpty(imeiTmp)) {
                sp.edit().putString("IMEI", imeiTmp).commit();
                if (checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                    saveToSD(imeiTmp, DEVICE_IMEI_FILE_NAME);
                }
            }

            // Persisting here makes later calls take the reuse branch instead of regenerating.
            sp.edit().putString("DEVICE_ID", uuid.toString()).commit();
            if (checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(uuid.toString(), DEVICE_UUID_FILE_NAME);
            }
        }

        return uuid.toString().replace("-", "");
    }

    /** IMEI 只存在应用私有目录，不放共享存储 */
    private File backupDir(String fileName) {
        // Chooses the directory by file name: the IMEI name maps to getFilesDir, and every other
        // name maps to external storage.
        return DEVICE_IMEI_FILE_NAME.equals(fileName) ? mContext.getFilesDir() : Environment.getExternalStorageDirectory();
    }

    /**
     * Writes id as UTF-8 only if the file does not exist yet, so the first saved value is kept;
     * I/O errors are printed and swallowed.
     */
    private void saveToSD(String id, String fileName) {
        String filePath = backupDir(fileName).getAbsolutePath();
        File file = new File(filePath, fileName);
        if (!file.exists()) {
            OutputStreamWriter output;
            try {
                output = new OutputStreamWriter(
                        new FileOutputStream(file), "utf-8");
                try {
                    output.write(id);
                    output.flush();
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the whole file in 100-char chunks; returns null if the directory or file is missing or
     * any exception is thrown.
     */
    private String recoverFromSD(String fileName) {
        String id = null;
        try {
            String filePath = backupDir(fileName).getAbsolutePath();
            File dir = new File(filePath);
            File file = new File(dir, fileName);
            if (!dir.exists() || !file.exists()) {
                return null;
            }
            FileReader fileReader = new FileReader(file);
            StringBuilder sb = new StringBuilder();
            int index = 0;
            char[] tmp = new char[100];
            while ((index = fileReader.read(tmp)) > 0) {
                sb.append(tmp, 0, index);
            }
            fileReader.close();
            id = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Each constant name is appended to "android.permission." by checkPermission, so it must spell
     * the platform permission exactly.
     */
    private enum Permission {
        READ_PHONE_STATE,
        WRITE_EXTERNAL_STORAGE,
    }

    /**
     * checkCallingOrSelfPermission is granted if either this app or the current IPC caller holds
     * the permission.
     */
    private boolean checkPermission(Context context, Permission permName) {
        return context.checkCallingOrSelfPermission("android.permission." + permName.toString()) == PackageManager.PERMISSION_GRANTED;
    }
}
