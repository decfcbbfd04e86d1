/*
 * Sends GET and JSON POST requests through the shared HttpRequestManager, filling in the headers
 * each call needs. GET calls add only Content-Type, while every JSON POST ends in the
 * four-argument generic overload, which adds Content-Type, App-Project-Id and Accept-Language and
 * turns the body into JSON with the instance's Gson. The three-argument POST overloads first put
 * the signed-in user's token under the authorization header when a user exists, so calls made with
 * no user go out without it.
 */
package com.velrivik.tsmart.cloud;

import com.google.gson.Gson;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.lib.httplib.manager.HttpRequestManager;
import com.velrivik.tsmart.interfaces.HttpBaseParam;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;
import com.velrivik.tsmart.utils.AppLanguageUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 封装HTTP发送GET与json请求的抽象类，添加需要用到的 Header 参数：如 [Content-Type、Authorization、App-Project-Id、Accept-Language]
 */
public abstract class BaseApi {
    protected Gson mGson = new Gson();

    public BaseApi() {
    }

    public HttpTask doGet(String path, Map<String, Object> params, HttpCallback callback) {
        return this.doGetWithHead(path, null, params, callback);
    }

    public HttpTask doGetWithHead(String path, Map<String, String> headers, Map<String, Object> params, HttpCallback callback) {
        Map<String, Object> map = params == null ? new HashMap(0) : params;
        // A non-null headers map is used as is, so the caller's map gains the Content-Type entry
        // after the call.
        Map<String, String> head = headers == null ? new HashMap(0) : headers;
        head.put("Content-Type", "application/json");
        return HttpRequestManager.instance().doGet(head, path, map, true, callback);
    }

    public HttpTask doJsonPost(String path, Map<String, Object> params, HttpCallback callback) {
        // Goes through the overload that adds the token while a user is signed in and replaces a
        // null params with an empty map.
        return this.doJsonPostWithObject(path, params, callback);
    }

    public HttpTask doJsonPostWithObject(String path, Map<String, Object> params, HttpCallback callback) {
        // With a null params map the body becomes an empty JSON object, "{}".
        params = params == null ? new HashMap(0) : params;
        Map<String, String> headers = new HashMap(0);
        if (TSmartApi.TSmartUser() != null) {
            headers.put(HttpBaseParam.PARAM_AUTHORIZATION, TSmartApi.TSmartUser().getToken());
        }

        return this.doJsonPostWithObject(path, headers, params, callback);
    }

    /**
     * Chosen for any body not statically typed as a Map, such as a request bean, whose fields Gson
     * serializes.
     */
    public HttpTask doJsonPostWithObject(String path, Object params, HttpCallback callback) {
        params = params == null ? new HashMap(0) : params;
        Map<String, String> headers = new HashMap(0);
        if (TSmartApi.TSmartUser() != null) {
            headers.put(HttpBaseParam.PARAM_AUTHORIZATION, TSmartApi.TSmartUser().getToken());
        }
        return doJsonPostWithObject(path, headers, params, callback);
    }

    public <T> HttpTask doJsonPostWithObject(String path, Map<String, String> headers, T paramsObject, HttpCallback callback) {
        // A supplied headers map is changed in place, and put overwrites any Content-Type,
        // App-Project-Id or Accept-Language the caller already set.
        Map<String, String> head = headers == null ? new HashMap(0) : headers;
        head.put("Content-Type", "application/json");
        head.put("App-Project-Id", TSmartEnvironment.getProjectId());
        head.put("Accept-Language", AppLanguageUtils.getAppLanguage().toString());
        // Called directly with a null paramsObject, Gson gives the body text null.
        return HttpRequestManager.instance().doJsonPost(head, path, mGson.toJson(paramsObject), true, callback);
    }
}
