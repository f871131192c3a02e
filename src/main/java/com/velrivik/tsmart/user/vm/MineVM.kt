/*
 * Loads data for the personal page. refreshUserInfo starts the user-info request and then the
 * point-display request, and each reports through an HttpUICallback to its own LiveData. Neither
 * call shows a loading state.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData

import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi.TSmartUser

class MineVM : BaseViewModel() {
    var userInfoLiveData = MutableLiveData<TBUser>()
    var totalPointShowLiveData = MutableLiveData<Boolean>()

    fun refreshUserInfo() {
        getUserInfo()
        totalPointShow()
    }

    private fun getUserInfo() {
        TSmartUser().refreshUserInfo(object : HttpUICallback<TBUser>(userInfoLiveData) {})
    }
    /**
     * Public, so the point flag can be refreshed without reloading the user info.
     */
    fun totalPointShow() {
        TSmartUser()?.totalPointShow(object : HttpUICallback<Boolean>(totalPointShowLiveData){})
    }


}
