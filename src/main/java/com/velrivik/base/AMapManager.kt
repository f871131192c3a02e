/*
 * Wraps location lookup and reverse geocoding behind one process-wide instance. It combines the
 * AMap SDK, the platform Geocoder and the platform LocationManager. Callers must call init first,
 * so the privacy flags and context are set. They then call updatePrivacyAgree(true), which creates
 * the AMap location client and geocode search that later calls need. getAddress tries the platform
 * Geocoder first and falls back to AMap reverse geocoding through getPositionInfo. getAMapLocation
 * and getGPSLocation report coordinates through the same AAMapLocationListener interface.
 */
package com.velrivik.base

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle

import androidx.core.content.ContextCompat

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.MapsInitializer
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.ServiceSettings
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.velrivik.tsmart.utils.Languages

import java.io.IOException
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AMapManager {

    companion object {
        /**
         * The instance is built lazily under a lock, so concurrent first calls to getInstance get
         * the same object.
         */
        private val sInstance: AMapManager by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
            AMapManager()
        }

        @JvmStatic
        fun getInstance() = sInstance
    }

    /**
     * Assigned by init; getAddress, getGPSLocation and getAMapLocation check it and do nothing, or
     * return false, until it is set.
     */
    private lateinit var mContext: Context
    /**
     * Created only by updatePrivacyAgree(true); getAMapLocation checks isInitialized before
     * starting it.
     */
    private lateinit var mLocationClient: AMapLocationClient
    /**
     * Set by getAMapLocation and read by the location client's listener, so each fix goes to the
     * most recently passed listener.
     */
    private lateinit var mAAMapLocationListener: AAMapLocationListener
    private lateinit var mGeocodeSearch: GeocodeSearch

    /**
     * Must run before updatePrivacyAgree, which reads mContext without checking it.
     */
    fun init(context: Context, showPrivacy: Boolean) {
        mContext = context
        MapsInitializer.updatePrivacyShow(context, showPrivacy, showPrivacy)
    }

    /**
     * The isInitialized guards keep repeated agreements from recreating the search and client,
     * while the listener and option are re-applied on every call.
     */
    fun updatePrivacyAgree(privacy: Boolean) {
        MapsInitializer.updatePrivacyAgree(mContext, privacy)
        if (privacy) {
            if (!::mGeocodeSearch.isInitialized) {
                mGeocodeSearch = GeocodeSearch(mContext.applicationContext)
            }
            if (!::mLocationClient.isInitialized)
                mLocationClient = AMapLocationClient(mContext.applicationContext)
            val listener = AMapLocationListener {
                //可在其中解析amapLocation获取相应内容。
                if (it?.errorCode ?: -1 == 0) {
                    mAAMapLocationListener?.onLocation(it!!.latitude, it.longitude)
                } else {
                    mAAMapLocationListener?.onFailure()
                }
            }
            mLocationClient.setLocationListener(listener)
            // With isOnceLocation set, each startLocation delivers a single result rather than a
            // stream.
            val mLocationOption = AMapLocationClientOption()
            //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
            //获取一次定位结果
            mLocationOption.isOnceLocation = true
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption)
        }
    }

    /**
     * 逆地理编码查询位置信息
     */
    fun getPositionInfo(
        language: Locale, lng: Double, lat: Double,
        callback: AMapHttpCallback<RegeocodeResult>
    ) {
        // The language goes into the shared ServiceSettings, so it also applies to later queries.
        // Chinese locales give "zh-CN", and any other locale, for example French, gives "en".
        val mServiceSettings = ServiceSettings.getInstance()
        //设置返回结果语言
        mServiceSettings.language =
            if (language.language == Languages.CHINESE.language) "zh-CN" else "en"
        // 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        val query = RegeocodeQuery(LatLonPoint(lat, lng), 100f, GeocodeSearch.GPS)
        // Calling this replaces the listener on the shared GeocodeSearch, so results go to the
        // callback of the latest call.
        mGeocodeSearch.setOnGeocodeSearchListener(object : GeocodeSearch.OnGeocodeSearchListener {
            override fun onRegeocodeSearched(result: RegeocodeResult?, code: Int) {
                // Only code 1000 with a non-null result counts as success; every other case
                // reports the SDK code with a fixed message.
                if (code == 1000 && result != null) {
                    callback.onSuccess(result)
                } else {
                    callback.onFailure(code, "No information found")
                }
            }

            override fun onGeocodeSearched(result: GeocodeResult?, code: Int) {
            }

        })
        //异步获取
        mGeocodeSearch.getFromLocationAsyn(query)
    }

    /**
     * 根据经纬度获取地址信息
     */
    fun getAddress(
        language: Locale,
        lng: Double,
        lat: Double,
        callback: AMapHttpCallback<Address>
    ) {
        if (::mContext.isInitialized) {
            // Geocoder.getFromLocation blocks on I/O, so it runs on the IO dispatcher, and the
            // callback is invoked from that background thread.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    val addresses: MutableList<Address> =
                        Geocoder(mContext, language).getFromLocation(lat, lng, 1)
                    if (addresses.isNotEmpty()) {
                        callback.onSuccess(addresses[0])
                    } else {
                        // An empty platform result falls back to AMap reverse geocoding. Its
                        // RegeocodeResult is mapped into an Address so the caller sees one result
                        // type.
                        getPositionInfo(
                            language,
                            lng,
                            lat,
                            object : AMapHttpCallback<RegeocodeResult> {
                                override fun onSuccess(data: RegeocodeResult?) {
                                    if (data != null) {
                                        val address = Address(language)
                                        // Coordinates come from the original query point, so they
                                        // echo the requested position.
                                        address.latitude = data.regeocodeQuery.point.latitude
                                        address.longitude = data.regeocodeQuery.point.longitude
                                        address.countryName = data.regeocodeAddress.country
                                        address.adminArea = data.regeocodeAddress.province
                                        address.locality = data.regeocodeAddress.city
                                        address.subLocality = data.regeocodeAddress.district
                                        // The township is stored as thoroughfare, and fields that
                                        // are not mapped stay unset on the Address.
                                        address.thoroughfare = data.regeocodeAddress.township
                                        callback.onSuccess(address)
                                    } else {
                                        callback.onFailure(-1, "No information found")
                                    }
                                }

                                override fun onFailure(code: Int, msg: String) {
                                    callback.onFailure(code, "No information found")
                                }

                            })
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    callback.onFailure(-1, "No information found")
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                    callback.onFailure(-1, "IllegalArgumentException")
                }
            }
        }
    }

    /**
     * 获取 GPS 定位
     */
    fun getGPSLocation(listener: AAMapLocationListener) {
        if (::mContext.isInitialized) {
            // Without fine location permission, the caller gets onFailure at once and no updates
            // are requested.
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                != PackageManager.PERMISSION_GRANTED
            ) {
                listener.onFailure()
            } else {
                val locationManager =
                    mContext.getSystemService(Context.LOCATION_SERVICE) as? LocationManager
                // Updates come from the GPS provider at least 3000 ms and 100 m apart. The
                // listener unregisters itself, so only the first fix is delivered.
                locationManager?.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    3000,
                    100f,
                    object : LocationListener {
                        override fun onLocationChanged(location: Location) {
                            // Unregistering before the callback makes this a one-shot request.
                            locationManager?.removeUpdates(this)
                            listener.onLocation(location.latitude, location.longitude)
                        }

                        override fun onStatusChanged(
                            provider: String?,
                            status: Int,
                            extras: Bundle?
                        ) {

                        }

                        override fun onProviderEnabled(provider: String) {

                        }

                        // A disabled GPS provider also ends the request and is reported as a
                        // failure.
                        override fun onProviderDisabled(provider: String) {
                            locationManager?.removeUpdates(this)
                            listener.onFailure()
                        }
                    }
                )
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun getAMapLocation(listener: AAMapLocationListener): Boolean {
        if (::mContext.isInitialized) {
            mAAMapLocationListener = listener
            if (ContextCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                if (::mLocationClient.isInitialized) {
                    mLocationClient.startLocation()
                    return true
                }
            } else {
                mAAMapLocationListener?.onFailure()
            }
        }
        return false
    }

    /**
     * Shared by both location paths; each request ends in either onLocation with coordinates or
     * onFailure.
     */
    interface AAMapLocationListener {
        fun onLocation(latitude: Double, longitude: Double)

        fun onFailure()
    }

}
