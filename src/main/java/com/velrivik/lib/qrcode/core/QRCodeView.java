package com.velrivik.lib.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 扫码视图基类：扫描框 + 相机预览帧解析（相机预览本身不在此实现）
 */
public abstract class QRCodeView extends RelativeLayout {
    protected ScanBoxView mScanBoxView;

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScanBoxView = new ScanBoxView(context);
        addView(mScanBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 解析相机预览帧
     *
     * @param data    YUV(NV21)数据
     * @param width   预览宽
     * @param height  预览高
     * @param isRetry 是否重试
     * @return 二维码内容，解析失败返回null
     */
    public abstract String processData(byte[] data, int width, int height, boolean isRetry);
}
