package com.velrivik.tsmart.interfaces;

import com.velrivik.tsmart.entity.ThirdLoginBean;

/**
 * Listener for a QQ or WeChat sign-in; notClient reports a missing client app.
 */
public interface ThirdLoginCallback {
    void onComplete(int action, ThirdLoginBean bean);

    void onError(int action, Throwable throwable);

    void onCancel(int action);

    /** The platform's client app is not installed; type 1 QQ, 2 WeChat. */
    void notClient(int type);
}
