/*
 * Builds a new TLS context on each call, with no client certificate and the default random source.
 */
package com.velrivik.tsmart.utils

import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

/**
 * 云端 HTTPS/MQTT(TLS) 用的 SSLContext: 信任系统证书库中的CA
 */
object SSLContextGenerator {
    fun trustServer(): SSLContext {
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // Passing null loads the default trust store.
        tmf.init(null as KeyStore?)
        val context = SSLContext.getInstance("TLS")
        context.init(null, tmf.trustManagers, null)
        return context
    }
}
