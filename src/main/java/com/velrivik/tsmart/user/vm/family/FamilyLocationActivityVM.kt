/*
 * Reverse-geocodes a device's coordinates into an android.location.Address and uploads a device's
 * location, reporting both through LiveData. The entity-based getAddress falls back to the phone's
 * current position from AMapManager when the entity lacks coordinates. Both paths end in the
 * coordinate-based getAddress. setDeviceLocation runs the same lookup first, then uploads the
 * coordinates whatever its outcome.
 */
package com.velrivik.tsmart.user.vm.family

import android.location.Address
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.AMapHttpCallback
import com.velrivik.base.AMapManager
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.interfaces.TSmartEnvironment
import com.velrivik.tsmart.utils.AppLanguageUtils

class FamilyLocationActivityVM : BaseViewModel() {
    private val setDeviceLocationLiveData = MutableLiveData<JsonObject>()
    /**
     * Every failure, of either the location fix or the geocoding, posts null here, so observers
     * must treat null as no address.
     */
    private val getAddressLiveData = MutableLiveData<Address>()

    fun getGetAddressLiveData() = getAddressLiveData

    fun getSetDeviceLocationLiveData() = setDeviceLocationLiveData

    fun getAddress(locationEntity: DeviceLocationEntity) {
        if (!TextUtils.isEmpty(locationEntity.longitude) &&
            !TextUtils.isEmpty(locationEntity.latitude)
        ) {
            getAddress(locationEntity.latitude.toDouble(), locationEntity.longitude.toDouble())
            return
        }
        // With either coordinate missing, the current position reported by AMapManager is geocoded
        // instead of the entity's.
        AMapManager.getInstance()
            .getAMapLocation(object : AMapManager.AAMapLocationListener {
                override fun onLocation(latitude: Double, longitude: Double) {
                    getAddress(latitude, longitude)
                }

                override fun onFailure() {
                    getAddressLiveData.postValue(null)
                }
            })
    }

    fun getAddress(latitude: Double, longitude: Double) {
        AMapManager.getInstance()
            .getAddress(AppLanguageUtils.getAppLanguage(), longitude, latitude,
                object : AMapHttpCallback<Address> {
                    override fun onSuccess(t: Address?) {
                        // The requested coordinates are written back onto the Address; a null
                        // result skips both assignments and posts null.
                        t?.latitude = latitude
                        t?.longitude = longitude
                        getAddressLiveData.postValue(t)
                    }

                    override fun onFailure(code: Int, msg: String) {
                        getAddressLiveData.postValue(null)
                    }

                })
    }

    fun setDeviceLocation(location: DeviceLocationEntity) {
        // This method never turns loading off itself.
        showLoading(true)
        AMapManager.getInstance()
            .getAddress(AppLanguageUtils.getAppLanguage(),
                location.longitude.toDouble(),
                location.latitude.toDouble(),
                object : AMapHttpCallback<Address> {
                    override fun onSuccess(address: Address?) {
                        // The looked-up address is ignored; the upload sends the entity's parsed
                        // coordinates, with its result bound to setDeviceLocationLiveData.
                        TSmartApi.TSmartDevice().uploadDeviceLocation(TSmartEnvironment.getDeviceURL(),
                            location.deviceId,
                            location.longitude.toDouble(),
                            location.latitude.toDouble(),
                            object : HttpUICallback<JsonObject>(setDeviceLocationLiveData) {}
                        )
                    }

                    // The location is uploaded even when the address lookup fails
                    override fun onFailure(code: Int, msg: String) {
                        TSmartApi.TSmartDevice().uploadDeviceLocation(TSmartEnvironment.getDeviceURL(),
                            location.deviceId,
                            location.longitude.toDouble(),
                            location.latitude.toDouble(),
                            object : HttpUICallback<JsonObject>(setDeviceLocationLiveData) {}
                        )
                    }

                })
    }

}
