/*
 * QQ sign-in: passes type 1 and ShareSDK's QQ name to the base class, and copies ThirdLoginBean's
 * user id, token, user name and icon into a QQUserInfo.
 */
package com.velrivik.lib.authorize.platform;

import com.velrivik.lib.authorize.entity.QQUserInfo;
import com.velrivik.lib.authorize.interfaces.IUserInfo;
import com.velrivik.tsmart.entity.ThirdLoginBean;

import cn.sharesdk.tencent.qq.QQ;

public class QQAuthorizePlatform extends AuthorizePlatform {
    public QQAuthorizePlatform() {
        super(1, QQ.NAME);
    }

    @Override
    protected IUserInfo toUserInfo(ThirdLoginBean bean) {
        return new QQUserInfo(bean.getUserId(), bean.getToken(), bean.getUserName(), bean.getUserIcon());
    }
}
