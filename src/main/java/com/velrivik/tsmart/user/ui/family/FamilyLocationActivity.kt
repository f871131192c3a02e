/*
 * Lets the user pick a device's installation site on an AMap map and save it. initData reads a
 * DeviceLocationEntity from the intent and starts two things. One is a reverse-geocode request to
 * the view model. The other is continuous device positioning, which only moves the map's location
 * layer. Map taps and marker taps also go back through the view model, whose address LiveData
 * fills the label and draws the marker. POI taps and search results set the label and coordinates
 * directly. Every path writes into the shared mLocation, which the save button sends to the view
 * model; a non-null save result broadcasts an event and closes the screen.
 */
package com.velrivik.tsmart.user.ui.family

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.LocationSource
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.Poi
import com.amap.api.services.core.PoiItem
import com.alibaba.android.arouter.facade.annotation.Route
import com.velrivik.base.BaseActivity
import com.velrivik.base.utils.DialogUtil
import com.velrivik.base.utils.RouterRuler
import com.velrivik.base.utils.TextViewUtils
import com.velrivik.base.view.DialogCommonEntity
import com.velrivik.lib.rn.been.XgEvent
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity
import com.velrivik.tsmart.user.R
import com.velrivik.tsmart.user.vm.family.FamilyLocationActivityVM
import com.velrivik.tsmart.utils.AppLanguageUtils
import com.velrivik.tsmart.utils.Languages
import org.greenrobot.eventbus.EventBus

/**
 * Function : 地址
 */
@Route(path = RouterRuler.ROUTER_PATH_FAMILY_LOCATION_ACTIVITY)
class FamilyLocationActivity : BaseActivity<FamilyLocationActivityVM>(),
AMap.OnMapClickListener,
AMap.OnPOIClickListener,
AMap.OnMarkerClickListener,
LocationSource,
AMapLocationListener {

    /**
     * Serves as both the permission request code and the search-screen request code; the two are
     * told apart by which callback receives them.
     */
    companion object {
        const val REQUEST_LOCATION_CODE = 100
    }

    /**
     * Assigned at the start of onCreate, before any listener that reads it is registered.
     */
    private lateinit var aMap: AMap

    override fun getCenterLayoutId() = R.layout.user_activity_family_location

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The map object is read and configured first; the MapView's own onCreate is forwarded at
        // the end of this method.
        aMap = findViewById<MapView>(R.id.map_view).map
        //地图缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16f))
        //根据应用语言设置地图语言
        aMap.setMapLanguage(
            if (AppLanguageUtils.getAppLanguage().language == Languages.CHINESE.language)
                "zh_cn" else "en")
        //设置定位源，即定位数据的提供方，用来定位更新
        aMap.setLocationSource(this)
        //是否允许显示缩放按钮
        aMap.uiSettings.isZoomControlsEnabled = false
        //是否显示定位按钮
        aMap.uiSettings.isMyLocationButtonEnabled = false
        //是否可触发定位并显示定位层
        aMap.isMyLocationEnabled = true
        // Transparent fill, transparent stroke and zero stroke width hide the accuracy circle
        // around the location dot.
        mMyLocationStyle = MyLocationStyle()
        //设置定位蓝点的Style
        mMyLocationStyle?.radiusFillColor(android.graphics.Color.TRANSPARENT)
        mMyLocationStyle?.strokeColor(android.graphics.Color.TRANSPARENT)
        mMyLocationStyle?.strokeWidth(0f)
        mMyLocationStyle?.myLocationType(5)
        // The style only takes effect once it is assigned to the map here.
        aMap.myLocationStyle = mMyLocationStyle
        //Marker点击监听
        aMap.setOnMarkerClickListener(this)
        //地图点击监听
        aMap.setOnMapClickListener(this)
        //点击POI监听
        aMap.setOnPOIClickListener(this)
        //此方法必须重写
        findViewById<MapView>(R.id.map_view).onCreate(savedInstanceState)
    }

    /**
     * Map state is saved into the same bundle that onCreate later hands back to the MapView.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        findViewById<MapView>(R.id.map_view).onSaveInstanceState(outState)
    }

    /**
     * Resume and pause are forwarded so the MapView's rendering follows the activity lifecycle.
     */
    override fun onResume() {
        super.onResume()
        //此方法必须重写
        findViewById<MapView>(R.id.map_view).onResume()
    }

    override fun onPause() {
        super.onPause()
        //此方法必须重写
        findViewById<MapView>(R.id.map_view).onPause()
    }

    /**
     * locationPermissionEntity is built in initData. mLocation holds coordinates as strings; it is
     * overwritten by every selection path and read by the save button.
     */
    private lateinit var locationPermissionEntity: DialogCommonEntity
    private lateinit var mLocation: DeviceLocationEntity

    override fun initData() {
        // A missing extra yields an empty entity, so the later checks fall back to the permission
        // path.
        mLocation = intent.getParcelableExtra("deviceLocation") ?: DeviceLocationEntity()
        locationPermissionEntity = DialogCommonEntity().apply {
            title = getString(R.string.user_location_permission)
            titleColor = ContextCompat.getColor(this@FamilyLocationActivity, R.color.color_text_normal)
            msg = getString(R.string.user_location_permission_tip)
            msgGravity = Gravity.CENTER
            msgColor = ContextCompat.getColor(this@FamilyLocationActivity, R.color.color_text_hint)
            leftBtnText = getString(R.string.user_agree)
            leftTextColorRes = R.color.color_text_garnet
            // Agreeing requests the permission and clears dismiss before closing. The dismiss
            // listener then skips its fallback geocode, leaving it to onPermissionsSuccess.
            leftClick = View.OnClickListener {
                permissionsManager?.requestPermissions(REQUEST_LOCATION_CODE, this@FamilyLocationActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                dismiss = false
                DialogUtil.dismissDialog()
            }
            // Closing the dialog any other way still requests an address for mLocation. The flag
            // is reset after every dismissal, so the next one defaults to the fallback.
            dismissListener = DialogInterface.OnDismissListener {
                if (dismiss) {
                    vm.getAddress(mLocation)
                }
                dismiss = true
            }
        }
        // Saved coordinates skip the permission prompt. They are geocoded at once, and startLoc
        // still starts updates only if permission is already granted.
        if (mLocation != null && !TextUtils.isEmpty(mLocation.longitude) && !TextUtils.isEmpty(mLocation.latitude)) {
            vm.getAddress(mLocation)
            startLoc()
            return
        }
        // No rationale to show means the custom consent dialog appears. When a rationale is due,
        // the label shows the failure text instead.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                DialogUtil.showCommonTipBottomDialog(this, locationPermissionEntity)
            } else {
                findViewById<TextView>(R.id.text_location).text = getString(R.string.user_location_failure)
                findViewById<TextView>(R.id.text_location).setTextColor(ContextCompat.getColor(this, R.color.color_text_hint))
            }
        } else {
            // With permission granted, mLocation is passed even though it has no usable
            // coordinates; what the view model returns for it decides the label.
            vm.getAddress(mLocation)
        }
        // Reached in both permission branches; without the grant startLoc does nothing.
        startLoc()
    }

    override fun initUi() {
        mTitleBar.tv_title?.text = getString(R.string.user_installation_site)
        // The right title-bar button becomes the save button; its clicks reach onClick through
        // this activity.
        mTitleBar.setRight2Text(getString(R.string.common_save))
        mTitleBar.tv_right2?.apply {
            setTextColor(ContextCompat.getColor(this@FamilyLocationActivity, R.color.white))
            TextViewUtils.setTextViewDrawable(this@FamilyLocationActivity, this, 0, 0, 0, 0)
            gravity = Gravity.CENTER
            setBackgroundResource(R.drawable.selector_common_small_btn)
            setOnClickListener(this@FamilyLocationActivity)
        }
        findViewById<TextView>(R.id.text_location).requestFocus()
    }

    override fun initLiveData() {
        findViewById<TextView>(R.id.text_location).setOnClickListener(this)
        // A null result shows the failure text. Otherwise the label is locality, subLocality and
        // thoroughfare joined with no separator, e.g. "A", empty and "B" give "AB". adminArea is
        // used only when all three are empty, and countryName only when that is empty too.
        vm.getGetAddressLiveData().observe(this, {
            if (it != null) {
                var addressText = ""
                if (!TextUtils.isEmpty(it.locality)) {
                    addressText += it.locality
                }
                if (!TextUtils.isEmpty(it.subLocality)) {
                    addressText += it.subLocality
                }
                if (!TextUtils.isEmpty(it.thoroughfare)) {
                    addressText += it.thoroughfare
                }
                if (TextUtils.isEmpty(addressText)) {
                    if (!TextUtils.isEmpty(it.adminArea)) {
                        addressText += it.adminArea
                    }
                }
                if (TextUtils.isEmpty(addressText)) {
                    if (!TextUtils.isEmpty(it.countryName)) {
                        addressText += it.countryName
                    }
                }
                findViewById<TextView>(R.id.text_location).text = addressText
                findViewById<TextView>(R.id.text_location).setTextColor(ContextCompat.getColor(this, R.color.color_text_normal))
                // The result's coordinates replace mLocation as strings and are parsed back to
                // doubles for the marker.
                mLocation.latitude = it.latitude.toString()
                mLocation.longitude = it.longitude.toString()
                if (mLocation.latitude != null && mLocation.longitude != null) {
                    drawMarkers(
                        mLocation.latitude.toDouble(),
                        mLocation.longitude.toDouble()
                    )
                }
            } else {
                findViewById<TextView>(R.id.text_location).text =
                    getString(R.string.user_location_failure)
                findViewById<TextView>(R.id.text_location).setTextColor(
                    ContextCompat.getColor(this, R.color.color_text_hint)
                )
            }
        })
        // Only a non-null save result posts the change event and finishes; otherwise the screen
        // stays open.
        vm.getSetDeviceLocationLiveData().observe(this, {
            if (it != null) {
                val event = XgEvent()
                event.action = "com.velrivik.tsmart.base.TAG_FOR_DEVICE_LOCATION_CHANGE"
                EventBus.getDefault().post(event)
                finish()
            }
        })
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            mTitleBar.tv_right2?.id -> {
                // Saving needs both coordinate strings non-empty; otherwise a positioning toast is
                // shown and nothing is sent.
                if (mLocation != null && !TextUtils.isEmpty(mLocation.longitude) && !TextUtils.isEmpty(mLocation.latitude)) {
                    vm.setDeviceLocation(mLocation)
                    return
                }
                playToast(R.string.user_Positioning)
            }
            R.id.text_location -> {
                // The chosen place comes back through onActivityResult under the shared request
                // code.
                startActivityForResult(Intent(this, LocationSearchActivity::class.java), REQUEST_LOCATION_CODE)
            }
        }
    }

    /**
     * mLocationClient is created in startLoc and stopped in onPermissionsFailure and onDestroy.
     * mMarker is the single marker drawMarkers keeps on the map.
     */
    private var mLocationClient: AMapLocationClient? = null
    private var mLocationOption: AMapLocationClientOption? = null
    private var mMarker: Marker? = null
    private var mMyLocationStyle: MyLocationStyle? = null

    /**
     * The map supplies this listener when its location layer is enabled and withdraws it in
     * deactivate.
     */
    override fun activate(listener: LocationSource.OnLocationChangedListener) {
        this.mListener = listener
    }

    override fun deactivate() {
        this.mListener = null
    }

    /**
     * Only fixes with error code 0 are forwarded, and only to move the location layer; they never
     * change mLocation, the label or the marker.
     */
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        if (amapLocation != null) {
            if (amapLocation.errorCode == 0) {
                //定位成功回调信息，设置相关消息
                mListener?.onLocationChanged(amapLocation)
            }
        }
    }

    /**
     * 地图点击事件。
     * @param point LatLng 经纬度
     */
    override fun onMapClick(point: LatLng?) {
        // The tapped point is reverse-geocoded; the label, mLocation and marker change only when
        // the address observer receives the result.
        if (point != null) {
            vm.getAddress(point.latitude, point.longitude)
        }
    }

    /**
     * Marker点击事件。
     * @param marker
     * @return true 消费了该次点击 false 未消费点击事件，地图默认进行响应处理
     */
    override fun onMarkerClick(marker: Marker?): Boolean {
        // Tapping the marker geocodes its position again. Returning true stops the map's default
        // marker handling.
        if (marker != null) {
            val options = marker.options
            vm.getAddress(options.position.latitude, options.position.longitude)
        }
        return true
    }

    /**
     * POI 信息点击回调方法
     */
    override fun onPOIClick(poi: Poi?) {
        // A POI supplies its own name, so no geocode is requested; the label and coordinates
        // change right away.
        if (poi != null) {
            findViewById<TextView>(R.id.text_location).text = poi.name
            findViewById<TextView>(R.id.text_location).setTextColor(ContextCompat.getColor(this, R.color.color_text_normal))
            mLocation.latitude = poi.coordinate.latitude.toString()
            mLocation.longitude = poi.coordinate.longitude.toString()
            drawMarkers(
                mLocation.latitude.toDouble(),
                mLocation.longitude.toDouble()
            )
        }
    }

    /**
     * Null before activate and after deactivate, so fixes arriving then are dropped.
     */
    private var mListener: LocationSource.OnLocationChangedListener? = null

    /**
     * 开始定位
     */
    private fun startLoc() {
        // Each call builds a fresh client with high-accuracy mode, address lookup on, mock
        // locations off and a fix every 2000 ms until stopped.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mLocationClient = AMapLocationClient(this)
            mLocationClient?.setLocationListener(this)
            mLocationOption = AMapLocationClientOption()
            mLocationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            mLocationOption?.isNeedAddress = true
            mLocationOption?.isOnceLocation = false
            mLocationOption?.isMockEnable = false
            mLocationOption?.interval = 2000L
            mLocationClient?.setLocationOption(mLocationOption)
            mLocationClient?.startLocation()
        }
    }

    /**
     * draw marker: 绘制Marker
     * @param latitude Double
     * @param longitude Double
     */
    private fun drawMarkers(latitude: Double, longitude: Double) {
        //清除原有Marker
        mMarker?.remove()
        //添加标记
        mMarker =
            aMap.addMarker(MarkerOptions().icon(BitmapDescriptorFactory.fromResource(R.drawable.map_home_icon))
                .position(LatLng(latitude, longitude)).draggable(true))
        // The camera is centred on the new point without changing the zoom level set in onCreate.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(LatLng(latitude, longitude)))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result carrying data under the shared request code is read; a
        // cancelled search leaves the current selection unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LOCATION_CODE && data != null) {
            val search = data.getParcelableExtra<PoiItem>("search")
            if (search != null) {
                findViewById<TextView>(R.id.text_location).text = search.title
                findViewById<TextView>(R.id.text_location).setTextColor(
                    ContextCompat.getColor(this, R.color.color_text_normal)
                )
                // The search item's title fills the label, and its point becomes the new
                // coordinates, as with a POI tap.
                mLocation.latitude = search.latLonPoint.latitude.toString()
                mLocation.longitude = search.latLonPoint.longitude.toString()
                drawMarkers(
                    mLocation.latitude.toDouble(),
                    mLocation.longitude.toDouble()
                )
            }
        }
    }

    /**
     * Called after the consent dialog's request is granted. The fallback geocode and the location
     * updates run together here, because the dismiss listener skipped them.
     */
    override fun onPermissionsSuccess(requestCode: Int) {
        super.onPermissionsSuccess(requestCode)
        if (requestCode == REQUEST_LOCATION_CODE) {
            vm.getAddress(mLocation)
            startLoc()
        }
    }

    /**
     * On denial the label shows the failure text and a toast explains it. Stopping the client does
     * nothing if startLoc never created one.
     */
    override fun onPermissionsFailure(requestCode: Int) {
        super.onPermissionsFailure(requestCode)
        if (requestCode == REQUEST_LOCATION_CODE) {
            findViewById<TextView>(R.id.text_location).text =
                getString(R.string.user_location_failure)
            findViewById<TextView>(R.id.text_location).setTextColor(ContextCompat.getColor(this, R.color.color_text_hint))
            playToast(getString(R.string.user_failed_location_permission))
            mLocationClient?.stopLocation()
        }
    }

    /**
     * True by default; false only between the agree click and the dialog's dismiss callback.
     */
    private var dismiss: Boolean = true
    /**
     * The MapView is destroyed along with the activity, and any location client is stopped and
     * released so no further fixes arrive.
     */
    override fun onDestroy() {
        super.onDestroy()
        //此方法必须重写
        findViewById<MapView>(R.id.map_view).onDestroy()
        mLocationClient?.stopLocation()
        mLocationClient?.onDestroy()
    }
}
