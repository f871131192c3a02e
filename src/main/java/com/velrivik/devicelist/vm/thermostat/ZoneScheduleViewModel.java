/*
 * Adds nothing to BaseViewModel and only gives its screen a distinct view-model type.
 */
package com.velrivik.devicelist.vm.thermostat;

import com.velrivik.base.BaseViewModel;

public class ZoneScheduleViewModel extends BaseViewModel {
}
