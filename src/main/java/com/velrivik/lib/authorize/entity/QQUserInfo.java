/*
 * User info from a QQ authorisation, carrying the four shared fields unchanged.
 */
package com.velrivik.lib.authorize.entity;

public class QQUserInfo extends AuthorizeUserInfo {
    public QQUserInfo(String openId, String token, String nickname, String headImage) {
        super(openId, token, nickname, headImage);
    }
}
