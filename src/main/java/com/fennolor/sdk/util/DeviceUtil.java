package com.fennolor.sdk.util;

import android.content.Context;
import android.os.Build;

public class DeviceUtil {

    /** Maker and model, e.g. "Google Pixel 8". */
    public static String getDeviceType(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The Android release, e.g. "15". */
    public static String getAndroidSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
