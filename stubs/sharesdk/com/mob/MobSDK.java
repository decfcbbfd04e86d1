// Stand-in for the MobSDK core of the ShareSDK service: records the privacy-policy grant and keeps
// the application context the platforms use to look up their client apps.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static volatile Context sContext;
    private static volatile boolean sPolicyGranted;

    public interface OperationCallback {
        void onComplete();
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback callback) {
        sPolicyGranted = granted;
        if (callback != null) {
            callback.onComplete();
        }
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static boolean isPolicyGranted() {
        return sPolicyGranted;
    }
}
