/*
 * Reports the end of a user request to the welcome screen's model by posting null to its ad
 * result, whether the request succeeded or failed.
 */
package com.velrivik.tsmart.app.vm

import com.velrivik.base.HttpUICallback
import com.velrivik.lib.httplib.http.IHttpBaseTask
import com.velrivik.tsmart.cloud.entity.TBUser

class InitCallback(val vm: WelcomeVM) : HttpUICallback<TBUser>() {
    override fun onSuccess(iHttpBaseTask: IHttpBaseTask, t: TBUser) {
        vm.adResult.postValue(null)
    }

    override fun onFailure(iHttpBaseTask: IHttpBaseTask?, code: Int, msg: String) {
        vm.adResult.postValue(null)
    }
}
