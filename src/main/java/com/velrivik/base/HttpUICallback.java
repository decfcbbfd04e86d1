package com.velrivik.base;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.velrivik.base.utils.DialogUtil;
import com.velrivik.base.utils.SingleToast;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;

/**
 * Ends the loading dialog and hands the result to the LiveData, if one is given.
 * A failure toasts its message and posts null.
 */
public abstract class HttpUICallback<T> implements HttpFormatCallback<T> {
    private MutableLiveData<T> liveData;

    public HttpUICallback() {
    }

    public HttpUICallback(MutableLiveData<T> liveData) {
        this.liveData = liveData;
    }

    @Override
    public void onSuccess(IHttpBaseTask task, T result) {
        // Only one loading dialog is held, so this also closes one started by a different request.
        DialogUtil.dismissLoading();
        if (liveData != null) {
            liveData.postValue(result);
        }
    }

    @Override
    public void onFailure(IHttpBaseTask task, int code, String msg) {
        DialogUtil.dismissLoading();
        // An empty or null message toasts nothing.
        if (!TextUtils.isEmpty(msg)) {
            SingleToast.show(BaseApplication.getBaseApp(), msg);
        }
        if (liveData != null) {
            // Observers get null on failure and must treat it as no data.
            liveData.postValue(null);
        }
    }
}
