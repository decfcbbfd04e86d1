/*
 * Holds the state of one family's settings screen. It keeps the selected FamilyEntity, reloads
 * that family and its member list through TSmartApi, renames the family and asks to leave it. Each
 * outcome goes to its own LiveData for the view. init must be called first, because every request
 * reads familyEntity.id. loadListData replaces familyEntity with the server's copy, so leaveFamily
 * uses the newest flag once that response has arrived.
 */
package com.velrivik.tsmart.user.vm.family

import androidx.lifecycle.MutableLiveData

import com.google.gson.JsonObject
import com.velrivik.base.BaseApplication
import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.SingleToast
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FamilyMemberEntity
import com.velrivik.tsmart.interfaces.HttpFormatCallback
import com.velrivik.tsmart.interfaces.TSmartApi

class FamilySettingActivityVM : BaseListViewModel<FamilyMemberEntity>() {

    /**
     * Set by init and swapped for a fresh copy in loadListData; reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var familyEntity: FamilyEntity

    var familyLiveData = MutableLiveData<FamilyEntity>()

    var selfLiveData = MutableLiveData<FamilyMemberEntity>()

    var editFamilyNameLiveData = MutableLiveData<String>()

    var leaveFamilyLiveData = MutableLiveData<JsonObject>()

    /**
     * Receives true both when the local flag forbids leaving and when the server answers with
     * error code 200144.
     */
    var unableLeaveFamilyLiveData = MutableLiveData<Boolean>()

    fun init(entity: FamilyEntity) {
        familyEntity = entity
    }

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)

        // This request and the member request below start one after another without waiting, so
        // either response may arrive first.
        TSmartApi.TSmartFamily()?.getFamilyList(object :
                HttpUICallback<List<FamilyEntity>>() {
            override fun onSuccess(
                action: IHttpBaseTask,
                data: List<FamilyEntity>
            ) {
                // Takes the entry with the same id; if none matches, familyEntity stays as it was
                // and nothing is posted.
                for (entity in data) {
                    if (entity.id == familyEntity.id) {
                        familyEntity = entity
                        familyLiveData.postValue(entity)
                        break
                    }
                }
            }
        })

        TSmartApi.TSmartFamily()?.getFamilyMemberList(
            familyEntity.id,
            object : HttpUICallback<List<FamilyMemberEntity>>(listData) {
                override fun onSuccess(
                    action: IHttpBaseTask,
                    data: List<FamilyMemberEntity>
                ) {
                    // Posts the member whose userId equals the logged-in user's id, or null when
                    // none does, before the base callback handles the list.
                    selfLiveData.postValue(data.find { it.userId == TSmartApi.TSmartUser()?.loginUser()?.userId })
                    super.onSuccess(action, data)
                }
            })
    }

    fun editFamilyName(familyName: String) {
        showLoading(true)
        TSmartApi.TSmartFamily()?.editFamilyName(familyName, familyEntity.id, object :
                HttpFormatCallback<JsonObject> {
            override fun onSuccess(action: IHttpBaseTask?, data: JsonObject?) {
                showLoading(false)
                // Posts the name that was sent, not anything read from the response body.
                editFamilyNameLiveData.postValue(familyName)
            }

            override fun onFailure(
                action: IHttpBaseTask?,
                errorCode: Int,
                errorMessage: String?
            ) {
                showLoading(false)
                SingleToast.show(BaseApplication.getBaseApp(), errorMessage)
            }
        })
    }

    fun leaveFamily() {
        // A flag of 0 makes no request and tells the view at once that leaving is not possible.
        if (familyEntity.flag != 0) {
            showLoading(true)
            TSmartApi.TSmartFamily()?.leaveFamily(familyEntity.id, object :
                    HttpUICallback<JsonObject>(leaveFamilyLiveData) {
                override fun onFailure(action: IHttpBaseTask?, errorCode: Int, errorMessage: String) {
                    // This error code becomes the same signal as the flag check; every other
                    // failure goes to the base handler.
                    if (errorCode == 200144) {
                        unableLeaveFamilyLiveData.postValue(true)
                    } else {
                        super.onFailure(action, errorCode, errorMessage)
                    }
                }
            })
        } else {
            unableLeaveFamilyLiveData.postValue(true)
        }
    }

}
