// Stand-in for the CrashSight crash-report plugin, which is not part of this build: it keeps the
// user id and logs reported exceptions (tag "CrashSightManager") instead of uploading them.
package com.zloong.crashsight;

import android.content.Context;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKInterface;

import java.util.HashMap;

public class CrashSightManager {

    private static final String TAG = "CrashSightManager";
    private static final String VERSION = "1.0.0";
    private static final String NO_ACTION = "COMMON_SDK_NO_ACTION";

    private static CrashSightManager sInstance;

    private final boolean debug;
    private String userId;

    private CrashSightManager(boolean debug) {
        this.debug = debug;
    }

    public static synchronized CrashSightManager getInstance(Context context, boolean debug) {
        if (sInstance == null) {
            sInstance = new CrashSightManager(debug);
            Log.i(TAG, "init debug=" + debug);
        }
        return sInstance;
    }

    public static String getVersion(Context context) {
        return VERSION;
    }

    /** Handles crashSightSetUserId and crashSightPostException; "COMMON_SDK_NO_ACTION" otherwise. */
    public String action(String name, HashMap<String, String> params, SDKInterface.CustomActionCallBack callBack) {
        if ("crashSightSetUserId".equals(name)) {
            userId = params == null ? null : params.get("userId");
            Log.i(TAG, "crashSightSetUserId userId=" + userId);
            return "0";
        } else if ("crashSightPostException".equals(name)) {
            String message = params == null ? null : params.get("message");
            Log.e(TAG, "crashSightPostException userId=" + userId + " message=" + message
                    + (debug ? " params=" + params : ""));
            return "0";
        }
        return NO_ACTION;
    }
}
