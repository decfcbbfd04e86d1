/*
 * Builds HttpTask objects for GET and JSON POST and runs them from one shared instance. Async
 * tasks go to a pool of four daemon threads named http-request, so at most four run at once. Sync
 * tasks run on the calling thread. Callbacks still arrive through the main Looper. Each method
 * returns the task so the caller can cancel it later.
 */
package com.velrivik.lib.httplib.manager;

import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.impl.HttpTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends requests on a background pool (or on the calling thread when not async).
 */
public class HttpRequestManager {
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "http-request");
        thread.setDaemon(true);
        return thread;
    });

    private HttpRequestManager() {
    }

    public static HttpRequestManager instance() {
        return INSTANCE;
    }

    /**
     * Params with a null value are left out of the query string.
     */
    public HttpTask doGet(Map<String, String> headers, String url, Map<String, Object> params, boolean async, HttpCallback cb) {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (param.getValue() == null) {
                    continue;
                }
                // Keys and values are URL-encoded as UTF-8 and joined with &, in the map's
                // iteration order. For example, a maps to "x y" and b maps to 3 gives a=x+y&b=3.
                query.append(query.length() == 0 ? "" : "&")
                        .append(encode(param.getKey())).append('=').append(encode(String.valueOf(param.getValue())));
            }
        }
        // A url that already contains ? gets & instead. For example, /list?p=1 with a=2 becomes
        // /list?p=1&a=2. With no non-null params the url is used as given.
        String fullUrl = query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query;
        return execute(new HttpTask("GET", fullUrl, headers, null, cb), async);
    }

    public HttpTask doJsonPost(Map<String, String> headers, String url, String json, boolean async, HttpCallback cb) {
        // A null json becomes an empty string, so HttpTask still writes a zero-length body.
        return execute(new HttpTask("POST", url, headers, json == null ? "" : json, cb), async);
    }

    private HttpTask execute(HttpTask task, boolean async) {
        if (async) {
            task.setFuture(mExecutor.submit(task));
        } else {
            task.run();
        }
        return task;
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
