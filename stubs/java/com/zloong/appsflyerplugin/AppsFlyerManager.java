// Stand-in for the AppsFlyer attribution plugin, which is not part of this build: it keeps a
// stable id for this install, reports this install as organic conversion data, hands deep links
// found on resumed activities' intents to the listener and logs events (tag "AppsFlyerManager")
// instead of sending them.
package com.zloong.appsflyerplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fennolor.sdk.core.open.SDKInterface;
import com.zloong.appsflyerplugin.listeners.AppsFlyerListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.WeakHashMap;

public class AppsFlyerManager {

    private static final String TAG = "AppsFlyerManager";
    private static final String VERSION = "1.0.0";
    private static final String PREFS = "appsflyer_stand_in";
    private static final String KEY_ID = "appsflyer_id";
    private static final String KEY_INSTALL_TIME = "install_time";

    private static AppsFlyerManager sInstance;
    private static boolean sDebug;

    private final Context appContext;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Intents whose deep link has been delivered (compared by identity). */
    private final Set<Intent> deliveredIntents = Collections.newSetFromMap(new WeakHashMap<Intent, Boolean>());
    private volatile AppsFlyerListener listener;

    private AppsFlyerManager(Context appContext) {
        this.appContext = appContext;
        if (appContext instanceof Application) {
            ((Application) appContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    deliverDeepLink(activity.getIntent());
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });
        }
    }

    /** One instance per application, on its context. */
    public static synchronized AppsFlyerManager getInstance(Context context) {
        if (sInstance == null || sInstance.appContext != context.getApplicationContext()) {
            sInstance = new AppsFlyerManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static String getVersion() {
        return VERSION;
    }

    /** Keeps the listener and posts this install's conversion data to it. */
    public void setDeepLinkListener(final AppsFlyerListener deepLinkListener) {
        listener = deepLinkListener;
        if (deepLinkListener == null) {
            return;
        }
        final HashMap<String, String> conversion = new HashMap<>();
        conversion.put("onConversionDataSuccess", conversionData());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sDebug) {
                    Log.d(TAG, "conversion data " + conversion);
                }
                deepLinkListener.onListener(conversion);
            }
        });
    }

    /** A stable id for this install, made on first use. */
    public String getAppsFlyerId(Context context) {
        SharedPreferences prefs = prefs();
        synchronized (AppsFlyerManager.class) {
            String id = prefs.getString(KEY_ID, null);
            if (id == null) {
                id = System.currentTimeMillis() + "-" + (new SecureRandom().nextLong() & Long.MAX_VALUE);
                prefs.edit().putString(KEY_ID, id).apply();
            }
            return id;
        }
    }

    /** Handles sendAppsFlyerEvent and getAppsFlyerId; throws for any other name. */
    public String action(Activity activity, String name, HashMap<String, String> params,
                         SDKInterface.CustomActionCallBack callBack) {
        if ("sendAppsFlyerEvent".equals(name)) {
            String eventName = params == null ? null : params.get("eventName");
            if (eventName == null || eventName.isEmpty()) {
                Log.e(TAG, "sendAppsFlyerEvent without eventName: " + params);
                return "";
            }
            HashMap<String, String> values = new HashMap<>(params);
            values.remove("eventName");
            Log.i(TAG, "sendAppsFlyerEvent eventName=" + eventName + " values=" + values);
            return "";
        } else if ("getAppsFlyerId".equals(name)) {
            String id = getAppsFlyerId(activity);
            if (callBack != null) {
                HashMap<String, String> result = new HashMap<>();
                result.put("appsFlyerId", id);
                callBack.onAction("onGetAppsFlyerId", result);
            }
            return id;
        }
        throw new UnsupportedOperationException("AppsFlyer has no action " + name);
    }

    private void deliverDeepLink(Intent intent) {
        AppsFlyerListener current = listener;
        if (current == null || intent == null) {
            return;
        }
        Uri data = intent.getData();
        if (data == null || deliveredIntents.contains(intent)) {
            return;
        }
        deliveredIntents.add(intent);
        String value = data.isHierarchical() ? data.getQueryParameter("deep_link_value") : null;
        HashMap<String, String> link = new HashMap<>();
        link.put("deep_link_value", value == null ? "" : value);
        link.put("link", data.toString());
        Log.i(TAG, "deep link " + link);
        current.onListener(link);
    }

    private String conversionData() {
        SharedPreferences prefs = prefs();
        String installTime;
        synchronized (AppsFlyerManager.class) {
            installTime = prefs.getString(KEY_INSTALL_TIME, null);
            if (installTime == null) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                installTime = format.format(new Date());
                prefs.edit().putString(KEY_INSTALL_TIME, installTime).apply();
            }
        }
        // The conversion JSON holds only af_status and install_time, while AppsFlyer's own
        // conversion data also carries other fields, such as is_first_launch.
        JSONObject json = new JSONObject();
        try {
            json.put("af_status", "Organic");
            json.put("install_time", installTime);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
