/*
 * Wraps the user endpoints of the user URL and keeps the signed-in user, token included, in memory
 * and as the only row of its table. Calls that sign a user in, or refresh, change or delete one,
 * do their local work in a RelayCallback success handler before handing the result to the caller,
 * and failures pass straight through. When the signed-in user is replaced or deleted,
 * releaseCaches clears the device and family caches so one account's data does not carry over.
 * Request bodies are built by params from alternating keys and values.
 */
package com.velrivik.tsmart.cloud;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.velrivik.lib.httplib.base.HttpCallback;
import com.velrivik.lib.httplib.http.IHttpBaseTask;
import com.velrivik.lib.httplib.http.impl.HttpTask;
import com.velrivik.tsmart.cloud.db.DaoManager;
import com.velrivik.tsmart.cloud.entity.AdEntity;
import com.velrivik.tsmart.cloud.entity.AdEntityDao;
import com.velrivik.tsmart.cloud.entity.AppUserInfo;
import com.velrivik.tsmart.cloud.entity.DaoSession;
import com.velrivik.tsmart.cloud.entity.ProtocolDetailEntity;
import com.velrivik.tsmart.cloud.entity.RegionInfo;
import com.velrivik.tsmart.cloud.entity.TBUser;
import com.velrivik.tsmart.cloud.entity.TBUserDao;
import com.velrivik.tsmart.cloud.entity.ThirdUserInfo;
import com.velrivik.tsmart.interfaces.HttpFormatCallback;
import com.velrivik.tsmart.interfaces.ITSmartUser;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.interfaces.TSmartEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * User calls of the cloud. The signed-in user (with its token) is the single row of the TBUser table.
 */
public class TSmartUser extends BaseApi implements ITSmartUser {
    /**
     * Null when nobody is signed in; loginUser and getToken read it without touching the database.
     */
    private TBUser mUser;

    public TSmartUser() {
        List<TBUser> users = session().getTBUserDao().loadAll();
        // store keeps one row, so the first row loaded is the signed-in user.
        mUser = users.isEmpty() ? null : users.get(0);
    }

    @Override
    public String getToken() {
        return mUser == null ? null : mUser.getToken();
    }

    @Override
    public TBUser loginUser() {
        return mUser;
    }

    @Override
    public HttpTask getUserInfo(final HttpFormatCallback<TBUser> callback) {
        return post("/user/info", params(), new RelayCallback<TBUser>(callback) {
            @Override
            public void onSuccess(IHttpBaseTask task, TBUser result) {
                // Only a signed-in user is refreshed; the answer may leave out the token.
                if (mUser != null && result != null) {
                    // An answer with an empty token keeps the stored one, so store does not drop
                    // it.
                    if (TextUtils.isEmpty(result.getToken())) {
                        result.setToken(mUser.getToken());
                    }
                    store(result);
                }
                // The caller gets the answer even when nothing was stored because nobody was
                // signed in.
                if (callback != null) {
                    callback.onSuccess(task, result);
                }
            }
        });
    }

    @Override
    public HttpTask getAdList(final HttpFormatCallback<List<AdEntity>> callback) {
        // Ads are asked for with the project id of the current environment.
        return post("/app/ad/list", params("projectId", TSmartEnvironment.getProjectId()), new RelayCallback<List<AdEntity>>(callback) {
            @Override
            public void onSuccess(IHttpBaseTask task, List<AdEntity> result) {
                AdEntityDao dao = session().getAdEntityDao();
                // The table is cleared even for a null answer, leaving no ads stored.
                dao.deleteAll();
                if (result != null) {
                    dao.insertOrReplaceInTx(result);
                }
                if (callback != null) {
                    callback.onSuccess(task, result);
                }
            }
        });
    }

    @Override
    public HttpTask getProtocolList(HttpFormatCallback<List<ProtocolDetailEntity>> callback) {
        return post("/app/protocol/list", params("projectId", TSmartEnvironment.getProjectId()), callback);
    }

    @Override
    public HttpTask thirdPartyAccountInfo(HttpFormatCallback<List<ThirdUserInfo>> callback) {
        return post("/user/third/list", params(), callback);
    }

    @Override
    public HttpTask isDelete(HttpFormatCallback<JsonObject> callback) {
        return post("/user/applyDelete", params(), callback);
    }

    @Override
    public HttpTask delete(final HttpFormatCallback<JsonObject> callback) {
        return post("/user/delete", params(), new RelayCallback<JsonObject>(callback) {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject result) {
                // The account is gone on the server, so the local user row and the device and
                // family caches go too.
                session().getTBUserDao().deleteAll();
                mUser = null;
                releaseCaches();
                if (callback != null) {
                    callback.onSuccess(task, result);
                }
            }
        });
    }

    @Override
    public HttpTask thirdPartyBindLoginUser(String openId, int type, String token, String nickname, String headImage,
                                            HttpFormatCallback<JsonObject> callback) {
        return post("/user/third/bind", params("openId", openId, "type", type, "accessToken", token,
                "nickname", nickname, "headImage", headImage), callback);
    }

    @Override
    public HttpTask unbindThirdPartyAccount(int type, HttpFormatCallback<JsonObject> callback) {
        return post("/user/third/unbind", params("type", type), callback);
    }

    @Override
    public HttpTask thirdBindAccountCheck(String account, String openId, int type, String token, String nickname,
                                          String headImage, HttpFormatCallback<JsonObject> callback) {
        return post("/user/third/bindCheck", params("account", account, "openId", openId, "type", type,
                "accessToken", token, "nickname", nickname, "headImage", headImage), callback);
    }

    @Override
    public HttpTask thirdPartyBindAndLogin(String account, String code, String openId, int type, String token,
                                           String nickname, String headImage, final HttpFormatCallback<TBUser> callback) {
        return post("/user/third/bindAndLogin", params("account", account, "code", code, "openId", openId,
                "type", type, "accessToken", token, "nickname", nickname, "headImage", headImage),
                new RelayCallback<TBUser>(callback) {
                    @Override
                    public void onSuccess(IHttpBaseTask task, TBUser result) {
                        // Only an answer carrying a token signs the user in; otherwise nothing
                        // local changes and the caller just gets the answer.
                        if (result != null && !TextUtils.isEmpty(result.getToken())) {
                            // Caches are cleared before the new user is stored, so device and
                            // family data of the previous account does not show under the new one.
                            releaseCaches();
                            store(result);
                        }
                        if (callback != null) {
                            callback.onSuccess(task, result);
                        }
                    }
                });
    }

    @Override
    public HttpTask getRegionList(int parentId, HttpFormatCallback<ArrayList<RegionInfo>> callback) {
        return post("/region/list", params("parentId", parentId), callback);
    }

    @Override
    public HttpTask getRegionNames(String provinceId, String cityId, String prefectureId, final HttpFormatCallback<String> callback) {
        return post("/region/names", params("provinceId", provinceId, "cityId", cityId, "prefectureId", prefectureId),
                new RelayCallback<List<RegionInfo>>(callback) {
                    @Override
                    public void onSuccess(IHttpBaseTask task, List<RegionInfo> result) {
                        // Names are joined in answer order with no separator, and a null name adds
                        // nothing; for example, names "A", null, "B" give "AB", and a null answer
                        // gives an empty string.
                        StringBuilder names = new StringBuilder();
                        if (result != null) {
                            for (RegionInfo region : result) {
                                names.append(region.getName() == null ? "" : region.getName());
                            }
                        }
                        if (callback != null) {
                            callback.onSuccess(task, names.toString());
                        }
                    }
                });
    }

    @Override
    public HttpTask modifyUserAddress(final String address, String province, String city, String prefecture,
                                      final HttpFormatCallback<JsonObject> callback) {
        // Ids are parsed before the request, so a non-numeric id makes Integer.parseInt throw and
        // nothing is sent; an empty or null one becomes 0.
        final int provinceId = regionId(province);
        final int cityId = regionId(city);
        final int prefectureId = regionId(prefecture);
        return post("/user/address/modify", params("address", address, "province", provinceId, "city", cityId,
                "prefecture", prefectureId), new RelayCallback<JsonObject>(callback) {
            @Override
            public void onSuccess(IHttpBaseTask task, JsonObject result) {
                // Without a signed-in user the change is made on the server only.
                if (mUser != null) {
                    // A user without a profile gets a new one, so the address is kept locally
                    // either way.
                    AppUserInfo info = mUser.getAppUserInfo() == null ? new AppUserInfo() : mUser.getAppUserInfo();
                    info.setAddress(address);
                    info.setProvince(provinceId);
                    info.setCity(cityId);
                    info.setPrefecture(prefectureId);
                    mUser.setAppUserInfo(info);
                    // store rewrites the single row with the changed profile.
                    store(mUser);
                }
                if (callback != null) {
                    callback.onSuccess(task, result);
                }
            }
        });
    }

    private HttpTask post(String path, Map<String, Object> params, HttpCallback callback) {
        return doJsonPostWithObject(TSmartEnvironment.getUserURL() + path, params, callback);
    }

    /** Request body from alternating keys and values. */
    private static Map<String, Object> params(Object... keyValues) {
        // An odd count drops the last key, since the loop needs a value after each key; for
        // example, ("a", 1, "b") gives {a=1}. Each key must be a String or the cast throws
        // ClassCastException; null values are kept.
        Map<String, Object> params = new HashMap<>(keyValues.length / 2);
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            params.put((String) keyValues[i], keyValues[i + 1]);
        }
        return params;
    }

    private static int regionId(String id) {
        // Empty or null gives 0, the unset value AppUserInfo uses.
        return TextUtils.isEmpty(id) ? 0 : Integer.parseInt(id);
    }

    private static DaoSession session() {
        return DaoManager.getInstance().getDaoSession();
    }

    /** Makes {@code user} the signed-in user, replacing any other. */
    private void store(TBUser user) {
        TBUserDao dao = session().getTBUserDao();
        // Deleting every row first keeps the table at a single signed-in user.
        dao.deleteAll();
        dao.insert(user);
        mUser = user;
    }

    /** Devices and families belong to the previous user. */
    private static void releaseCaches() {
        // Each cache is released only if TSmartApi returns one.
        if (TSmartApi.TSmartDevice() != null) {
            TSmartApi.TSmartDevice().release();
        }
        if (TSmartApi.TSmartFamily() != null) {
            TSmartApi.TSmartFamily().release();
        }
    }
}
