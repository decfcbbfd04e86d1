/*
 * Receives one authorisation's outcome: a user, an error code and message, or a cancel.
 */
package com.velrivik.lib.authorize.interfaces;

public interface IAuthorizeLoginCallback {
    void onComplete(IUserInfo userInfo);

    void onError(int code, String msg);

    void onCancel();
}
