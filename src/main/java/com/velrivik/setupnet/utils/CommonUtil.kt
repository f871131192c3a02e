/*
 * Works out the host and port the app uses to reach the device. Both come from one system property
 * when it is set; otherwise the host comes from NetWorkUtil and the port is 10086. It also pins
 * the process's traffic to a given network.
 */
package com.velrivik.setupnet.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import com.velrivik.base.utils.NetWorkUtil

object CommonUtil {
    /**
     * 设备热点上设备的地址：网关 x.x.x.1:10086。系统属性 tsmart.device.address=host:port 可改指本机(运行、测试)
     */
    const val PROPERTY_DEVICE_ADDRESS = "tsmart.device.address"

    @JvmStatic
    fun gatewayHost(context: Context): String =
        System.getProperty(PROPERTY_DEVICE_ADDRESS)?.substringBeforeLast(':') ?: NetWorkUtil.getHostIP(context)

    @JvmStatic
    fun gatewayPort(): Int = System.getProperty(PROPERTY_DEVICE_ADDRESS)?.substringAfterLast(':')?.toInt() ?: 10086

    @JvmStatic
    fun bindProcessToNetwork(context: Context, network: Network?) {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Passing null removes the binding, so network traffic follows the system default again.
        manager.bindProcessToNetwork(network)
    }
}
