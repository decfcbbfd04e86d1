/*
 * Writes info-level Android log lines under the one tag "TSmart", through the single instance that
 * commLog returns.
 */
package com.velrivik.tsmart.utils;

import android.util.Log;

public class MyLogger {
    private static final MyLogger COMM = new MyLogger("TSmart");

    private final String mTag;

    private MyLogger(String tag) {
        mTag = tag;
    }

    public static MyLogger commLog() {
        return COMM;
    }

    public void i(String msg) {
        Log.i(mTag, msg);
    }
}
