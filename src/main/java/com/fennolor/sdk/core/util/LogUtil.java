/*
 * Thin gate in front of android.util.Log: each level method logs only while the shared switch is
 * on, and setLOG flips it for every caller at once.
 */
package com.fennolor.sdk.core.util;

import android.util.Log;

/**
 * Logs to android.util.Log while switched on (off until setLOG(true)).
 */
public class LogUtil {
    /**
     * Volatile so a switch made on one thread is seen by loggers on others.
     */
    private static volatile boolean sLog = false;

    public static void setLOG(boolean log) {
        sLog = log;
    }

    public static void d(String tag, String msg) {
        if (sLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sLog) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (sLog) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (sLog) {
            Log.e(tag, msg);
        }
    }
}
