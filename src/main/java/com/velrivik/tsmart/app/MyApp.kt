/*
 * Sets up the app process and reacts when the account is signed in elsewhere. onCreate stores the
 * instance for getMyApp and picks the release host. It then runs initCloud and initEnvironment
 * before the map, push, React Native, SoLoader and database setup. The React Native host adds the
 * app's own packages to the autolinked list. releaseCloud frees those packages first, then the
 * SDKs. onAccountKick opens the login screen when the saved kick flag allows it.
 */
package com.velrivik.tsmart.app

import android.annotation.SuppressLint
import android.os.Bundle
import android.util.Log
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.soloader.SoLoader
import com.velrivik.base.AMapManager
import com.velrivik.base.BaseApplication
import com.velrivik.base.utils.ActivityManager
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.SPHelper
import com.velrivik.lib.authorize.AuthorizePlatformFactory
import com.velrivik.lib.rn.RnPackages
import com.velrivik.lib.rn.TBReactNative
import com.velrivik.messagecenter.push.PushManager
import com.velrivik.messagecenter.ui.MessageTransferActivity
import com.velrivik.tsmart.TSmartFullSdk
import com.velrivik.tsmart.TSmartPush
import com.velrivik.tsmart.cloud.db.GreenDaoHelper
import com.velrivik.tsmart.interfaces.AccountKickCallback
import com.velrivik.tsmart.interfaces.TSmartEnvironment
import com.velrivik.tsmart.user.ui.loginregister.ActivityLogin

class MyApp : BaseApplication(), ReactApplication, AccountKickCallback {
    /**
     * Shared by the React Native host's package list and releaseCloud, so both act on the same
     * instance.
     */
    val mRnPackages = RnPackages()
    companion object{
        @SuppressLint("StaticFieldLeak")
        private lateinit var myApp: MyApp
        // Valid only after onCreate has assigned myApp; an earlier call throws
        // UninitializedPropertyAccessException from the lateinit field.
        fun getMyApp()=myApp
    }
    override fun onCreate() {
        super.onCreate()
        myApp = this
        // Set before initCloud, which also passes HOST_RELEASE to TSmartFullSdk.
        HOST_TYPE = TSmartEnvironment.HOST_RELEASE

        initCloud()

        initEnvironment()

        AMapManager.getInstance().init(this, true)

        PushManager.instance.init(this)

        TBReactNative.init(this, true)

        SoLoader.init(this, false)

        GreenDaoHelper.init(this)
    }

    private val mReactNativeHost = object : ReactNativeHost(this) {
        override fun getPackages(): List<ReactPackage> {
            val packageList = PackageList(this).packages
            // The app's own module set is appended after the autolinked packages.
            packageList.add(mRnPackages)
            return packageList
        }

        override fun getBundleAssetName(): String {
            Log.i("getBundleAssetName", TBReactNative.rnProductName + "/index.android.jsbundle")
            // For example, a product name of demo loads the asset demo/index.android.jsbundle.
            return TBReactNative.rnProductName + "/index.android.jsbundle"
        }

        override fun getUseDeveloperSupport(): Boolean {
            // With developer support off, React Native reads the bundle from assets, not from a
            // development server.
            return false
        }

    }


    override fun getReactNativeHost(): ReactNativeHost = mReactNativeHost

    /**
     * 初始化云端SDK
     */
    override fun initCloud(){
        super.initCloud()
        AuthorizePlatformFactory.init(this, false)
        // The last argument is the stored privacy consent, so the SDK starts with the user's saved
        // choice.
        TSmartFullSdk.init(this, TSmartEnvironment.HOST_RELEASE, true, SPHelper.isAgreePrivacy())
        TSmartFullSdk.setMultipointLogin(true, this)
        TSmartPush.instance().channelName = getString(R.string.app_name_release)
        TSmartPush.instance().setPopWindow(MessageTransferActivity::class.java.name)
    }

    /**
     * 切换环境
     */
    private fun initEnvironment(){
        TSmartEnvironment.setUserBusiness("tsmart-user-api")
        TSmartEnvironment.setDeviceBusiness("tsmart-device-api")
    }

    override fun releaseCloud(){
        // The React packages are released before the base class and the SDKs are torn down.
        mRnPackages.release()
        super.releaseCloud()
        AuthorizePlatformFactory.release()
        TSmartFullSdk.release()
    }

    override fun onAccountKick(code: Int, msg: String?) {
        // Nothing happens unless the saved kick state is true.
        if (SPHelper.getAppKickState()) {
            val bundle = Bundle()
            bundle.putInt("kikt", code)
            bundle.putString("message", msg)
            val currentActivity = ActivityManager.getManager().currentActivity
            if (currentActivity != null) {
                // If the login screen is already current, no second one is opened.
                if (currentActivity !is ActivityLogin) {
                    RouterRuler.getInstance().startLoginActivity(currentActivity, bundle)
                }
            } else {
                // With no tracked activity, login is started from the application context.
                RouterRuler.getInstance().startLoginActivity(applicationContext, bundle)
            }
        }
    }
}
