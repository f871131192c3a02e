/*
 * Callback receiving either the generated QR bitmap or a failure signal.
 */
package com.velrivik.lib.qrcode.generate;

import android.graphics.Bitmap;

public interface GenerateListener {

    void onSucceed(Bitmap bitmap);

    void onFailed();
}
