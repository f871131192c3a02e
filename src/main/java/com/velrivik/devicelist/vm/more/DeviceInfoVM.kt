package com.velrivik.devicelist.vm.more

import com.velrivik.base.BaseViewModel

/**
 * 设备详情
 */
class DeviceInfoVM : BaseViewModel() {

}
