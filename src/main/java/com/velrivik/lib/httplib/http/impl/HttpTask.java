/*
 * Performs one HTTP request. HttpRequestManager either submits it to its pool and then stores the
 * Future through setFuture, or calls run directly. run sets timeouts, headers and an optional
 * UTF-8 body, then sends a 2xx body to onFormatData and any other status or caught exception to
 * onFailure. cancelAction sets mCancelled, interrupts the Future and disconnects the live
 * connection. mCancelled is checked again on the main thread, so a callback still queued at
 * cancellation is dropped.
 */
package com.velrivik.lib.httplib.http.impl;

import android.os.Handler;
import android.os.Looper;

import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Future;

/**
 * One request over HttpURLConnection. Results go to the callback on the main Looper, unless the task
 * was cancelled first.
 */
public class HttpTask implements IHttpBaseTask, Runnable {
    /**
     * Milliseconds, used for both the connect and the read timeout, so each phase may take up to
     * 15 seconds.
     */
    private static final int TIMEOUT = 15000;

    private final String mMethod;
    private final String mUrl;
    private final Map<String, String> mHeaders;
    private final String mBody;
    private final HttpCallback mCallback;
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;
    /**
     * Set only for pooled runs, after submission. While it is null, cancellation works through
     * mCancelled and the connection alone.
     */
    private Future<?> mFuture;

    public HttpTask(String method, String url, Map<String, String> headers, String body, HttpCallback callback) {
        mMethod = method;
        mUrl = url;
        mHeaders = headers;
        mBody = body;
        mCallback = callback;
    }

    public void setFuture(Future<?> future) {
        mFuture = future;
    }

    @Override
    public void cancelAction() {
        mCancelled = true;
        if (mFuture != null) {
            mFuture.cancel(true);
        }
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mUrl).openConnection();
            mConnection = connection;
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(mMethod);
            if (mHeaders != null) {
                for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                    if (header.getValue() != null) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            // Any non-null body, even an empty one, turns on output and is written as UTF-8.
            // Because doJsonPost never passes null, every POST writes a body.
            if (mBody != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(mBody.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = connection.getResponseCode();
            // Only 200 to 299 count as success. For example, a 404 reaches onFailure with code 404
            // and the status message, and the body is never read.
            if (code < 200 || code >= 300) {
                deliverFailure(code, connection.getResponseMessage());
                return;
            }
            final String body;
            try (InputStream in = connection.getInputStream()) {
                body = read(in);
            }
            post(() -> mCallback.onFormatData(this, body));
        } catch (IOException | RuntimeException e) {
            deliverFailure(-1, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void deliverFailure(int code, String msg) {
        // A null message becomes an empty string, keeping HttpCallback's rule that msg is never
        // null.
        String text = msg == null ? "" : msg;
        post(() -> mCallback.onFailure(this, code, text));
    }

    private void post(Runnable runnable) {
        if (mCallback == null) {
            return;
        }
        // A fresh Handler on the main Looper delivers the result later. This happens even when run
        // was called directly.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!mCancelled) {
                runnable.run();
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
