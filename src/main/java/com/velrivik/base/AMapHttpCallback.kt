package com.velrivik.base

/**
 * Implementations must handle a null result in onSuccess, since its parameter type allows it.
 */
interface AMapHttpCallback<T> {
    /**
     * 成功
     */
    fun onSuccess(t: T?)

    /**
     * 失败返回
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    fun onFailure(code: Int, msg: String)
}
