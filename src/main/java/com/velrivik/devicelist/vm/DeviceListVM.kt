/*
 * Holds the LiveData the device page observes and fills each one from a single TSmartApi call: the
 * family list, a family's devices, its rooms, and the answer to an invitation. Each HttpUICallback
 * is handed the LiveData it reports to. The current family is read and set directly through
 * TSmartFamily, with no copy kept here.
 */
package com.velrivik.devicelist.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyRoomEntity
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.HttpPageDataCallback
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * Families, the current family's devices and rooms, and invitation answers for the device page.
 */
class DeviceListVM : BaseViewModel() {
    val familyListLiveData = MutableLiveData<List<FamilyEntity>>()
    val deviceListLiveData = MutableLiveData<List<TBDevice>>()
    val familyRoomLiveData = MutableLiveData<List<FamilyRoomEntity>>()
    val familyInviteAcceptLiveData = MutableLiveData<JsonObject>()

    fun getFamilyList() {
        TSmartApi.TSmartFamily().getFamilyList(object : HttpUICallback<List<FamilyEntity>>(familyListLiveData) {
            override fun onSuccess(task: IHttpBaseTask, result: List<FamilyEntity>?) {
                // A list without a family that can be current (none, or only invitations) ends the load as a failure does
                super.onSuccess(task, if (getCurrentFamily() == null) null else result)
            }
        })
    }

    fun getDeviceList(familyId: String?) {
        TSmartApi.TSmartDevice().getFamilyDeviceList(familyId, null, true, object : HttpPageDataCallback<TBDevice> {
            override fun onSuccess(task: IHttpBaseTask, total: Int, result: List<TBDevice>) {
                // postValue lets the callback deliver from any thread.
                deviceListLiveData.postValue(result)
            }

            // A failure posts null rather than keeping the last list, so observers must handle
            // null. A non-empty message is shown as a toast first.
            override fun onFailure(task: IHttpBaseTask?, code: Int, msg: String?) {
                if (!msg.isNullOrEmpty()) {
                    showToast(msg)
                }
                deviceListLiveData.postValue(null)
            }
        })
    }

    fun getFamilyRoomList(context: Context?, familyId: String?) {
        // The empty object body keeps HttpUICallback's default handling, so the rooms go into
        // familyRoomLiveData as received.
        TSmartApi.TSmartFamily().getFamilyRoomList(familyId, object : HttpUICallback<List<FamilyRoomEntity>>(familyRoomLiveData) {})
    }

    /**
     * @param status 1 accept, 2 refuse
     */
    fun familyInviteAccept(inviteId: String?, status: Int) {
        // Uses the same default handling: the server's answer to an accept or refuse goes into
        // familyInviteAcceptLiveData.
        TSmartApi.TSmartFamily().familyInviteAccept(inviteId, status, object : HttpUICallback<JsonObject>(familyInviteAcceptLiveData) {})
    }

    fun setCurrentFamily(id: String?) {
        TSmartApi.TSmartFamily().setCurrentFamily(id)
    }

    fun getCurrentFamily(): FamilyEntity? = TSmartApi.TSmartFamily().currentFamily
}
