package com.velrivik.tsmart.interfaces;

/**
 * Third-party sign-in (type 1 QQ, 2 WeChat) and WeChat sharing.
 */
public interface ITSmartThirdManager {
    void thirdLoginAuthorize(int type, ThirdLoginCallback callback);

    /**
     * Sharing is WeChat only; there is no type parameter.
     */
    void shareImageWechat(String imagePath, ThirdShareCallback callback);

    void shareVideoWechat(String title, String filePath, ThirdShareCallback callback);
}
