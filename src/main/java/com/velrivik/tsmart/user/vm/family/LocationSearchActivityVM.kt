/*
 * Runs an AMap point-of-interest keyword search for the typed text and posts the found items to
 * searchLiveData. The search is asynchronous: the listener is registered first, then searchPOIAsyn
 * starts the request, and results come back through onPoiSearched.
 */
package com.velrivik.tsmart.user.vm.family

import android.content.Context

import androidx.lifecycle.MutableLiveData

import com.amap.api.services.core.AMapException
import com.amap.api.services.core.PoiItem
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.velrivik.base.BaseViewModel

class LocationSearchActivityVM : BaseViewModel() {

    /**
     * Holds the last posted result list, which is null after a failed search.
     */
    val searchLiveData = MutableLiveData<ArrayList<PoiItem>>()

    fun search(context: Context, content: String) {
        val query = PoiSearch.Query(content, "", "")
        val search = PoiSearch(context, query)
        search.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener {
            override fun onPoiSearched(poiResult: PoiResult?, errcode: Int) {
                // Only CODE_AMAP_SUCCESS counts as success; a successful search with no results
                // posts nothing, so observers keep the previous list.
                if (errcode == AMapException.CODE_AMAP_SUCCESS) {
                    if (poiResult != null && poiResult.pois.size > 0){
                        searchLiveData.postValue(poiResult.pois)
                    }
                } else {
                    // Any error code posts null, so observers must treat a null list as the
                    // failure signal.
                    searchLiveData.postValue(null)
                }
            }

            override fun onPoiItemSearched(poiItem: PoiItem?, errcode: Int) {
            }
        })
        search.searchPOIAsyn()
    }

}
