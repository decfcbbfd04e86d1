/*
 * Shows messages through one shared Toast, creating it on first use and changing its text after
 * that. Calls from other threads are posted to the main thread.
 */
package com.velrivik.base.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * One Toast reused for every message, so a new message replaces the one showing.
 */
public class SingleToast {
    private static Toast sToast;

    public static void show(Context context, CharSequence msg) {
        // Null or empty messages are ignored.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        // Toast must be used on the main thread, so calls from other threads are posted there and
        // run again.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> show(context, msg));
            return;
        }
        if (sToast == null) {
            // The application context is used so the cached Toast does not hold a reference to an
            // activity.
            sToast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            sToast.setText(msg);
        }
        sToast.show();
    }
}
