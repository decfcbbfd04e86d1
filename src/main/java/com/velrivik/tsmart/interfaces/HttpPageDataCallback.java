/*
 * The default onFormatData unwraps the envelope through CloudJson, parses "list" as a List of the
 * element type resolved from the implementing class, and reads "total". Any exception goes to
 * CloudJson.fail and skips onSuccess.
 */
package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Like HttpFormatCallback, for page data {"list":[...],"total":n}; a missing list gives an empty one.
 */
public interface HttpPageDataCallback<T> extends HttpCallback {
    void onSuccess(IHttpBaseTask task, int total, List<T> result);

    @Override
    default void onFormatData(IHttpBaseTask task, String result) {
        // These starting values cover an empty page: a null "data" gives an empty list and a total
        // of 0.
        List<T> list = new ArrayList<>();
        int total = 0;
        try {
            JsonElement element = CloudJson.data(result);
            if (!element.isJsonNull()) {
                JsonObject data = element.getAsJsonObject();
                JsonElement items = data.get("list");
                if (items != null && !items.isJsonNull()) {
                    list = CloudJson.GSON.fromJson(items, TypeToken.getParameterized(List.class,
                            CloudJson.resolve(getClass(), HttpPageDataCallback.class)).getType());
                }
                JsonElement count = data.get("total");
                // An absent "total" falls back to the list size; e.g. {"list":[a,b]} gives a total
                // of 2.
                total = count == null || count.isJsonNull() ? list.size() : count.getAsInt();
            }
        } catch (Exception e) {
            CloudJson.fail(this, task, e);
            return;
        }
        onSuccess(task, total, list);
    }
}
