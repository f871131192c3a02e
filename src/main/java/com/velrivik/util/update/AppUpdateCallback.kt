package com.velrivik.util.update

/**
 * 应用更新检查结果回调
 */
interface AppUpdateCallback {
    /**
     * @param updateStatus 0: 有新版本, 其他: 无更新或检查失败
     */
    fun onAppUpdate(updateStatus: Int, updateInfo: TBUpdateResponse)
}
