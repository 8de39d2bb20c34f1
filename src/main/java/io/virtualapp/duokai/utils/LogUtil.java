/*
 * Writes info-level logs under one fixed tag, so all messages can be filtered together.
 */
package io.virtualapp.duokai.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "VApp";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
