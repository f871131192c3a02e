/*
 * Wraps the Xiaomi market SDK update agent behind one lazily created shared instance. A caller
 * sets the debug flag and registers a callback before calling checkUpdate. The SDK reports to an
 * internal listener, which converts each response with TBUpdateResponse and forwards it to the
 * callback, and startInstall hands off to the SDK's arrange step.
 */
package com.velrivik.util.update

import android.content.Context
import com.xiaomi.market.sdk.UpdateResponse
import com.xiaomi.market.sdk.XiaomiUpdateAgent
import com.xiaomi.market.sdk.XiaomiUpdateListener
import kotlin.LazyThreadSafetyMode

class TBAppUpdateAgent {

    private var debug = false

    companion object {
        /**
         * Synchronized lazy creation makes concurrent first calls to getInstance receive the same
         * agent.
         */
        private val agent by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            TBAppUpdateAgent()
        }

        @JvmStatic
        fun getInstance() = agent
    }

    fun setDebug(debug: Boolean) {
        this.debug = debug
    }

    private var mAppUpdateCallback: AppUpdateCallback? = null

    fun checkUpdate(context: Context) {
        XiaomiUpdateAgent.update(context, debug)
    }

    fun setCheckUpdateOnlyWifi(checkUpdateOnlyWifi: Boolean) {
        XiaomiUpdateAgent.setCheckUpdateOnlyWifi(checkUpdateOnlyWifi)
    }

    fun setUpdateListener(callback: AppUpdateCallback) {
        mAppUpdateCallback = callback
        XiaomiUpdateAgent.setUpdateAutoPopup(false)//不启用自动弹框回调
        XiaomiUpdateAgent.setUpdateListener(mXiaomiUpdateListener)
    }

    fun startInstall() {
        XiaomiUpdateAgent.arrange()
    }

    private val mXiaomiUpdateListener = object : XiaomiUpdateListener {
        override fun onUpdateReturned(updateStatus: Int, updateInfo: UpdateResponse?) {
            // Results arriving before any callback is registered are dropped.
            mAppUpdateCallback?.onAppUpdate(updateStatus, TBUpdateResponse.toTBUpdateResponse(updateInfo))
        }
    }
}
