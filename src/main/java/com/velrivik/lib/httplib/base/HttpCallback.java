package com.velrivik.lib.httplib.base;

import com.velrivik.lib.httplib.http.IHttpBaseTask;

/**
 * Result of an HTTP request, delivered on the main thread.
 */
public interface HttpCallback {
    /**
     * @param msg never null (may be empty)
     */
    void onFailure(IHttpBaseTask task, int code, String msg);

    /**
     * @param result the raw response body
     */
    void onFormatData(IHttpBaseTask task, String result);
}
