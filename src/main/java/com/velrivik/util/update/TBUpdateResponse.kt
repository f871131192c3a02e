/*
 * Copies an SDK UpdateResponse into a plain data class; a null response gives 0 and empty strings,
 * and a null name or log becomes empty.
 */
package com.velrivik.util.update

import com.xiaomi.market.sdk.UpdateResponse

/**
 * 应用更新信息
 */
data class TBUpdateResponse(
    var versionCode: Int = 0,
    var versionName: String = "",
    var updateLog: String = ""
) {
    companion object {
        fun toTBUpdateResponse(response: UpdateResponse?): TBUpdateResponse {
            if (response == null) return TBUpdateResponse()
            return TBUpdateResponse(response.versionCode, response.versionName ?: "", response.updateLog ?: "")
        }
    }
}
