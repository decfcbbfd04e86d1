package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonElement;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;

/**
 * Parses the cloud envelope {"status":0,"msg":"...","data":...}: status 0 gives onSuccess with "data"
 * as the implementing class's actual T (null when absent); other statuses give onFailure(status, msg)
 * and an unreadable body onFailure(1, message).
 */
public interface HttpFormatCallback<T> extends HttpCallback {
    void onSuccess(IHttpBaseTask task, T result);

    @Override
    default void onFormatData(IHttpBaseTask task, String result) {
        T data;
        try {
            JsonElement element = CloudJson.data(result);
            // T is found from the runtime class, so a concrete or anonymous class must fix it;
            // otherwise the data arrives as Object.
            data = element.isJsonNull() ? null
                    : CloudJson.GSON.fromJson(element, CloudJson.resolve(getClass(), HttpFormatCallback.class));
        } catch (Exception e) {
            CloudJson.fail(this, task, e);
            return;
        }
        // Outside the try, so an exception thrown by onSuccess is not reported as a failure.
        onSuccess(task, data);
    }
}
