/*
 * View model for the account-and-security screen: it fetches bound third-party accounts, requests
 * account deletion, and binds or unbinds QQ and WeChat logins through the user API from TSmartApi.
 * Each request method first calls showLoading(true), then gets the user API and sends the request
 * only when that API is not null. Results reach the UI through the MutableLiveData fields, either
 * handed to an HttpUICallback constructor or posted from an overridden onSuccess. Binding takes
 * two steps: qqLogin or weChatLogin checks the client, clears the platform account and runs
 * authorization, and its onComplete passes the user info to bindLoginUser, which sends it to the
 * server.
 */
package com.velrivik.tsmart.user.vm

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.authorize.AuthorizePlatformFactory
import com.velrivik.lib.authorize.entity.QQUserInfo
import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback
import com.velrivik.lib.authorize.interfaces.IUserInfo
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

class AccountAndSafeVM : BaseViewModel() {
    var deleteResult = MutableLiveData<JsonObject>()
    var applyResult = MutableLiveData<Boolean>() //true 申请成功
    var thirdAccountResult = MutableLiveData<List<ThirdUserInfo>>()
    /**
     * Set to true after the server accepts an unbind; nothing in this class posts false.
     */
    var unbindResult=MutableLiveData<Boolean>()
    /**
     * Posted as true only from bindLoginUser's success path.
     */
    var bindResult=MutableLiveData<Boolean>()

    /**
     * Passes thirdAccountResult to the callback so the fetched list goes to that LiveData; if
     * TSmartUser() returns null, no request is sent.
     */
    fun getThirdAccountInfo() {
        showLoading(true)
        val TSmartUser = TSmartApi.TSmartUser()
        TSmartUser?.thirdPartyAccountInfo(object : HttpUICallback<List<ThirdUserInfo>>(thirdAccountResult) {})
    }

    /**
     * Asks the server whether the account can be deleted; applyResult gets true only in onSuccess,
     * and the JSON body itself is not stored.
     */
    fun applyDeleteAccount() {
        showLoading(true)
        val TSmartUser = TSmartApi.TSmartUser()
        TSmartUser?.isDelete(object : HttpUICallback<JsonObject>() {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                super.onSuccess(iHttpBaseTask, t)
                applyResult.postValue(true)
            }
        })
    }

    /**
     * Uses an explicit null check instead of a safe call, with the same effect: no request is sent
     * when the user API is missing.
     */
    fun deleteAccount() {
        showLoading(true)
        val TSmartUser = TSmartApi.TSmartUser()
        if(TSmartUser!=null){
            TSmartUser.delete(object : HttpUICallback<JsonObject>(deleteResult) {})
        }
    }

    /**
     * QQ联合登陆
     */
    fun qqLogin(activity: Activity) {
        val qqAuthorizePlatform = AuthorizePlatformFactory.getQQPlatform()
        //判断存账号是否存在
        if (!qqAuthorizePlatform.isClientValid) {
            //提示
            showToast(activity.getString(R.string.user_third_login_not_install_client_qq))
        } else {
            //清除缓存
            AuthorizePlatformFactory.getQQPlatform().removeAccount()
            //第三方授权登录
            AuthorizePlatformFactory.getQQPlatform().doAuthorize(activity,
                object : IAuthorizeLoginCallback {
                    // A null userInfo is ignored, so no bind request and no loading indicator
                    // follow.
                    override fun onComplete(userInfo: IUserInfo?) {
                        userInfo?.let {
                            bindLoginUser(it)
                        }
                    }

                    // Code 0 shows nothing; any other code shows the generic failure toast, and
                    // msg is not used.
                    override fun onError(code: Int, msg: String?) {
                        if(code!=0){
                            showToast(activity.getString(R.string.user_third_login_failure))
                        }
                    }

                    // Cancelling the authorization does nothing, so no result is posted.
                    override fun onCancel() {
                    }
                })
        }
    }

    /**
     * Same flow as qqLogin, but against the WeChat platform and with its own not-installed
     * message.
     */
    fun weChatLogin(activity: Activity) {
        val weChatAuthorizePlatform = AuthorizePlatformFactory.getWeChatPlatform()
        //判断存账号是否存在
        if (!weChatAuthorizePlatform.isClientValid) {
            //提示
            showToast(activity.getString(R.string.user_third_login_not_install_client_wechat))
        } else {
            //清除缓存
            AuthorizePlatformFactory.getWeChatPlatform().removeAccount()
            //第三方授权登录
            AuthorizePlatformFactory.getWeChatPlatform().doAuthorize(activity,
                object : IAuthorizeLoginCallback {
                    override fun onComplete(userInfo: IUserInfo?) {
                        userInfo?.let {
                            bindLoginUser(it)
                        }
                    }

                    override fun onError(code: Int, msg: String?) {
                        if(code!=0){
                            showToast(activity.getString(R.string.user_third_login_failure))
                        }

                    }

                    override fun onCancel() {
                    }
                })
        }
    }

    /**
     * Sends the authorized identity (openId, token, nickname, head image) to the server to attach
     * it to the signed-in user; for example, a QQUserInfo goes out with type 1 and any other
     * IUserInfo with type 2.
     */
    fun bindLoginUser(bean: IUserInfo) {
        showLoading(true)

        //1qq, 2wechat
        val type = if (bean is QQUserInfo) 1 else 2
        val TSmartUser = TSmartApi.TSmartUser()
        TSmartUser?.thirdPartyBindLoginUser(
                bean.openId,  //第三方id
                type,
                bean.token,
                bean.nickname,
                bean.headImage,
                object : HttpUICallback<JsonObject>() {
                    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                        super.onSuccess(iHttpBaseTask, t)
                        bindResult.postValue(true)
                    }
                })
    }

    fun unbindThirdAccount(mThirdUserInfo: ThirdUserInfo) {
        showLoading(true)
        val TSmartUser = TSmartApi.TSmartUser()
        // The unbind request carries only the account type, not the openId.
        TSmartUser?.unbindThirdPartyAccount(mThirdUserInfo.type,object : HttpUICallback<JsonObject>(){
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: JsonObject) {
                super.onSuccess(iHttpBaseTask, t)
                unbindResult.postValue(true)
                // The local authorization for the matching platform is cleared only after the
                // server confirms; types other than 1 and 2 just post the result.
                if(mThirdUserInfo.type==1){
                    AuthorizePlatformFactory.getQQPlatform().removeAccount()
                } else if(mThirdUserInfo.type==2){
                    AuthorizePlatformFactory.getWeChatPlatform().removeAccount()
                }
            }
        })
    }



}
