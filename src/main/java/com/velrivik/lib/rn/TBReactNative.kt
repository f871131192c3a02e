/*
 * Holds shared URL and naming values as mutable globals and passes startup to RouterRuler's
 * singleton.
 */
package com.velrivik.lib.rn

import android.app.Application

import com.velrivik.lib.rn.utils.RouterRuler
import com.velrivik.tsmart.interfaces.TSmartEnvironment

import java.io.File

object TBReactNative {

    /**
     * Both URLs are read from TSmartEnvironment once, on first use of this object, and a path
     * separator is added at the end.
     */
    var userUrl = TSmartEnvironment.getUserURL() + File.separator

    var baseUrl = TSmartEnvironment.getDeviceURL() + File.separator // 设备域名

    var subDomainUrl = ""  // 设备子域名

    var rnName = ""  // RN的Name

    var rnProductName = ""  // RN的ProductName

    fun init(application: Application, debug: Boolean) {
        RouterRuler.getInstance().init(application, debug)
    }

}
