package com.velrivik.devicelist.vm.sharedevice

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.utils.UserVerifyUtil

class AccountShareViewModel:BaseViewModel() {

    var isBtnClickable:MutableLiveData<Boolean> = MutableLiveData()

    val inviteByAccountState=MutableLiveData<Boolean>()

    fun checkBtnClickable(account:String){
        val isClick = !TextUtils.isEmpty(account)&& (UserVerifyUtil.isMobileNumber(account) || UserVerifyUtil.isEmail(account))
        isBtnClickable.postValue(isClick)
    }

    fun share(account: String,uids:String){
    }
}
