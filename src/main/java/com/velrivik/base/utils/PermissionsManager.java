/*
 * Wraps Android runtime permission requests for a single Activity or androidx Fragment.
 * requestPermissions drops the permissions that are already granted, asks the system for the rest
 * and stores the callback. The host must forward its own onRequestPermissionsResult to this
 * object, which then tells the stored callback about success or failure. Each manager holds one
 * host and one pending callback, so a new request replaces the callback of any earlier one.
 */
package com.velrivik.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：权限申请助手类，仅适用于Activity/V4包Fragment 动态权限申请
 * 使用方法：<br />
 * 1.在Acitivty或Fragment中初始化 new PermissionsManager(this) <br />
 * 2.申请权限 requestPermissions() <br />
 * 3.在Activity或Frament中重载onRequestPermissionsResult()方法，并调用
 *  PermissionsManager.onRequestPermissionsResult()<br />
 *
 */
public class PermissionsManager {
    /**
     * Each constructor sets only one of activity and fragment; whenever activity is set, it takes
     * priority for both the context and the request call.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Callback of the latest request. Results go to it whatever request code they carry.
     */
    private RequestPermissionCallBack requestCallBack;

    public PermissionsManager(Activity activity) {
        this.activity = activity;
    }

    public PermissionsManager(Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 申请权限
     */
    public void requestPermissions(int requestCode, RequestPermissionCallBack callBack, String... permissions) {
        this.requestCallBack = callBack;
        // Below API 23 permissions are granted at install time, so success is reported at once and
        // nothing is checked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callBack != null) {
                callBack.onPermissionsSuccess(requestCode);
            }
            return;
        }
        Context context = activity;
        if (context == null) {
            if (fragment != null) {
                context = fragment.getContext();
            }
        }

        // The exception is thrown only when a callback was given and no host context could be
        // found.
        if (context == null && callBack != null)
            throw new IllegalArgumentException("when new PermissionManager,please provide activity or fragment instance");

        List<String> finalPermissions = new ArrayList<>();
        // Example: asking for CAMERA and ACCESS_FINE_LOCATION when CAMERA is already granted sends
        // only ACCESS_FINE_LOCATION to the system.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                finalPermissions.add(permission);
            }
        }
        if (!finalPermissions.isEmpty()) {
            //requesting the permissions that is not allowed
            String[] temp = new String[finalPermissions.size()];
            finalPermissions.toArray(temp);
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, temp, requestCode);
            } else {
                if (fragment != null) {
                    // Fragment.requestPermissions delivers the result to the fragment's own
                    // onRequestPermissionsResult, so that is where the forwarding call belongs.
                    fragment.requestPermissions(temp, requestCode);
                }
            }
        } else {//all permissions is allowed
            // When nothing is missing, success is reported synchronously and no system dialog is
            // shown.
            if (callBack != null) {
                callBack.onPermissionsSuccess(requestCode);
            }
        }
    }

    /**
     * 申请权限回调处理，请在Activity或者Fragment的
     * onRequestPermissionResult()方法中调用此方法
     *
     * @param requestCode  请求码
     * @param permissions  权限
     * @param grantResults 申请结果
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, which the system delivers when the request is interrupted, counts
        // as failure.
        if (grantResults.length == 0) {
            if (requestCallBack != null) {
                requestCallBack.onPermissionsFailure(requestCode);
            }
            return;
        }
        // One denied entry makes the whole request fail; success requires every entry to be
        // granted.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                if (requestCallBack != null) {
                    requestCallBack.onPermissionsFailure(requestCode);
                }
                return;
            }
        }
        if (requestCallBack != null) {
            requestCallBack.onPermissionsSuccess(requestCode);
        }
    }

    public interface RequestPermissionCallBack {
        /**
         * 权限申请成功回调
         *
         * @param requestCode 请求码
         */
        void onPermissionsSuccess(int requestCode);

        /**
         * 权限申请失败回调
         *
         * @param requestCode 请求码
         */
        void onPermissionsFailure(int requestCode);
    }
}
