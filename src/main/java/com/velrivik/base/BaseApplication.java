/*
 * Keeps a static reference to the running Application, set in attachBaseContext so getBaseApp can
 * return it before onCreate runs.
 */
package com.velrivik.base;

import android.app.Application;
import android.content.Context;

public class BaseApplication extends Application {
    private static BaseApplication sApp;

    public static BaseApplication getBaseApp() {
        return sApp;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sApp = this;
    }
}
