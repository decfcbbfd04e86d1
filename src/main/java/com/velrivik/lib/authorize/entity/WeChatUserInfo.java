/*
 * User info from a WeChat authorisation, carrying the four shared fields unchanged.
 */
package com.velrivik.lib.authorize.entity;

public class WeChatUserInfo extends AuthorizeUserInfo {
    public WeChatUserInfo(String openId, String token, String nickname, String headImage) {
        super(openId, token, nickname, headImage);
    }
}
