package com.velrivik.base

import androidx.lifecycle.MutableLiveData

open class BaseListViewModel<T> : BaseViewModel() {

    val listData = MutableLiveData<List<T>>()

    /**
     * Index of the page last asked for.
     */
    var pageIndex = 0
        private set

    /**
     * Overrides should call super so that pageIndex records the requested page.
     */
    open fun loadListData(pageIndex: Int) {
        this.pageIndex = pageIndex
    }
}
