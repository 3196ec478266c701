/*
 * Writes error-level messages to logcat under one fixed tag.
 */
package com.talrevo.base.ybuts;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "YLuck";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
