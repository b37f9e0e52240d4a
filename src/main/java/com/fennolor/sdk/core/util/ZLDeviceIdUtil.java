package com.fennolor.sdk.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A stable id for this install: a random UUID made on the first call and kept in
 * SharedPreferences.
 */
public class ZLDeviceIdUtil {
    private static final String PREFS_NAME = "fennolor_device_id";
    private static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
        }
        return deviceId;
    }
}
