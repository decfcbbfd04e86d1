/*
 * Handles QQ and WeChat login and WeChat image and video sharing through MobSDK's ShareSDK,
 * turning each SDK listener callback into a call on the app's own callback interfaces. A single
 * lazily created instance is shared. init, when passed true, grants the privacy policy and
 * initializes MobSDK with the application context. Each public action fetches a Platform,
 * registers a fresh PlatformActionListener on it and only then starts the SDK request, so results
 * come back asynchronously through that listener.
 */
package com.velrivik.tsmart;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.mob.MobSDK;
import com.velrivik.tsmart.entity.ThirdLoginBean;
import com.velrivik.tsmart.interfaces.ITSmartThirdManager;
import com.velrivik.tsmart.interfaces.ThirdLoginCallback;
import com.velrivik.tsmart.interfaces.ThirdShareCallback;

import java.util.HashMap;

/**
 * 第三方（微信、QQ登陆，微信分享）控制类
 * 基于MobSDK(cn.sharesdk)
 */
public class TSmartThirdManager implements ITSmartThirdManager {
    /**
     * Declared volatile so that, under double-checked locking, other threads never see a reference
     * to a partly constructed instance.
     */
    private static volatile TSmartThirdManager mTBThirdManager;

    private TSmartThirdManager() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check stops two
     * threads that both passed the outer check from each creating an instance.
     */
    public static TSmartThirdManager getInstance() {
        if (mTBThirdManager == null) {
            synchronized (TSmartThirdManager.class) {
                if (mTBThirdManager == null) {
                    mTBThirdManager = new TSmartThirdManager();
                }
            }
        }
        return mTBThirdManager;
    }

    /**
     * When isInit is false this does nothing. Passing the application context keeps the SDK from
     * holding on to an Activity.
     */
    public void init(Context context, boolean isInit) {
        if (isInit) {
            MobSDK.submitPolicyGrantResult(true, null);
            MobSDK.init(context.getApplicationContext());
        }
    }

    /**
     * Type codes are 2 for WeChat and 1 for QQ. Any other value returns without calling back, so
     * the caller gets no result at all.
     */
    @Override
    public void thirdLoginAuthorize(final int type, final ThirdLoginCallback callback) {
        Platform platform;
        if (type == 2) {
            platform = ShareSDK.getPlatform(Wechat.NAME);
        } else if (type == 1) {
            platform = ShareSDK.getPlatform(QQ.NAME);
        } else {
            return;
        }
        // The stored account is removed before isAuthValid is checked, so any cached authorization
        // is cleared first.
        platform.removeAccount(true);
        platform.SSOSetting(false);
        if (platform.isAuthValid()) {
            //获取登陆成功后的用户信息
            PlatformDb db = platform.getDb();
            ThirdLoginBean bean = new ThirdLoginBean();
            bean.setToken(db.getToken());
            bean.setUserGender(db.getUserGender());
            bean.setUserIcon(db.getUserIcon());
            bean.setUserId(db.getUserId());
            bean.setUserName(db.getUserName());
            // This path reports the fixed action ACTION_USER_INFOR and leaves the bean type unset,
            // while the listener path passes the SDK action and sets the type.
            callback.onComplete(Platform.ACTION_USER_INFOR, bean);
        } else {
            //登陆验证监听
            platform.setPlatformActionListener(new PlatformActionListener() {
                // Reached after showUser(null) below finishes authorization and fetches the
                // profile. The bean is filled from the platform's PlatformDb, not from the hashMap
                // argument.
                @Override
                public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                    //获取登陆成功后的用户信息
                    PlatformDb db = platform.getDb();
                    ThirdLoginBean bean = new ThirdLoginBean();
                    bean.setType(type);
                    bean.setToken(db.getToken());
                    bean.setUserGender(db.getUserGender());
                    bean.setUserIcon(db.getUserIcon());
                    bean.setUserId(db.getUserId());
                    bean.setUserName(db.getUserName());
                    callback.onComplete(action, bean);
                }

                @Override
                public void onError(Platform platform, int action, Throwable throwable) {
                    // A missing client app is reported through notClient, using the same codes as
                    // the type parameter (1 for QQ, 2 for WeChat), chosen by the platform's stored
                    // name. Any other name produces no callback. All other failures go to onError.
                    if (!platform.isClientValid()) {
                        //没有客户端，需要先安装
                        if (platform.getDb().getPlatformNname().equals(QQ.NAME)) {
                            callback.notClient(1);
                        } else if (platform.getDb().getPlatformNname().equals(Wechat.NAME)) {
                            callback.notClient(2);
                        }
                    } else {
                        callback.onError(action, throwable);
                    }
                }

                // A cancelled authorization is passed on with only the action code.
                @Override
                public void onCancel(Platform platform, int action) {
                    //取消登陆
                    callback.onCancel(action);
                }
            });
            //授权并获取用户信息
            platform.showUser(null);
        }
    }

    /**
     * Shares one local image to WeChat. The hashMap from the SDK is passed to the caller
     * unchanged.
     */
    @Override
    public void shareImageWechat(String imagePath, final ThirdShareCallback callback) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        //分享图片必须是本地资源
        params.setImagePath(imagePath);
        params.setShareType(2);

        // The listener must be registered before share runs. It also replaces any listener
        // previously set on this platform object.
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                callback.onComplete(action, hashMap);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Unlike login, notClient takes no argument here, because only WeChat can be
                // involved.
                if (!platform.isClientValid()) {
                    //没有客户端，需要先安装
                    callback.notClient();
                } else {
                    callback.onError(action, throwable);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                callback.onCancel(action);
            }
        });
        platform.share(params);
    }

    /**
     * Works like image sharing, but sends a file path and a title instead of an image path, with a
     * different share type.
     */
    @Override
    public void shareVideoWechat(String title, String filePath, final ThirdShareCallback callback) {
        Platform platform = ShareSDK.getPlatform(Wechat.NAME);
        Platform.ShareParams params = new Platform.ShareParams();
        params.setFilePath(filePath);
        params.setTitle(title);
        params.setShareType(8);

        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
                callback.onComplete(action, hashMap);
            }

            @Override
            public void onError(Platform platform, int action, Throwable throwable) {
                // Uses the same split as image sharing: an absent WeChat client goes to notClient,
                // and any other error goes to onError.
                if (!platform.isClientValid()) {
                    //没有客户端，需要先安装
                    callback.notClient();
                } else {
                    callback.onError(action, throwable);
                }
            }

            @Override
            public void onCancel(Platform platform, int action) {
                callback.onCancel(action);
            }
        });
        // Starts the share. Its result arrives only through the listener registered above.
        platform.share(params);
    }
}
