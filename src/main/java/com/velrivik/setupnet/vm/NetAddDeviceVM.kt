/*
 * Fetches product categories from the smart-device API and publishes them through
 * productListResult, with every category of one fixed type name moved to the front. init only
 * posts true to initResult, and supportedProducts is not read or written here. getProductList does
 * nothing when no device API is returned. On success it publishes the reordered list and closes
 * the loading dialog.
 */
package com.velrivik.setupnet.vm

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.velrivik.base.BaseViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.base.utils.DialogUtil
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.setupnet.entity.SupportedType
import com.velrivik.tsmart.cloud.entity.TBProductCategory
import com.velrivik.tsmart.interfaces.TSmartApi
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NetAddDeviceVM : BaseViewModel() {

    var initResult = MutableLiveData<Boolean>()

    var productListResult = MutableLiveData<List<TBProductCategory>>()

    var supportedProducts = HashMap<String, SupportedType>()

    fun init(context: Context) {
        initResult.postValue(true)
    }

    fun getProductList() {
        // When TSmartDevice() returns null, no request is sent and productListResult keeps its
        // previous value.
        val smartDevice = TSmartApi.TSmartDevice() ?: return
        smartDevice.getProductList(object : HttpUICallback<List<TBProductCategory>>(productListResult) {
            override fun onSuccess(iHttpBaseTask: IHttpBaseTask, tempCategory: List<TBProductCategory>) {
                // "壁挂炉" categories go first, the rest keep their order after them
                var listSort = mutableListOf<TBProductCategory>()
                // The two filters use one predicate and its negation, so together they hold each
                // input element exactly once, in the same relative order.
                tempCategory.filter {
                    it.typeName == "壁挂炉"
                }.let {
                    listSort.addAll(it)
                }
                tempCategory.filter {
                    it.typeName != "壁挂炉"
                }.let {
                    listSort.addAll(it)
                }
                if (listSort.size == tempCategory.size) {
                    productListResult.value = listSort
                } else {
                    productListResult.value = tempCategory
                }
                DialogUtil.dismissLoading()
            }
        })
    }

    private fun doProductFilter(list: List<TBProductCategory>) {
        GlobalScope.launch(Dispatchers.Main) {
        }
    }
}
