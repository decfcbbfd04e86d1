/*
 * Plain holder for what a third-party authorisation hands back. It has six private fields with
 * getter and setter pairs and no logic or validation, so every String field may be null.
 */
package com.velrivik.tsmart.entity;

/**
 * The user a third-party platform returned after authorisation; type 1 QQ, 2 WeChat.
 */
public class ThirdLoginBean {
    /**
     * Being an int, it reads 0 until setType runs, a value outside the documented 1 and 2.
     */
    private int type;
    private String token;
    private String userGender;
    private String userIcon;
    private String userId;
    private String userName;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserGender() {
        return userGender;
    }

    public void setUserGender(String userGender) {
        this.userGender = userGender;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
