/*
 * Routed activity that hosts the React Native component named by TBReactNative. It passes that
 * component launch props built from the starting intent's extras, the configured server URLs, the
 * logged-in user's country code and the app language. The delegate reads the extras when React
 * asks for launch options, so they must be set on the intent that starts the activity. Each resume
 * asks the RnPackages root page to refresh, and destroy clears the React Native host.
 */
package com.velrivik.lib.rn.ui

import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.facebook.react.ReactActivityDelegate
import com.velrivik.lib.rn.RnPackages
import com.velrivik.lib.rn.TBReactNative
import com.velrivik.base.utils.ActivityManager
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.utils.AppLanguageUtils
import java.util.Locale

@Route(path = "/rn/RNPageActivity")
class RNDeviceDetailActivity : BaseRNActivity() {
    override fun getMainComponentName(): String {
        return TBReactNative.rnName
    }

    override fun createReactActivityDelegate(): ReactActivityDelegate {
        return object : ReactActivityDelegate(this, mainComponentName) {
            override fun getLaunchOptions(): Bundle? {
                val launchOptions = Bundle()
                launchOptions.putBoolean("demo", intent.getBooleanExtra("demo", false))
                launchOptions.putString("deviceId", intent.getStringExtra("deviceId"))
                launchOptions.putString("familyId", intent.getStringExtra("familyId"))
                // isHaidun defaults to true when the extra is absent, while demo defaults to
                // false.
                launchOptions.putBoolean("isHaidun", intent.getBooleanExtra("isHaidun", true))
                launchOptions.putString("baseURL", TBReactNative.baseUrl)
                launchOptions.putString("userURL", TBReactNative.userUrl)
                launchOptions.putString("subDomainURL", TBReactNative.subDomainUrl)
                // countryCode is null when the user has no registry area info.
                launchOptions.putString("countryCode", TSmartApi.TSmartUser().loginUser().registryAreaInfo?.countryCode)
                var lang = AppLanguageUtils.getAppLanguage().language
                // Any language equal to Locale.CHINA's, zh, becomes zh-Hans; others pass
                // unchanged, e.g. en stays en.
                lang = if (Locale.CHINA.language == lang) "zh-Hans" else lang
                launchOptions.putString("language", lang)
                return launchOptions
            }
        }
    }

    override fun onResume() {
        super.onResume()
        RnPackages.getRNRootPage()?.onPageRefresh()
    }


    override fun onDestroy() {
        super.onDestroy()
        reactNativeHost.clear()
    }

    companion object {
        fun closePage() {
            ActivityManager.getManager()
                .closeActivity(RNDeviceDetailActivity::class.java)
        }
    }
}
