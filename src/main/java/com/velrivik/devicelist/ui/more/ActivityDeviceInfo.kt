/*
 * Shows the details of one device, looked up by the "deviceId" intent extra through TSmartApi.
 * initData stores the id and the device, then parseDeviceModel fills the model, MAC and serial
 * views and derives heat load, cooling, material and power from the hyphen-separated model string.
 */
package com.velrivik.devicelist.ui.more

import android.widget.TextView
import com.velrivik.base.BaseActivity
import com.velrivik.devicelist.vm.more.DeviceInfoVM
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.devicelist.R
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 设备信息
 */
class ActivityDeviceInfo : BaseActivity<DeviceInfoVM>() {

    /**
     * Set from the intent in initData; orEmpty makes it an empty string when the extra is missing,
     * so the lateinit property is always initialised.
     */
    private lateinit var mDeviceId: String
    /**
     * Null when TSmartApi.TSmartDevice() or the lookup returns null; every shown field then falls
     * back to "--".
     */
    private var mTBDevice: TBDevice? = null

    override fun getCenterLayoutId(): Int {
        return R.layout.activity_device_info
    }


    override fun initData() {
        mDeviceId = intent.getStringExtra("deviceId").orEmpty()
        mTBDevice = TSmartApi.TSmartDevice()?.getDeviceByDeviceId(mDeviceId)
        // A missing device or model passes "--", which also skips the model parsing below.
        parseDeviceModel(mTBDevice?.model ?: "--")
    }

    override fun initUi() {
        mTitleBar.setTitleText(R.string.device_info_title)
    }

    override fun initLiveData() {

    }

    /**
     * 解析设备型号
     */
    private fun parseDeviceModel(model: String) {
        findViewById<TextView>(R.id.tv_device_info_model).text = model
        findViewById<TextView>(R.id.tv_device_info_mac).text =
            if (mTBDevice?.extAddr.isNullOrEmpty()) "--" else mTBDevice?.extAddr
        findViewById<TextView>(R.id.tv_device_info_sn).text =
            if (mTBDevice?.sn.isNullOrEmpty()) "--" else mTBDevice?.sn

        // Only models containing a hyphen are parsed; otherwise the heat load, cooling, material
        // and power views keep their layout text.
        if (model != "--" && model.contains("-")) {
            // Example: "AB12-LG-300" splits into ["AB12", "LG", "300"], giving "12KW", the enable
            // string, the glass material and "300W".
            val split = model.split("-")
            if (split.isNotEmpty()) {
                // Takes the last two characters of the first segment as the kilowatt value.
                findViewById<TextView>(R.id.tv_device_info_heat_load).text =
                    "${split[0].substring(split[0].length - 2, split[0].length)}KW"
            }
            if (split.size > 1) {
                findViewById<TextView>(R.id.tv_device_info_cool).text =
                    if (split[1].contains("L")) getString(R.string.device_info_enable) else getString(
                        R.string.device_info_disable
                    )

                // "G" is checked before "P", so a segment containing both shows glass.
                if (split[1].contains("G")) {
                    findViewById<TextView>(R.id.tv_device_info_material).text =
                        getString(R.string.device_info_material_glass)
                } else if (split[1].contains("P")) {
                    findViewById<TextView>(R.id.tv_device_info_material).text =
                        getString(R.string.device_info_material_spray)
                } else {
                    findViewById<TextView>(R.id.tv_device_info_material).text = "--"
                }
            }
            if (split.size > 2) {
                // Segments after the third are ignored.
                findViewById<TextView>(R.id.tv_device_info_elect_power).text = "${split[2]}W"
            }
        }
    }
}
