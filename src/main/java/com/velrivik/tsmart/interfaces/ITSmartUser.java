package com.velrivik.tsmart.interfaces;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.entity.AdEntity;
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity;
import com.velrivik.tsmart.cloud.entity.RegionInfo;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user (kept in the TBUser table) and the user calls of the cloud.
 * Third-party types: 1 QQ, 2 WeChat.
 */
public interface ITSmartUser {
    /** The signed-in user's token, or null. */
    String getToken();

    /** The signed-in user, or null. */
    TBUser loginUser();

    /** Refreshes and stores the signed-in user. */
    HttpTask getUserInfo(HttpFormatCallback<TBUser> callback);

    /** On success the ads also replace the AdEntity table. */
    HttpTask getAdList(HttpFormatCallback<List<AdEntity>> callback);

    /** User agreement (type 1) and privacy policy (type 2). */
    HttpTask getProtocolList(HttpFormatCallback<List<ProtocolDetailEntity>> callback);

    /**
     * Each entry's type uses the same codes, 1 QQ and 2 WeChat.
     */
    HttpTask thirdPartyAccountInfo(HttpFormatCallback<List<ThirdUserInfo>> callback);

    /** Applies for the deletion of the account. */
    HttpTask isDelete(HttpFormatCallback<JsonObject> callback);

    /** Deletes the account; on success the user is signed out. */
    HttpTask delete(HttpFormatCallback<JsonObject> callback);

    /** Binds a third-party account to the signed-in user. */
    HttpTask thirdPartyBindLoginUser(String openId, int type, String token, String nickname, String headImage,
                                     HttpFormatCallback<JsonObject> callback);

    /**
     * type selects which binding is removed.
     */
    HttpTask unbindThirdPartyAccount(int type, HttpFormatCallback<JsonObject> callback);

    /** Result: {"registered": bool, "bound": bool}. */
    HttpTask thirdBindAccountCheck(String account, String openId, int type, String token, String nickname,
                                   String headImage, HttpFormatCallback<JsonObject> callback);

    /** Binds the third-party account to {@code account} (SMS {@code code}) and signs in as it. */
    HttpTask thirdPartyBindAndLogin(String account, String code, String openId, int type, String token,
                                    String nickname, String headImage, HttpFormatCallback<TBUser> callback);

    /** Child regions of {@code parentId}; the top level has parent 1. */
    HttpTask getRegionList(int parentId, HttpFormatCallback<ArrayList<RegionInfo>> callback);

    /** Names of the given regions ("" = unset) joined without separator. */
    HttpTask getRegionNames(String provinceId, String cityId, String prefectureId, HttpFormatCallback<String> callback);

    /** Saves the address (region ids "" = unset); on success the signed-in user follows. */
    HttpTask modifyUserAddress(String address, String province, String city, String prefecture,
                               HttpFormatCallback<JsonObject> callback);
}
