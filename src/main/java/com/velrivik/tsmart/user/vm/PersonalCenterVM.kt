/*
 * Drives a personal-center screen where each profile edit, the info refresh and logout calls
 * TSmartApi.TSmartUser() with a callback built on one of the LiveData fields the screen observes.
 * crop launches the system crop activity into a temporary file kept in mUriTempFile, and saveFile
 * stores a bitmap through FileUtil, reporting in saveFileResult.
 */
package com.velrivik.tsmart.user.vm

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.utils.FileUtil

class PersonalCenterVM : BaseViewModel() {
    val modifyAvatarResult: MutableLiveData<String> = MutableLiveData()
    /**
     * Shared by modifyNickname, modifySex and modifyBirthday, so this field alone does not tell an
     * observer which edit a reply belongs to.
     */
    val modifyNicknameResult: MutableLiveData<JsonObject> = MutableLiveData()
    val refreshSelfInfoLiveData: MutableLiveData<TBUser> = MutableLiveData()
    var saveFileResult: MutableLiveData<Boolean> = MutableLiveData()


    var logoutResult: MutableLiveData<JsonObject> = MutableLiveData()
    private var _loginDataResult: MutableLiveData<TBUser> = MutableLiveData()
    /**
     * Set by crop to the file the crop activity writes into; read it once the activity returns
     * with request code 3.
     */
    var mUriTempFile: Uri? = null
    val loginDataResult: LiveData<TBUser>
        get() = _loginDataResult


    fun modifyAvatar(imgPath: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            modifyAvatar(imgPath, object : HttpUICallback<String>(modifyAvatarResult) {})
        }
    }

    fun modifyNickname(nickname: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            modifyNickname(nickname, object : HttpUICallback<JsonObject>(modifyNicknameResult) {})
        }
    }

    fun modifySex(sex: Int) {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            modifySex(sex, object : HttpUICallback<JsonObject>(modifyNicknameResult) {})
        }
    }

    fun modifyBirthday(birthday: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            modifyBirthDay(birthday, object : HttpUICallback<JsonObject>(modifyNicknameResult) {})
        }
    }

    fun getSelfInfo() {
        TSmartApi.TSmartUser()?.apply {
            refreshUserInfo(object : HttpUICallback<TBUser>(refreshSelfInfoLiveData) {})
        }
    }


    /**
     * Reads the locally held login user without a request and sets the value directly, so it must
     * be called on the main thread.
     */
    fun getLoginData() {
        _loginDataResult.value = (TSmartApi.TSmartUser()?.loginUser() as TBUser)
    }

    fun logOut() {
        showLoading(true)
        TSmartApi.TSmartUser()?.apply {
            userLogout(object : HttpUICallback<JsonObject>(logoutResult) {})
        }
    }


    /**
     * Asks for a square crop scaled to 250 by 250 pixels and saved as JPEG to small.jpg at the
     * external storage root; the read and write grants let the crop app open the source uri.
     */
    fun crop(activity: Activity, uri: Uri?) {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")

        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)

        intent.putExtra("crop", "true")
        intent.putExtra("aspectX", 1) // 裁剪框比例
        intent.putExtra("aspectY", 1)
        intent.putExtra("outputX", 250) // 输出图片大小
        intent.putExtra("outputY", 250)
        intent.putExtra("outputFormat", "JPEG")
        intent.putExtra("noFaceDetection", true) // 取消人脸识别

        val sdcard = Environment.getExternalStorageDirectory()
        mUriTempFile = Uri.parse("file:///" + sdcard.path + "/small.jpg")

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriTempFile)
        // Replaces the earlier outputFormat extra stored under the same key.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, 3);
    }

    /**
     * A null bitmap is skipped, so saveFileResult gets no update in that case.
     */
    fun saveFile(fileName: String, bitmap: Bitmap?) {
        bitmap?.let { FileUtil.save(fileName, bitmap, saveFileResult) }
    }

}
