/*
 * Exposes IRobotMapView to React Native as the native component RNMap. Props set colours and
 * scale, and numbered commands switch point-setting mode or ask for location. Touch-down points
 * become onClearLocationChange events that carry a map position. The manager keeps the last view
 * it created in customView, and native callers feed map bytes and paths to that view through
 * updateMap, updatePath and initPaths.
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
import com.velrivik.lib.rn.roombaview.CustomView
import com.velrivik.lib.rn.roombaview.IRobotMapView
import com.velrivik.lib.rn.roombaview.OnClearLocationChange
import com.velrivik.lib.rn.roombaview.entity.PathBean
import com.velrivik.lib.rn.utils.Utils

class RNMap : SimpleViewManager<IRobotMapView>() {

    private lateinit var mContext: ThemedReactContext//上下文环境

    /**
     * Set only in createViewInstance and replaced by each new instance, so the native update
     * methods reach only the latest view.
     */
    private lateinit var customView: IRobotMapView//自定义view

    override fun receiveCommand(root: IRobotMapView, commandId: Int, args: ReadableArray?) {
        super.receiveCommand(root, commandId, args)
        // The ids come from getCommandsMap. Command 3 does the same as 1, and 4 falls into the
        // empty else branch.
        when (commandId) {
            1 -> root.setIsPointSetting(false)
            2 -> root.setIsPointSetting(true)
            3 -> {
                root.setIsPointSetting(false)
            }
            5 -> root.clickLocation()
            else -> {}
        }
    }

    /**
     * JS sends commands by these names, and the numbers are the ids that receiveCommand switches
     * on.
     */
    override fun getCommandsMap(): Map<String, Int> {
        return MapBuilder.of(
            "globalSweep",
            1,
            "fixedClear",
            2,
            "charging",
            3,
            "attractionSwitch",
            4,
            "location",
            5
        )
    }

    override fun createViewInstance(reactContext: ThemedReactContext): IRobotMapView {
        this.mContext = reactContext
        customView = IRobotMapView(mContext)
        return customView
    }

    override fun getName(): String {
        return "RNMap"
    }

    /**
     * Registering the bubbled name lets a JS onClearLocationChange prop receive the events sent in
     * addEventEmitters.
     */
    override fun getExportedCustomBubblingEventTypeConstants(): MutableMap<String, Any> {
        return MapBuilder.builder<String, Any>()
            .put(
                "onClearLocationChange",
                MapBuilder.of(
                    "phasedRegistrationNames",
                    MapBuilder.of("bubbled", "onClearLocationChange")
                )
            )
            .build()
    }

    override fun addEventEmitters(reactContext: ThemedReactContext, view: IRobotMapView) {
        super.addEventEmitters(reactContext, view)
        view.onClearLocationChange(object : OnClearLocationChange {
            override fun getDownPoint(x: Float, y: Float) {
                // Utils turns the touch coordinates into a position index, which is sent as a
                // double because WritableMap numbers are doubles.
                val position: Int = Utils.pointToPosition(x, y)
                val map = Arguments.createMap()
                map.putDouble("location", position.toDouble())
                // The event is addressed by this view's id, so only the handler of that component
                // instance fires.
                reactContext.getJSModule(RCTEventEmitter::class.java)
                    .receiveEvent(view.id, "onClearLocationChange", map)
            }
        })
    }


    /**
     *XML属性动态更新-颜色
     */
    @ReactProp(name = "pathColor")
    fun setPathColor(customView: IRobotMapView, color: String) {
        // Color.parseColor accepts forms like "#RRGGBB", "#AARRGGBB" or colour names such as
        // "red", and throws IllegalArgumentException on anything else.
        customView.setPathColor(Color.parseColor(color));
    }

    @ReactProp(name = "cleanedColor")
    fun setCleanedColor(customView: IRobotMapView, color: String) {
        customView.setCleanedColor(Color.parseColor(color));
    }

    @ReactProp(name = "unCleanColor")
    fun setuncleanedColor(customView: IRobotMapView, color: String) {
        customView.setUnCleanColor(Color.parseColor(color));
    }

    @ReactProp(name = "obstacleColor")
    fun setObstacleColor(customView: IRobotMapView, color: String) {
        customView.setObstacleColor(Color.parseColor(color));
    }


    @ReactProp(name = "mapScale")
    fun setMapScale(customView: IRobotMapView, scale: Float) {
        // The scale float goes to the view unchanged.
        customView.setScale(scale);
    }


    /**
     * 页面销毁接口
     */
    fun recycleView(customView: CustomView) {
        // Works on the view passed in, not on the stored customView.
        customView.recycleView()
    }

    fun initPaths(mapData: MutableMap<Int, out Any>) {
        // Reads customView without the isInitialized check, so a call before any view exists
        // throws UninitializedPropertyAccessException.
        customView.initPaths(mapData)
    }

    fun updatePath(pathList: MutableList<out PathBean>) {
        // Paths that arrive before the first view is created are dropped without notice.
        if (!this::customView.isInitialized) return
        customView.updatePath(pathList)
    }

    /**
     * 更新地图
     */
    fun updateMap(srcArr: ByteArray) {
        // Map bytes that arrive before any view exists are discarded the same way.
        if (!this::customView.isInitialized) return
        customView.updateMap(srcArr)
    }
}
