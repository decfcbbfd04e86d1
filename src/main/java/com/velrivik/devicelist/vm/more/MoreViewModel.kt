/*
 * Handles device actions for one device and reports the results on LiveData fields. It sends
 * unbind, rename, firmware-check and detail requests through the TSmartDevice helper. init must
 * run first because it sets mTBDevice and isDemo, and every request reads both. getDeviceDetail
 * swaps mTBDevice for the server copy. getDeviceLocation fetches the device's coordinates and
 * turns them into an Address.
 */
package com.velrivik.devicelist.vm.more

import android.location.Address
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonObject
import com.velrivik.base.AMapHttpCallback
import com.velrivik.base.AMapManager
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.DeviceLocationEntity
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.cloud.entity.FirmwareUpdateVersion
import com.velrivik.tsmart.cloud.entity.TBDevice
import com.velrivik.tsmart.interfaces.ITSmartFamily
import com.velrivik.tsmart.interfaces.TSmartApi
import com.velrivik.tsmart.interfaces.TSmartEnvironment
import com.velrivik.tsmart.utils.AppLanguageUtils

class MoreViewModel : BaseViewModel() {
    val unbindLiveData = MutableLiveData<JsonObject>()
    val modifyNameLiveData = MutableLiveData<String>()
    val checkVersionLiveData = MutableLiveData<List<FirmwareUpdateVersion>>()
    val deviceDetailInfo = MutableLiveData<TBDevice>()
    /**
     * Replaced by getDeviceDetail's result when that request succeeds, so each later request takes
     * its ids from whichever copy is current.
     */
    var mTBDevice: TBDevice? = null
    /**
     * When true, unbind, rename, firmware check and detail fetch return at once without sending a
     * request; getDeviceLocation does not check this flag.
     */
    var isDemo: Boolean = false
    /**
     * Set from the location response even when its coordinates are empty and no address lookup
     * follows.
     */
    var mLocationEntity: DeviceLocationEntity? = null
    val deviceAddressLiveData = MutableLiveData<Address>()

    fun init(deviceId: String?, isDemo: Boolean) {
        val helper = TSmartApi.TSmartDevice()
        // Looked up from the locally held device list; a device not held there starts with only
        // its id, until getDeviceDetail replaces it with the server copy.
        mTBDevice = helper?.getDeviceByDeviceId(deviceId) ?: TBDevice.newTBDevice().apply { this.deviceId = deviceId }
        // Must be set before getDeviceDetail runs, so that a demo device skips the detail request.
        this.isDemo = isDemo
        getDeviceDetail()
        // Uses the deviceId argument rather than mTBDevice, so it starts at once without waiting
        // for the detail result.
        getDeviceLocation(deviceId)
    }

    /**
     * Reads the current family on each call; unbind and rename send its id.
     */
    fun getFamily(): FamilyEntity {
        val family: ITSmartFamily = TSmartApi.TSmartFamily()
        return family.currentFamily
    }

    /**
     * 解绑
     */
    fun unBindDevice() {
        if (isDemo) {
            return
        }
        showLoading(true)
        val helper = TSmartApi.TSmartDevice()
        if (helper != null) {
            // The unbind is keyed on deviceUid, while rename, firmware check and detail fetch use
            // deviceId; null is passed as the second argument.
            helper.deviceUnbind(getFamily().id, null, mTBDevice?.deviceUid, object :
                HttpUICallback<JsonObject>(unbindLiveData) {
            })
        }
    }

    /**
     * 修改设备名
     */
    fun modifyDeviceName(deviceName: String) {
        if (isDemo) {
            return
        }
        showLoading(true)
        val helper = TSmartApi.TSmartDevice()
        if (helper != null) {
            helper.modifyDeviceName(getFamily().id, mTBDevice?.deviceId, deviceName, object :
                HttpUICallback<JsonObject>() {
                override fun onSuccess(tag: IHttpBaseTask, data: JsonObject) {
                    super.onSuccess(tag, data)
                    // Posts the name that was requested, not a value from the response, and only
                    // after the request succeeded.
                    modifyNameLiveData.postValue(deviceName)
                }
            })
        }
    }

    /**
     * 检查新固件
     */
    fun checkNewVersion(loading: Boolean = false) {
        if (isDemo) {
            return
        }
        // Loading defaults to false, so the check shows no indicator unless the caller passes
        // true.
        showLoading(loading)
        val helper = TSmartApi.TSmartDevice()
        if (helper != null) {
            helper.checkFirmwareVersion(mTBDevice?.deviceId, object :
                HttpUICallback<List<FirmwareUpdateVersion>>(checkVersionLiveData) {
            })
        }
    }

    /**
     * 获取设备信息
     */
    fun getDeviceDetail() {
        if (isDemo) {
            return
        }
        showLoading(true)
        val helper = TSmartApi.TSmartDevice()
        if (helper != null) {
            helper.getDeviceInfo(mTBDevice?.deviceId, object :
                HttpUICallback<TBDevice>(deviceDetailInfo) {
                override fun onSuccess(tag: IHttpBaseTask, data: TBDevice) {
                    super.onSuccess(tag, data)
                    // Keeping the server copy means later unbind and rename calls use its ids
                    // instead of the placeholder built in init.
                    mTBDevice = data
                }
            })
        }
    }

    fun getDeviceName(deviceId: String?): String? {
        // Reads the locally held list, not mTBDevice, so it returns null for a device missing from
        // that list even after getDeviceDetail succeeds.
        return TSmartApi.TSmartDevice().getDeviceByDeviceId(deviceId)?.deviceName
    }

    fun getDeviceLocation(deviceId: String?) {
        // A null id sends no request and leaves mLocationEntity and deviceAddressLiveData
        // unchanged.
        if (deviceId != null) {
            TSmartApi.TSmartDevice().getDeviceLocation(TSmartEnvironment.getDeviceWebURL(),deviceId, object : HttpUICallback<DeviceLocationEntity>() {
                // Unlike the other success handlers, this one does not call super.onSuccess.
                override fun onSuccess(tag: IHttpBaseTask, data: DeviceLocationEntity) {
                    mLocationEntity = data
                    // The address lookup runs only when both longitude and latitude are non-empty;
                    // otherwise no address is posted.
                    if (!TextUtils.isEmpty(data.longitude) && !TextUtils.isEmpty(
                            data.latitude
                        )
                    ) {
                        // Passes longitude before latitude and asks for the address in the app's
                        // current language.
                        AMapManager.getInstance().getAddress(
                            AppLanguageUtils.getAppLanguage(),
                            data.longitude.toDouble(), data.latitude.toDouble(), object :
                                AMapHttpCallback<Address?> {
                                override fun onSuccess(t: Address?) {
                                    deviceAddressLiveData.postValue(t)
                                }

                                // A failed lookup posts nothing, so observers keep any earlier
                                // address.
                                override fun onFailure(errorCode: Int, msg: String) {
                                }

                            })
                    }
                }

                // A failed location request leaves mLocationEntity as it was.
                override fun onFailure(tag: IHttpBaseTask?, failure: Int, errMsg: String) {
                }
            })
        }
    }
}
