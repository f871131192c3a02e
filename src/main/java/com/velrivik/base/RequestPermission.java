/*
 * Callback a view uses to have its host Activity carry out the camera permission request.
 */
package com.velrivik.base;

/**
 * 由宿主Activity申请权限
 */
public interface RequestPermission {
    void onRequestCameraPermission();
}
