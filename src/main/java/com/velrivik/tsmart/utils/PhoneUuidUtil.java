/*
 * Produces a device identifier as 32 hex characters and keeps it in the private preferences file
 * "tb_device_id" and, when storage permission is granted, in backup files. getDeviceUuid reads the
 * stored UUID and IMEI from preferences, falls back to the backup files when they are empty, and
 * derives a new UUID only when no well-formed one is found. A new UUID comes from telephony
 * identifiers, else from the Android ID, else from a random UUID. Each value found or made is
 * written back to preferences and backups, so later calls return the same result.
 */
package com.velrivik.tsmart.utils;

import android.content.Context;
import android.content.SharedPreferences;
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
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static PhoneUuidUtil mPhoneUuidUtil;
    private final static String DEVICE_UUID_FILE_NAME = ".deviceid.conf";
    private final static String DEVICE_IMEI_FILE_NAME = ".imei.conf";
    /**
     * The constant names are appended to "android.permission." in checkPermission, so they must
     * match platform permission names exactly.
     */
    private enum Permission {
        READ_PHONE_STATE,
        WRITE_EXTERNAL_STORAGE
    }
    private Context mContext;
    private PhoneUuidUtil(Context context){
        mContext = context;
    }
    /**
     * The context from the first call is kept for the life of the process; context arguments
     * passed on later calls are ignored.
     */
    public static PhoneUuidUtil getInstance(Context context){
        if(mPhoneUuidUtil == null) {
            synchronized (PhoneUuidUtil.class) {
                if(mPhoneUuidUtil == null) {
                    mPhoneUuidUtil = new PhoneUuidUtil(context);
                }
            }
        }
        return mPhoneUuidUtil;
    }

    public String getDeviceUuid() {
        SharedPreferences tb_uuid_device_preferences = mContext.getSharedPreferences("tb_device_id", Context.MODE_PRIVATE);
        String uuid = tb_uuid_device_preferences.getString("DEVICE_ID", null);
        String phone_imei = tb_uuid_device_preferences.getString("IMEI", null);

        // Backups are read only when the preference is empty, and both reads require
        // WRITE_EXTERNAL_STORAGE, even the IMEI backup that lives in internal storage.
        if(TextUtils.isEmpty(uuid) && checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
            uuid = recoverFromSD(DEVICE_UUID_FILE_NAME);
        }

        if(TextUtils.isEmpty(phone_imei) && checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
            phone_imei = recoverFromSD(DEVICE_IMEI_FILE_NAME);
        }

        // An IMEI from either source is written back, which repopulates preferences after a
        // recovery from backup.
        if(!TextUtils.isEmpty(phone_imei)) {
            tb_uuid_device_preferences.edit().putString("IMEI", phone_imei).commit();
            if (checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(phone_imei, DEVICE_IMEI_FILE_NAME);
            }
        }

        UUID deviceUuid;
        // Accepts only the 8-4-4-4-12 hex layout; a missing, empty or malformed value goes to the
        // else branch and a new UUID is derived.
        if(uuid != null && uuid.matches("[0-9a-fA-F]{8}-([0-9a-fA-F]{4}-){3}[0-9a-fA-F]{12}")) {
            // 优先使用之前本地保存的备份(空的或已损坏的备份不用)
            deviceUuid = UUID.fromString(uuid);

            // UUID.toString() is lowercase, so a stored value with uppercase hex is rewritten in
            // lowercase form.
            tb_uuid_device_preferences.edit().putString("DEVICE_ID", deviceUuid.toString()).commit();
            if(checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(deviceUuid.toString(), DEVICE_UUID_FILE_NAME);
            }
        }
        else {
            final String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            String deviceId = "";
            String serialId = "";
            // deviceId and serialId stay empty without READ_PHONE_STATE or when the telephony
            // calls throw SecurityException, which leads to the Android ID or random branch.
            try {
                if (checkPermission(mContext, Permission.READ_PHONE_STATE)) {
                    TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                    deviceId = tm.getDeviceId();
                    serialId = tm.getSimSerialNumber();
                }
            } catch (SecurityException e1) {
                e1.printStackTrace();
            }
            //需要有READ_PHONE_STATE权限
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(serialId)
                && (!deviceId.equals("000000000000000"))) {
                // The high 64 bits are the sign-extended Android ID hash; the low 64 bits hold the
                // device ID hash in the top half and the serial hash in the bottom half. The
                // 0xFFFFFFFFL mask stops sign extension: a serial hash of -1 gives
                // 0x00000000FFFFFFFF instead of setting all 64 bits and wiping out the device ID
                // part.
                deviceUuid = new UUID(androidId.hashCode(),
                        ((long) deviceId.hashCode() << 32) | (serialId.hashCode() & 0xFFFFFFFFL));
            } else if (!TextUtils.isEmpty(androidId) && !"9774d56d682e549c".equals(androidId) && Build.VERSION.SDK_INT <= 26) {
                // A name-based UUID, so the same Android ID always yields the same UUID.
                deviceUuid = UUID.nameUUIDFromBytes(androidId.getBytes());
            } else {
                // A random UUID stays the same across calls only through the preference and backup
                // writes below.
                deviceUuid = UUID.randomUUID();
            }

            // The telephony device ID is stored as the IMEI whichever branch produced the UUID.
            if(!TextUtils.isEmpty(deviceId)) {
                tb_uuid_device_preferences.edit().putString("IMEI", deviceId).commit();
                if (checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                    saveToSD(deviceId, DEVICE_IMEI_FILE_NAME);
                }
            }

            tb_uuid_device_preferences.edit().putString("DEVICE_ID", deviceUuid.toString()).commit();
            if(checkPermission(mContext, Permission.WRITE_EXTERNAL_STORAGE)) {
                saveToSD(deviceUuid.toString(), DEVICE_UUID_FILE_NAME);
            }
        }

        // Dropping the four dashes turns the 36-character form into 32 hex characters.
        return deviceUuid.toString().replace("-","");
    }

    /** IMEI 只存在应用私有目录，不放共享存储 */
    private File backupDir(String filename) {
        // The IMEI backup goes to the app's internal files directory and the UUID backup to the
        // root of external storage.
        return DEVICE_IMEI_FILE_NAME.equals(filename) ? mContext.getFilesDir() : Environment.getExternalStorageDirectory();
    }

    /**
     * Writes only when the file does not exist yet, so an existing backup keeps its first
     * contents; write errors are printed and otherwise ignored.
     */
    private void saveToSD(String str, String filename) {
        String storagePath = backupDir(filename).getAbsolutePath();
        File file = new File(storagePath, filename);

        if(!file.exists()) {
            OutputStreamWriter stream;
            try {
                stream = new OutputStreamWriter(new FileOutputStream(file), "utf-8");
                try {
                    stream.write(str);
                    stream.flush();
                    stream.close();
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
     * Returns the whole file text, or null when the directory or file is absent or any exception
     * occurs while reading.
     */
    private String recoverFromSD(String filename) {
        String result;
        try {
            String storagePath = backupDir(filename).getAbsolutePath();
            File f = new File(storagePath);
            File file = new File(f, filename);

            if (f.exists() && file.exists()) {
                FileReader fr = new FileReader(file);
                StringBuilder sb = new StringBuilder();
                char[] buffer = new char[100];
                int len;
                // Reads up to 100 characters per pass and stops when read returns -1 at end of
                // file.
                while ((len = fr.read(buffer)) > 0) {
                    sb.append(buffer, 0, len);
                }
                fr.close();
                result = sb.toString();
            } else {
                result = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    private boolean checkPermission(Context context, Permission permission) {
        // 0 is PackageManager.PERMISSION_GRANTED, so this is true only when the caller or this app
        // holds the permission.
        return context.checkCallingOrSelfPermission("android.permission." + permission.toString()) == 0;
    }
}
