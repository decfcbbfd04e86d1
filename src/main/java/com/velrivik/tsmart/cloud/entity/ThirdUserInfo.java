/*
 * Plain bean with three private fields and matching getters and setters, with no checks. Type
 * stays 0 until set, which is neither of the two documented kinds.
 */
package com.velrivik.tsmart.cloud.entity;

/**
 * Third-party account bound to the user; type 1 QQ, 2 WeChat.
 */
public class ThirdUserInfo {
    private int type;
    private String nickname;
    private String headImage;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }
}
