package com.velrivik.tsmart.app;

import com.amap.api.services.core.ServiceSettings;
import com.velrivik.base.BaseApplication;
import com.velrivik.lib.rn.TBReactNative;
import com.velrivik.tsmart.TSmartThirdManager;
import com.velrivik.tsmart.interfaces.TSmartApi;
import com.velrivik.tsmart.utils.AppLanguageUtils;

/**
 * Order matters here: language first, then the cloud APIs, then React Native and the third-party
 * SDKs.
 */
public class TSmartApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        AppLanguageUtils.init(this);
        AppLanguageUtils.changeAppLanguage(this);
        // environment, database and cloud APIs; TBReactNative reads the environment's URLs
        TSmartApi.init(this);
        TBReactNative.INSTANCE.init(this, false);
        TSmartThirdManager.getInstance().init(this, true);
        // the POI search refuses to run until the privacy terms are shown and agreed
        ServiceSettings.updatePrivacyShow(this, true, true);
        // Both privacy calls run on every start, before any POI search can be made.
        ServiceSettings.updatePrivacyAgree(this, true);
    }
}
