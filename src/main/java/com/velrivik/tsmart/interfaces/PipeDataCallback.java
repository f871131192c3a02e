/*
 * Single-method callback that hands over one message string per call.
 */
package com.velrivik.tsmart.interfaces;

/**
 * 未识别的设备上报, 原样透传
 */
public interface PipeDataCallback {
    void onPipeData(String message);
}
