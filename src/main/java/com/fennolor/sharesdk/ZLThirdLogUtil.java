package com.fennolor.sharesdk;

import android.util.Log;

/**
 * Logging for the third-platform wrappers: info lines only while debug is on, errors always.
 */
public class ZLThirdLogUtil {

    private static final String TAG = "ZLThirdSDK";
    private static volatile boolean sIsDebug = false;

    public static void setIsDebug(boolean isDebug) {
        sIsDebug = isDebug;
    }

    public static void logI(String msg) {
        if (sIsDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void logE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
