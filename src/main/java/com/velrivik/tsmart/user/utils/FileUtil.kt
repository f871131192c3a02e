/*
 * Writes a bitmap as a JPEG at quality 100 to a file under the external storage root. It reports
 * true or false through the given LiveData.
 */
package com.velrivik.tsmart.user.utils

import android.graphics.Bitmap
import android.os.Environment
import androidx.lifecycle.MutableLiveData
import java.io.File
import java.io.FileOutputStream

/**
 * 文件工具：保存图片
 */
object FileUtil {

    /**
     * 把[bitmap]以JPEG存到外部存储的[name]文件，[result]收到是否成功
     */
    @JvmStatic
    fun save(name: String, bitmap: Bitmap, result: MutableLiveData<Boolean>) {
        try {
            val file = File(Environment.getExternalStorageDirectory(), name)
            file.parentFile?.mkdirs()
            // use closes the stream even when compress throws. postValue lets this method run off
            // the main thread.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            result.postValue(true)
        } catch (e: Exception) {
            result.postValue(false)
        }
    }
}
