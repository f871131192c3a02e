/*
 * Exposes a native WheelPicker to React Native as the WheelPicker view, mapping each JS prop onto
 * a picker property. User selections go back to JavaScript as a bubbling onItemSelectedListener
 * event carrying the item as a string and its position. Each view's last requested
 * selectedItemPosition is remembered so that replacing the data prop restores the selection
 * instead of leaving the picker wherever the new data put it. The context kept from the latest
 * createViewInstance call is used to convert text sizes.
 */
package com.velrivik.lib.rn.react

import android.graphics.Color

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.common.MapBuilder
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.velrivik.base.utils.DensityUtil
import com.velrivik.base.view.wheel.WheelPicker

class RNWheelPickerManager : SimpleViewManager<WheelPicker>() {

    /**
     * Keyed by the picker's hashCode. setSelectedItemPosition writes to it and setData reads it.
     */
    private val mSelectedItemPosition = mutableMapOf<Int, Int>()

    /**
     * Set only in createViewInstance, so setItemTextSize relies on a view having been created
     * before props are applied.
     */
    private lateinit var mContext: ThemedReactContext

    override fun getName() = "WheelPicker"

    override fun createViewInstance(reactContext: ThemedReactContext): WheelPicker {
        mContext = reactContext
        return WheelPicker(mContext).apply {
            setOnItemSelectedListener(object : WheelPicker.OnItemSelectedListener {
                override fun onItemSelected(picker: WheelPicker, data: Any, position: Int) {
                    val map = Arguments.createMap()
                    map.putString("data", data.toString())
                    map.putInt("position", position)
                    // The event targets picker.id, which is the view's React tag, and its name
                    // must match the one registered below.
                    reactContext.getJSModule(RCTEventEmitter::class.java).receiveEvent(picker.id, "onItemSelectedListener", map);
                }
            })
        }
    }

    /**
     * Registers the event so JS can receive the bubbled onItemSelectedListener callback on the
     * view.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any>? {
        return MapBuilder.builder<String, Any>().put("onItemSelectedListener", MapBuilder.of("phasedRegistrationNames",
            MapBuilder.of("bubbled", "onItemSelectedListener"))).build();
    }

    @ReactProp(name = "data")
    fun setData(wheelPicker: WheelPicker, data: ReadableArray?) {
        // A null array sets the picker's data to null.
        wheelPicker.data = data?.toArrayList()

        var index = wheelPicker.selectedItemPosition
        val i  =  mSelectedItemPosition[wheelPicker.hashCode()]
        // After new data, the stored position is reapplied if it differs from the picker's own.
        // For example, stored 3 with the picker at 0 sets 3. If nothing is stored, the picker
        // resets to 0.
        if(i == null || index != i){
            index = mSelectedItemPosition[wheelPicker.hashCode()] ?: 0
            wheelPicker.selectedItemPosition = index
        }
    }

    @ReactProp(name = "itemTextSize")
    fun setItemTextSize(wheelPicker: WheelPicker, itemTextSize: Int) {
        // The JS value is in sp and is converted to pixels.
        wheelPicker.itemTextSize = DensityUtil.sp2px(mContext, itemTextSize)
    }

    @ReactProp(name = "visibleItemCount")
    fun setVisibleItemCount(wheelPicker: WheelPicker, visibleItemCount: Int) {
        wheelPicker.visibleItemCount = visibleItemCount
    }

    @ReactProp(name = "selectedItemPosition")
    fun setSelectedItemPosition(wheelPicker: WheelPicker, selectedItemPosition: Int) {
        // The value is stored even when the picker already shows it, so a later setData can still
        // restore it.
        mSelectedItemPosition[wheelPicker.hashCode()] = selectedItemPosition
        if (wheelPicker.selectedItemPosition != selectedItemPosition) {
            wheelPicker.selectedItemPosition = selectedItemPosition
        }
    }

    @ReactProp(name = "hasSameWidth")
    fun setSameWidth(wheelPicker: WheelPicker, hasSameWidth: Boolean) {
        wheelPicker.isSameWidth = hasSameWidth
    }

    @ReactProp(name = "maxWidthTextPosition")
    fun setMaxWidthTextPosition(wheelPicker: WheelPicker, position: Int) {
        wheelPicker.maximumWidthTextPosition = position
    }

    @ReactProp(name = "maxWidthText")
    fun setMaxWidthText(wheelPicker: WheelPicker, text: String?) {
        wheelPicker.maximumWidthText = text
    }

    @ReactProp(name = "selectedItemTextColor")
    fun setSelectedItemTextColor(wheelPicker: WheelPicker, color: String?) {
        // For every color prop, null falls back to a default color, and any other string goes
        // through Color.parseColor, which throws on formats it cannot parse.
        wheelPicker.selectedItemTextColor = if (color == null) Color.BLACK else Color.parseColor(color)
    }

    @ReactProp(name = "itemTextColor")
    fun setItemTextColor(wheelPicker: WheelPicker, color: String?) {
        wheelPicker.itemTextColor = if (color == null) Color.GRAY else Color.parseColor(color)
    }

    @ReactProp(name = "itemSpace")
    fun setItemSpace(wheelPicker: WheelPicker, space: Int) {
        wheelPicker.itemSpace = space
    }

    @ReactProp(name = "cyclic")
    fun setCyclic(wheelPicker: WheelPicker, isCyclic: Boolean) {
        wheelPicker.isCyclic = isCyclic
    }

    @ReactProp(name = "indicator")
    fun setIndicator(wheelPicker: WheelPicker, hasIndicator: Boolean) {
        wheelPicker.setIndicator(hasIndicator)
    }

    @ReactProp(name = "indicatorColor")
    fun setIndicatorColor(wheelPicker: WheelPicker, color: String?) {
        wheelPicker.indicatorColor = if (color == null) Color.LTGRAY else Color.parseColor(color)
    }

    @ReactProp(name = "indicatorSize")
    fun setIndicatorSize(wheelPicker: WheelPicker, size: Int) {
        wheelPicker.setIndicatorSize(size)
    }

    @ReactProp(name = "curtain")
    fun setCurtain(wheelPicker: WheelPicker, hasCurtain: Boolean) {
        wheelPicker.isCurtain = hasCurtain
    }

    @ReactProp(name = "curtainColor")
    fun setCurtainColor(wheelPicker: WheelPicker, color: String?) {
        // A null curtainColor falls back to a fixed ARGB value rather than a named Color constant.
        wheelPicker.curtainColor = if (color == null) 0x11000000 else Color.parseColor(color)
    }

    @ReactProp(name = "atmospheric")
    fun setAtmospheric(wheelPicker: WheelPicker, hasAtmospheric: Boolean) {
        wheelPicker.isAtmospheric = hasAtmospheric
    }

    @ReactProp(name = "curved")
    fun setCurved(wheelPicker: WheelPicker, isCurved: Boolean) {
        wheelPicker.isCurved = isCurved
    }

    @ReactProp(name = "itemAlign")
    fun setItemAlign(wheelPicker: WheelPicker, align: Int) {
        // The integer is passed through unchanged, so its meaning is whatever WheelPicker assigns
        // to it.
        wheelPicker.itemAlign = align
    }
}
