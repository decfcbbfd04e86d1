package com.velrivik.lib.authorize.interfaces;

/**
 * A user authorised by a third-party platform.
 */
public interface IUserInfo {
    /**
     * Each value is as the platform returned it and may be null.
     */
    String getOpenId();

    String getToken();

    String getNickname();

    String getHeadImage();
}
