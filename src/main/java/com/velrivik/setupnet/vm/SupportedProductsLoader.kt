/*
 * Parses the bundled JSON list of supported types with Gson and stores each entry in the view
 * model's supportedProducts by typeName. It then posts initResult, so observers know
 * doProductFilter can run.
 */
package com.velrivik.setupnet.vm

import android.content.Context

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.velrivik.setupnet.entity.SupportedType
import com.velrivik.tsmart.resource.R

import java.io.BufferedReader
import java.io.InputStreamReader

import kotlinx.coroutines.CoroutineScope

// Loads the supported product types from the raw resource into the view model
internal class SupportedProductsLoader(
    private val vm: NetAddDeviceVM,
    private val context: Context
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val inputStream = context.resources.openRawResource(R.raw.supported_products)
        val reader = BufferedReader(InputStreamReader(inputStream))
        val type = object : TypeToken<List<SupportedType>>() {}.type
        // use closes the reader, and the stream under it, even when parsing throws; a parse error
        // leaves initResult unposted.
        val supportedTypes: List<SupportedType> = reader.use { Gson().fromJson(it, type) }
        supportedTypes.forEach {
            // A later entry with the same typeName replaces an earlier one.
            vm.supportedProducts.put(it.typeName ?: "", it)
        }
        vm.initResult.postValue(true)
    }
}
