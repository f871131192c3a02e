/*
 * Scan-frame overlay view. getScanBoxAreaRect ignores its argument and returns null, which by its
 * own doc means the whole preview frame is decoded.
 */
package com.velrivik.lib.qrcode.core;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * 扫描框
 */
public class ScanBoxView extends View {

    public ScanBoxView(Context context) {
        super(context);
    }

    /**
     * 仅识别扫描框中的码时返回扫描框在预览帧中的区域；默认识别整个预览帧，返回null
     */
    public Rect getScanBoxAreaRect(int previewHeight) {
        return null;
    }
}
