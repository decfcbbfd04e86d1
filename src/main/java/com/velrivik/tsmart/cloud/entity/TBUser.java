/*
 * Holds the signed-in user as stored in TBUSER: user id, token, user name and an AppUserInfo
 * object that TBUserDao writes as JSON through the nested converter. The region getters read
 * through appUserInfo and fall back to 0 when it is null.
 */
package com.velrivik.tsmart.cloud.entity;

import com.google.gson.Gson;
import org.greenrobot.greendao.converter.PropertyConverter;

/**
 * The signed-in user; appUserInfo is stored as JSON text.
 */
public class TBUser {
    private String userId;
    private String token;
    private String userName;
    /**
     * Initialized so a new user carries an AppUserInfo without further setup; it can still become
     * null through the setter or when read from a NULL column.
     */
    private AppUserInfo appUserInfo = new AppUserInfo();

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public AppUserInfo getAppUserInfo() {
        return appUserInfo;
    }

    public void setAppUserInfo(AppUserInfo appUserInfo) {
        this.appUserInfo = appUserInfo;
    }

    /**
     * Region ids of the address, 0 when unset.
     */
    public int getProvince() {
        return appUserInfo == null ? 0 : appUserInfo.getProvince();
    }

    public int getCity() {
        return appUserInfo == null ? 0 : appUserInfo.getCity();
    }

    public int getPrefecture() {
        return appUserInfo == null ? 0 : appUserInfo.getPrefecture();
    }

    public static class AppUserInfoConverter implements PropertyConverter<AppUserInfo, String> {
        /**
         * One Gson shared by all converter instances; Gson instances can be shared between
         * threads.
         */
        private static final Gson GSON = new Gson();

        @Override
        public AppUserInfo convertToEntityProperty(String databaseValue) {
            return GSON.fromJson(databaseValue, AppUserInfo.class);
        }

        @Override
        public String convertToDatabaseValue(AppUserInfo entityProperty) {
            return GSON.toJson(entityProperty);
        }
    }
}
