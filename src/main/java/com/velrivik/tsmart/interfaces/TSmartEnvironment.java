/*
 * Holds five cloud settings, read once from string resources into static fields, so other code can
 * fetch them without a Context. init must run before any getter; until then each getter returns
 * null. A second init overwrites all five with the values from the new Context's resources.
 */
package com.velrivik.tsmart.interfaces;

import android.content.Context;

import com.velrivik.tsmart.R;

/**
 * Cloud settings from res/values/cloud.xml; valid after init.
 */
public class TSmartEnvironment {
    private static String sDeviceUrl;
    private static String sUserUrl;
    private static String sDeviceWebUrl;
    private static String sProjectId;
    private static String sCompanyId;

    private TSmartEnvironment() {
    }

    /**
     * Each value comes from the given Context's getString, so that Context's resource
     * configuration decides the values.
     */
    public static void init(Context context) {
        sDeviceUrl = context.getString(R.string.cloud_device_url);
        sUserUrl = context.getString(R.string.cloud_user_url);
        sDeviceWebUrl = context.getString(R.string.cloud_device_web_url);
        sProjectId = context.getString(R.string.cloud_project_id);
        sCompanyId = context.getString(R.string.cloud_company_id);
    }

    public static String getDeviceURL() {
        return sDeviceUrl;
    }

    public static String getUserURL() {
        return sUserUrl;
    }

    public static String getDeviceWebURL() {
        return sDeviceWebUrl;
    }

    public static String getProjectId() {
        return sProjectId;
    }

    public static String getCompanyId() {
        return sCompanyId;
    }
}
