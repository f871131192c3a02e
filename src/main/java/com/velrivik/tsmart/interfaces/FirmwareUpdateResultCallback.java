/*
 * Listener receiving firmware upgrade progress for several devices in one call.
 */
package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.FirmwareUpdateResult;

import java.util.List;

public interface FirmwareUpdateResultCallback {
    void onFirmwareUpdateResult(List<FirmwareUpdateResult> list);
}
