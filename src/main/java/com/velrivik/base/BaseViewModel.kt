package com.velrivik.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velrivik.base.utils.SingleToast

/**
 * Loading state is observed by BaseActivity/BaseFragment, which show or dismiss the loading dialog.
 */
open class BaseViewModel : ViewModel() {

    val loadingLiveData = MutableLiveData<Boolean>()

    fun showLoading(show: Boolean) {
        // postValue can be called from any thread. When posts come quickly, observers may see only
        // the last value.
        loadingLiveData.postValue(show)
    }

    fun showToast(msg: String?) {
        SingleToast.show(BaseApplication.getBaseApp(), msg)
    }

    fun showToast(resId: Int) {
        showToast(BaseApplication.getBaseApp().getString(resId))
    }
}
