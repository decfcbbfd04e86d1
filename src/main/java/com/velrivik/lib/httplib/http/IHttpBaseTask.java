/*
 * A handle to an issued request that the caller can cancel.
 */
package com.velrivik.lib.httplib.http;

public interface IHttpBaseTask {
    void cancelAction();
}
