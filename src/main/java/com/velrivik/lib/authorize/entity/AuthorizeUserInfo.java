/*
 * Holds the four values an authorisation yields: open id, token, nickname and head image. The
 * fields are final and set once in the constructor. The getters return exactly what was passed in,
 * including null. The QQ and WeChat subclasses add nothing beyond their type.
 */
package com.velrivik.lib.authorize.entity;

import com.velrivik.lib.authorize.interfaces.IUserInfo;

/**
 * The third-party user an authorisation returns.
 */
public abstract class AuthorizeUserInfo implements IUserInfo {
    private final String openId;
    private final String token;
    private final String nickname;
    private final String headImage;

    protected AuthorizeUserInfo(String openId, String token, String nickname, String headImage) {
        this.openId = openId;
        this.token = token;
        this.nickname = nickname;
        this.headImage = headImage;
    }

    @Override
    public String getOpenId() {
        return openId;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public String getNickname() {
        return nickname;
    }

    @Override
    public String getHeadImage() {
        return headImage;
    }
}
