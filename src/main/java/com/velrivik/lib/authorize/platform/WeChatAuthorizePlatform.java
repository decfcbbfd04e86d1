/*
 * WeChat sign-in: passes type 2 and ShareSDK's WeChat name to the base class, and copies
 * ThirdLoginBean's user id, token, user name and icon into a WeChatUserInfo.
 */
package com.velrivik.lib.authorize.platform;

import com.velrivik.lib.authorize.entity.WeChatUserInfo;
import com.velrivik.lib.authorize.interfaces.IUserInfo;
import com.velrivik.tsmart.entity.ThirdLoginBean;

import cn.sharesdk.wechat.friends.Wechat;

public class WeChatAuthorizePlatform extends AuthorizePlatform {
    public WeChatAuthorizePlatform() {
        super(2, Wechat.NAME);
    }

    @Override
    protected IUserInfo toUserInfo(ThirdLoginBean bean) {
        return new WeChatUserInfo(bean.getUserId(), bean.getToken(), bean.getUserName(), bean.getUserIcon());
    }
}
