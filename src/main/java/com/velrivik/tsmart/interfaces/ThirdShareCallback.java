package com.velrivik.tsmart.interfaces;

import java.util.HashMap;

/**
 * Listener for a share; notClient reports that WeChat is not installed.
 */
public interface ThirdShareCallback {
    void onComplete(int action, HashMap<String, Object> map);

    void onError(int action, Throwable throwable);

    void onCancel(int action);

    /** The WeChat client app is not installed. */
    void notClient();
}
