/*
 * View model for linking a third-party login (QQ or WeChat) to an account, inheriting SMS-code
 * handling from SmsCodeViewModel. thirdBindAccountCheck sends the account and the third-party
 * identity for a server check. thirdPartyBindAndLoginCover sends the same data plus a verification
 * code to bind and log in. Each result goes to its own LiveData through the callback, and
 * QQUserInfo maps to type 1 while every other IUserInfo maps to type 2.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.authorize.entity.QQUserInfo
import com.velrivik.lib.authorize.interfaces.IUserInfo
import com.velrivik.tsmart.cloud.entity.TBUser
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * 绑定任意账号与第三方登录配合使用。
 */
class BindThirdAccountVM : SmsCodeViewModel() {
    val thirdBindAccountCheckLiveData = MutableLiveData<JsonObject>()
    val thirdPartyBindAndLoginCoverLiveData = MutableLiveData<TBUser>()//覆盖方式

    fun thirdBindAccountCheck(account:String, third: IUserInfo){
        showLoading(true)
        val type = if (third is QQUserInfo) 1 else 2
        val TSmartUser = TSmartApi.TSmartUser()
        TSmartUser?.thirdBindAccountCheck(account,third.openId,type,third.token,third.nickname,third.headImage,object :HttpUICallback<JsonObject>(thirdBindAccountCheckLiveData){})
    }

    fun thirdPartyBindAndLoginCover(
            account: String,
            code: String,
            third: IUserInfo
            ) {
        showLoading(true)
        val type = if (third is QQUserInfo) 1 else 2
        val TSmartUser = TSmartApi.TSmartUser()
        TSmartUser?.thirdPartyBindAndLogin(
                account,
                code,
                third.openId,
                type,
                third.token,
                third.nickname,
                third.headImage,
                object : HttpUICallback<TBUser>(thirdPartyBindAndLoginCoverLiveData) {}
        )
    }
}
