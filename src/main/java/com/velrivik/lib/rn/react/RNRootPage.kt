/*
 * A React Native native module that lets JavaScript close the current native screen and open
 * native pages. Most navigation is handed to RouterRuler with this module's context, and closing
 * goes through ActivityManager's current activity. routerToNativePage maps two known page names to
 * routes and turns any other name into a broadcast. That broadcast is made explicit when manifest
 * meta-data names a receiver class. The toilet health pages are only opened once the user's
 * profile is complete; otherwise the profile page opens first.
 */
package com.velrivik.lib.rn.react

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.velrivik.lib.rn.IReactModule
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.base.utils.ActivityManager
import com.velrivik.lib.rn.utils.RouterRuler
import com.velrivik.tsmart.interfaces.TSmartApi

import java.io.Serializable

import org.greenrobot.eventbus.EventBus

class RNRootPage(private val mContext: ReactApplicationContext): ReactContextBaseJavaModule(mContext),IReactModule{

    /**
     * Both lifecycle hooks have empty bodies, so the module holds no resources of its own.
     */
    override fun init(context: Context) {

    }

    override fun release() {
    }

    override fun getName() = "RNRootPage"


    fun onPageRefresh(){
        if (mContext.hasCatalystInstance()) {
            mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
                .emit("onComponentWillShow",null);
        }
    }

    @ReactMethod
    fun closeRNPage(){
        ActivityManager.getManager().closeActivity(
            ActivityManager.getManager().currentActivity)
    }

    @ReactMethod
    fun closeRNPageAndRefresh(){
        // The screen is closed before the XgEvent is posted, so default EventBus subscribers see
        // the action only after the close call.
        ActivityManager.getManager().closeActivity(
            ActivityManager.getManager().currentActivity)
        val event = XgEvent()
        event.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LIST_CHANGE"
        EventBus.getDefault().post(event)
    }

    @ReactMethod
    fun goDeviceMorePage(deviceId:String,demo:Boolean= false){
        RouterRuler.getInstance().startMoreActivity(mContext,deviceId,demo)
    }

    @ReactMethod
    fun goDeviceMorePageWithDeviceType(deviceId:String,demo:Boolean= false,deviceType:Int = 0){
        RouterRuler.getInstance().startMoreActivity(mContext,deviceId,demo)
    }

    @ReactMethod
    fun goDeviceTimingPage(deviceId:String,productId:String="",demo:Boolean= false){
        RouterRuler.getInstance().startTimingListActivity(mContext,deviceId,productId,demo)
    }

    /**
     * 跳转6.23恒温器页面
     */
    @ReactMethod
    fun goDeviceThermostat623Page(deviceId:String) {
        RouterRuler.getInstance().startThermostat623Activity(mContext,deviceId)
    }
    /**
     * 跳转到坐便器健康页面
     * @param type 1:去健康数据页面 2:去测量页面
     *
     */
    @ReactMethod
    fun goToiletHealthPage(type:Int, deviceId:String, uid:String, onLine:Boolean) {
        // With a complete profile, type 1 or 2 picks the page and any other type does nothing.
        // Without one, type is passed on to the personal info page.
        if(hasBaseUserInfo()) {
            if(type == 1){
                RouterRuler.getInstance().startToHealthDataActivity(mContext,deviceId)
            }else if(type == 2) {
                RouterRuler.getInstance().startToMeasureCountDownActivity(mContext,deviceId)
            }
        }else{
            RouterRuler.getInstance().startToPersonalInfoActivity(mContext,deviceId,type)
        }
    }

    /**
     * 查询用户基础信息是否完全
     * @return 是否有基础数据
     */
    private fun  hasBaseUserInfo(): Boolean {
        val loginUser = TSmartApi.TSmartUser().loginUser()
        val appUserInfo = loginUser.appUserInfo
        val sex = appUserInfo.sex
        val height = appUserInfo.height
        val weight = appUserInfo.weight
        val birthday = appUserInfo.birthday
        // Sex 0 counts as set, but height and weight must be positive. For example, sex 0, height
        // 170, weight 0 and a birthday gives false.
        if (sex >= 0 && height > 0 && weight > 0 && !TextUtils.isEmpty(birthday)) {
            return true
        }
        return false
    }


    @ReactMethod
    fun routerToNativePage(page:String,parmas: ReadableMap){
        Log.i("RNRootPage","routerToNativePage----------page=$page parmas=$parmas")
        // Page names are matched exactly.
        when(page){
            "DeviceMorePage"-> {
                // JS numbers come out of toHashMap as Double, so 3.0 becomes "3.0" and then 3. A
                // missing deviceType gives 0. The String cast throws if deviceID is absent or not
                // a string.
                goDeviceMorePageWithDeviceType(parmas.toHashMap()["deviceID"] as String,deviceType = parmas.toHashMap()["deviceType"]?.toString()?.toDouble()?.toInt() ?: 0)
            }
            "breakdownRecordPage"->{
                RouterRuler.getInstance().startMessageListActivity(mContext,parmas.toHashMap()["deviceID"] as String)
            }
            else ->{
                // Any unmatched page is sent as a broadcast whose extras are the page name and the
                // params HashMap, passed as Serializable.
                val intent = Intent( "com.velrivik.rn.PAGE_BROADCAST");
                intent.putExtra("page", page);
                intent.putExtra("parmas", parmas.toHashMap() as Serializable);
                val action = getBroadcastPath(mContext);
                // Without the meta-data the intent stays implicit and reaches whatever receivers
                // match the action.
                if(action != null){
                    intent.component = ComponentName(mContext.packageName,action);
                }
                mContext.sendBroadcast(intent);
            }
        }
    }

    /**
     * Reads the receiver class name from application meta-data. It returns null when there is no
     * meta-data bundle (after logging the needed manifest entry) or when the package lookup fails.
     */
    private fun getBroadcastPath(context: Context): String? {
        try {
            val appInfo = context.applicationContext.packageManager
                .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString("com.velrivik.rn.PAGE_BROADCAST_PATH")
            } else {
                Log.e(
                    "getAMapKey",
                    "AndroidManifest.xml need to add: <application > <meta-data  android:name=\"com.velrivik.rn.PAGE_BROADCAST_PATH\"  android:value=\"xxxx\"/>  </application>"
                )
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return null
    }
}
