// Stand-in for the Firebase plugin's crash reporting: there is no crash backend here. Each call is
// logged (tag FirebaseCrashManager) and answers 0 when its params are there, 1 when they are missing.
package com.zloong.firebaseplugin;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

public class FirebaseCrashManager {

    private static final String TAG = "FirebaseCrashManager";
    private static final FirebaseCrashManager INSTANCE = new FirebaseCrashManager();

    public static FirebaseCrashManager getInstance() {
        return INSTANCE;
    }

    /** Sets the crash reports' user id from "userId". */
    public int setUserId(HashMap<String, String> params) {
        String userId = params == null ? null : params.get("userId");
        if (TextUtils.isEmpty(userId)) {
            Log.e(TAG, "setUserId: no userId in " + params);
            return 1;
        }
        Log.i(TAG, "setUserId " + userId);
        return 0;
    }

    /** Sets the custom crash key "key" to "value". */
    public int setCustomCrashKey(HashMap<String, String> params) {
        String key = params == null ? null : params.get("key");
        String value = params == null ? null : params.get("value");
        if (TextUtils.isEmpty(key) || value == null) {
            Log.e(TAG, "setCustomCrashKey: no key or value in " + params);
            return 1;
        }
        Log.i(TAG, "setCustomCrashKey " + key + "=" + value);
        return 0;
    }

    /** Adds "log" to the crash log. */
    public int setCustomCrashLog(HashMap<String, String> params) {
        String log = params == null ? null : params.get("log");
        if (TextUtils.isEmpty(log)) {
            Log.e(TAG, "setCustomCrashLog: no log in " + params);
            return 1;
        }
        Log.i(TAG, "setCustomCrashLog " + log);
        return 0;
    }
}
