/*
 * Drives the welcome screen. After a 1.5-second delay it tries a token login and signals the
 * screen through adResult. It can also fetch the user agreement and the privacy policy into their
 * own LiveData. Ads can be read from the local database on a worker thread, or fetched from the
 * network; for a network fetch, the first ad's image is downloaded through Glide and saved as the
 * only stored ad. The login task is kept so that release() can cancel it.
 */
package com.velrivik.tsmart.app.vm

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.target.Target
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.lib.httplib.http.impl.HttpTask
import com.velrivik.tsmart.cloud.db.DaoManager
import com.velrivik.tsmart.cloud.entity.AdEntity
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.ITSmartUser
import com.velrivik.tsmart.interfaces.TSmartApi
import java.io.File
import java.util.concurrent.ExecutionException

class WelcomeVM : BaseViewModel() {

    /**
     * Receives null once the token login ends either way, or the stored ad list when getAdLocal
     * runs, so observers must accept null.
     */
    val adResult = MutableLiveData<MutableList<AdEntity>>()
    //用户协议
    val userProtocolLiveData = MutableLiveData<List<ProtocolDetailEntity>>()
    //隐私协议
    val privacyPolicyLiveData = MutableLiveData<List<ProtocolDetailEntity>>()
    val initLiveData = MutableLiveData<Boolean>()

    /**
     * Set only when the delayed login actually runs. It stays null if TSmartApi.TSmartUser()
     * returns null, and in that case release() does nothing.
     */
    private var mHttpTask: HttpTask? = null

    fun init(context: Context) {
        // The main-looper handler delays the login by 1500 ms, and the lambda runs on the main
        // thread.
        Handler(Looper.getMainLooper()).postDelayed({
            //用户token登录
            val user: ITSmartUser? = TSmartApi.TSmartUser()
            // Success and failure both post null, so the screen can move on whatever the login
            // outcome.
            mHttpTask = user?.appTokenLogin(object : HttpUICallback<TBUser>(){
                override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: TBUser) {
                    adResult.postValue(null)
                }
                override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, msg: String) {
                    adResult.postValue(null)
                }
            })
        }, 1500)

    }

    /**
     * Database reads block, so they run on a plain thread, and postValue is used because the
     * result is delivered from that worker thread.
     */
    private fun getAdLocal() {
        Thread {
            val daoSession = DaoManager.getInstance().daoSession
            val list = daoSession.adEntityDao.loadAll()
            adResult.postValue(list)
        }.start()
    }

    private fun getAdFromNet(context: Context) {
        val user: ITSmartUser? = TSmartApi.TSmartUser()
        user?.getAdList(object : HttpUICallback<ArrayList<AdEntity>>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, list: ArrayList<AdEntity>) {
                super.onSuccess(iHttpBaseTask, list)
                // An empty response leaves the stored ad untouched.
                if (list.isEmpty()) {
                    return
                }
                // futureTarget.get() blocks until the image file is ready, so the download and
                // save run off the callback thread.
                Thread {
                    if (!list.isNullOrEmpty()) {
                        // Only the first ad in the response is kept.
                        val entity : AdEntity = list[0]
                        try {
                            //将图片下载到本地
                            val futureTarget: FutureTarget<File> = Glide.with(context)
                                .load(entity.imagePath)
                                .downloadOnly(
                                    Target.SIZE_ORIGINAL,
                                    Target.SIZE_ORIGINAL
                                )
                            //获取路径
                            entity.filePath = futureTarget.get().absolutePath
                            //保存数据
                            val daoSession = DaoManager.getInstance().daoSession
                            // Clearing the table before inserting leaves exactly one ad stored
                            // after a successful download.
                            daoSession.adEntityDao.deleteAll()
                            daoSession.adEntityDao.insertOrReplace(entity)
                        } catch (e: InterruptedException) {

                        } catch (e: ExecutionException) {

                        }
                    }
                }.start()
            }
        })
    }

    //获取用户协议
    fun getUserProtocol(){
        // Both protocol requests call the same getProtocolList. Only the LiveData passed to the
        // callback differs, and that is what tells the two results apart.
        showLoading(true)
        val tsmartUserApi: ITSmartUser? = TSmartApi.TSmartUser()
        tsmartUserApi?.getProtocolList(object : HttpUICallback<List<ProtocolDetailEntity>>(userProtocolLiveData){})
    }
    fun getPrivacyPolicy(){
        showLoading(true)
        val tsmartUserApi: ITSmartUser? = TSmartApi.TSmartUser()
        tsmartUserApi?.getProtocolList(object : HttpUICallback<List<ProtocolDetailEntity>>(privacyPolicyLiveData){})
    }

    /**
     * Cancels only the login task. The ad and protocol requests are not tracked here.
     */
    fun release() {
        mHttpTask?.let {
            it.cancelAction()
        }
    }
}
