package com.velrivik.tsmart.cloud;

import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;

/**
 * Parses a result as T for local work in onSuccess and passes failures on to the caller's callback.
 */
abstract class RelayCallback<T> implements HttpFormatCallback<T> {
    private final HttpCallback mCaller;

    /**
     * The caller may be null. Failures are then dropped, so subclasses must check it in onSuccess
     * too.
     */
    RelayCallback(HttpCallback caller) {
        mCaller = caller;
    }

    @Override
    public void onFailure(IHttpBaseTask task, int code, String msg) {
        if (mCaller != null) {
            mCaller.onFailure(task, code, msg);
        }
    }
}
