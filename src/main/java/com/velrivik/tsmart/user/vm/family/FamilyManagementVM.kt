package com.velrivik.tsmart.user.vm.family

import com.velrivik.base.BaseListViewModel
import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.FamilyEntity
import com.velrivik.tsmart.interfaces.TSmartApi

/**
 * The families the user belongs to; pending invitations (flag 2) are answered on the device page
 * and are left out here.
 */
class FamilyManagementVM : BaseListViewModel<FamilyEntity>() {

    override fun loadListData(pageIndex: Int) {
        super.loadListData(pageIndex)
        showLoading(true)
        TSmartApi.TSmartFamily()?.getFamilyList(object : HttpUICallback<List<FamilyEntity>>() {
            override fun onSuccess(task: IHttpBaseTask, result: List<FamilyEntity>) {
                super.onSuccess(task, result)
                // Filtering keeps the order. For example, flags 1, 2, 1 give two rows.
                listData.postValue(result.filter { it.flag != 2 })
            }
        })
    }
}
