/*
 * Backs an address form. It turns region ids into names, loads the child regions of a region,
 * checks that the form is filled and saves the address. Each request passes a LiveData to
 * HttpUICallback, and the result arrives in that LiveData. getDatas wraps region entities as
 * ISelectAble items for the address selector.
 */
package com.velrivik.tsmart.user.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.view.addressselector.DataProvider
import com.velrivik.base.view.addressselector.ISelectAble
import com.velrivik.tsmart.cloud.entity.RegionInfo
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.user.R

class AddAddressVM : BaseViewModel() {
    /** The saved region names joined, e.g. province + city + prefecture. */
    val getAddressResult = MutableLiveData<String>()
    val canButtonClick = MutableLiveData<Boolean>()
    val modifyAddressResult = MutableLiveData<JsonObject>()
    val getRegionInfoResult = MutableLiveData<ArrayList<RegionInfo>>()

    fun getAddress(provinceId: String, cityId: String, prefectureId: String) {
        // The ?. call skips the request when TSmartUser() returns null, and then nothing is posted
        // to getAddressResult.
        TSmartApi.TSmartUser()?.getRegionNames(provinceId, cityId, prefectureId,
            object : HttpUICallback<String>(getAddressResult) {})
    }

    fun checkButtonClickable(region: String, detail: String) {
        when {
            // The region is checked first, so with both fields blank only the region message
            // shows. A failed check posts nothing; only a fully filled form posts true.
            region.isBlank() -> showToast(R.string.user_address_choose_region)
            detail.isBlank() -> showToast(R.string.user_address_input_detail)
            else -> canButtonClick.postValue(true)
        }
    }

    fun modifyAddress(address: String, provinceId: String, cityId: String, prefectureId: String) {
        showLoading(true)
        TSmartApi.TSmartUser()?.modifyUserAddress(address, provinceId, cityId, prefectureId,
            object : HttpUICallback<JsonObject>(modifyAddressResult) {})
    }

    /**
     * The children of parentId arrive in getRegionInfoResult; the screen hands them to the receiver
     * of the level that asked.
     */
    @Suppress("UNUSED_PARAMETER")
    fun getRegionInfo(parentId: Int, receiver: DataProvider.DataReceiver) {
        // receiver is not used here. Every level shares getRegionInfoResult, so the screen must
        // match each result to the level that asked for it.
        TSmartApi.TSmartUser()?.getRegionList(parentId,
            object : HttpUICallback<ArrayList<RegionInfo>>(getRegionInfoResult) {})
    }

    fun getDatas(list: List<RegionInfo>): List<ISelectAble> = list.map { region ->
        object : ISelectAble {
            override fun getName(): String? = region.name
            override fun getId(): Int = region.id
            // The whole RegionInfo travels as the arg, so a selected item can be cast back to
            // reach more than its id and name.
            override fun getArg(): Any = region
        }
    }
}
