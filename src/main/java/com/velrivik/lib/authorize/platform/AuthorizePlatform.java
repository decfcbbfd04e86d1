/*
 * Wraps one third-party sign-in service. doAuthorize starts TSmartThirdManager's login for this
 * platform's numeric type and maps its four callbacks onto IAuthorizeLoginCallback. Success
 * becomes an IUserInfo built by the subclass's toUserInfo. An error or a missing client becomes
 * onError, and a cancel passes straight through. isClientValid and removeAccount act on the
 * ShareSDK platform looked up by platformName.
 */
package com.velrivik.lib.authorize.platform;

import android.app.Activity;

import com.velrivik.lib.authorize.interfaces.IAuthorizeLoginCallback;
import com.velrivik.lib.authorize.interfaces.IUserInfo;
import com.velrivik.tsmart.TSmartThirdManager;
import com.velrivik.tsmart.entity.ThirdLoginBean;
import com.velrivik.tsmart.interfaces.ThirdLoginCallback;

import cn.sharesdk.framework.ShareSDK;

/**
 * A third-party sign-in platform: authorises through TSmartThirdManager and reads the client and
 * account state from the ShareSDK platform of the same name.
 */
public abstract class AuthorizePlatform {
    /** onError code when the platform's client app is not installed. */
    public static final int CODE_NOT_CLIENT = -1;

    private final int type;
    private final String platformName;

    protected AuthorizePlatform(int type, String platformName) {
        this.type = type;
        this.platformName = platformName;
    }

    public boolean isClientValid() {
        return ShareSDK.getPlatform(platformName).isClientValid();
    }

    public void removeAccount() {
        ShareSDK.getPlatform(platformName).removeAccount(true);
    }

    public void doAuthorize(Activity activity, final IAuthorizeLoginCallback callback) {
        TSmartThirdManager.getInstance().thirdLoginAuthorize(type, new ThirdLoginCallback() {
            @Override
            public void onComplete(int action, ThirdLoginBean bean) {
                callback.onComplete(toUserInfo(bean));
            }

            @Override
            public void onError(int action, Throwable throwable) {
                // The action value is passed on as the error code. A null throwable gives a null
                // message.
                callback.onError(action, throwable == null ? null : throwable.getMessage());
            }

            @Override
            public void onCancel(int action) {
                callback.onCancel();
            }

            @Override
            public void notClient(int type) {
                // Reported with CODE_NOT_CLIENT, so a caller can tell a missing app apart from
                // other errors by the code alone.
                callback.onError(CODE_NOT_CLIENT, platformName + " client not installed");
            }
        });
    }

    protected abstract IUserInfo toUserInfo(ThirdLoginBean bean);
}
