package com.velrivik.lib.authorize.entity;

import com.velrivik.lib.authorize.interfaces.IUserInfo;

public class WeChatUserInfo implements IUserInfo {
    private final String openId;
    private final String token;
    private final String nickname;
    private final String headImage;

    public WeChatUserInfo(String openId, String token, String nickname, String headImage) {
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
