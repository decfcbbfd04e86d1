/*
 * Holds the welcome screen's observable state as LiveData: ad entries, two protocol lists and an
 * init flag. init schedules an InitRunnable on the main thread after 1.5 seconds. getAdLocal reads
 * stored ads on a background thread and posts them. Both protocol requests use the same
 * getProtocolList call and differ only in which LiveData their callback fills. Each request
 * replaces mHttpTask, so release cancels only the most recent one.
 */
package com.velrivik.tsmart.app.vm

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.impl.HttpTask
import com.velrivik.tsmart.cloud.db.DaoManager
import com.velrivik.tsmart.cloud.entity.AdEntity
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity
import com.velrivik.tsmart.interfaces.TSmartApi

class WelcomeVM : BaseViewModel() {

    val adResult = MutableLiveData<List<AdEntity>>()
    val userProtocolLiveData = MutableLiveData<List<ProtocolDetailEntity>>()
    val privacyPolicyLiveData = MutableLiveData<List<ProtocolDetailEntity>>()
    val initLiveData = MutableLiveData<Boolean>()
    private var mHttpTask: HttpTask? = null

    fun init(context: Context) {
        Handler(Looper.getMainLooper()).postDelayed(InitRunnable(this), 1500)
    }

    private fun getAdLocal() {
        Thread(Runnable {
            val list = DaoManager.getInstance().daoSession.adEntityDao.loadAll()
            // postValue is used rather than setValue because this runs off the main thread.
            adResult.postValue(list)
        }).start()
    }

    private fun getAdFromNet(context: Context) {
        TSmartApi.TSmartUser()?.getAdList(AdFromNetCallback(context))
    }

    fun getUserProtocol() {
        showLoading(true)
        mHttpTask = TSmartApi.TSmartUser()?.getProtocolList(object : HttpUICallback<List<ProtocolDetailEntity>>(userProtocolLiveData) {})
    }

    fun getPrivacyPolicy() {
        showLoading(true)
        mHttpTask = TSmartApi.TSmartUser()?.getProtocolList(object : HttpUICallback<List<ProtocolDetailEntity>>(privacyPolicyLiveData) {})
    }

    fun release() {
        mHttpTask?.also {
            it.cancelAction()
        }
    }

}
