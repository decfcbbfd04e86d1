/*
 * Hands out one shared AuthorizePlatform per sign-in service. Both are built once when the class
 * loads, so every caller gets the same QQ or WeChat instance.
 */
package com.velrivik.lib.authorize;

import com.velrivik.lib.authorize.platform.AuthorizePlatform;
import com.velrivik.lib.authorize.platform.QQAuthorizePlatform;
import com.velrivik.lib.authorize.platform.WeChatAuthorizePlatform;

/**
 * One authorise platform each for QQ and WeChat.
 */
public class AuthorizePlatformFactory {
    private static final AuthorizePlatform QQ_PLATFORM = new QQAuthorizePlatform();
    private static final AuthorizePlatform WECHAT_PLATFORM = new WeChatAuthorizePlatform();

    public static AuthorizePlatform getQQPlatform() {
        return QQ_PLATFORM;
    }

    public static AuthorizePlatform getWeChatPlatform() {
        return WECHAT_PLATFORM;
    }
}
