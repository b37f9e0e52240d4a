// Stand-in for the Firebase plugin's messaging service: there is no push backend here. A push payload
// reaches the app as the launch activity's intent extras (extras holding "google.message_id"); the
// notification listener gets each such payload once. New tokens come from FirebaseMessageManager.
package com.zloong.firebaseplugin.services;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ZLFirebase {

    private static final String TAG = "ZLFirebase";
    private static final String KEY_MESSAGE_ID = "google.message_id";

    private static Context sContext;
    private static ZLFirebaseInterface.TokenRefresh sTokenRefreshListener;
    private static ZLFirebaseInterface.Notification sNotificationListener;
    private static Map<String, String> sPendingPayload;
    private static String sDeliveredMessageId;

    /** Keeps the application context and takes a push payload from the activity's intent, if it holds one. */
    public static synchronized void setActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        Context app = activity.getApplicationContext();
        if (app != sContext) {
            // A new application: nothing of the old one has been delivered here.
            sContext = app;
            sDeliveredMessageId = null;
            sPendingPayload = null;
        }
        Intent intent = activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null || !extras.containsKey(KEY_MESSAGE_ID)) {
            return;
        }
        String messageId = String.valueOf(extras.get(KEY_MESSAGE_ID));
        if (messageId.equals(sDeliveredMessageId)) {
            return;
        }
        Map<String, String> payload = new HashMap<>();
        for (String key : extras.keySet()) {
            payload.put(key, String.valueOf(extras.get(key)));
        }
        Log.i(TAG, "setActivity: push payload " + payload);
        sPendingPayload = payload;
        deliverPending();
    }

    public static synchronized void setFirebaseTokenRefreshListener(ZLFirebaseInterface.TokenRefresh listener) {
        Log.i(TAG, "setFirebaseTokenRefreshListener");
        sTokenRefreshListener = listener;
    }

    public static synchronized void setFirebaseNotificationListener(ZLFirebaseInterface.Notification listener) {
        Log.i(TAG, "setFirebaseNotificationListener");
        sNotificationListener = listener;
        deliverPending();
    }

    /** The application context last given through setActivity, null before (FirebaseMessageManager, FirebaseRemoteManager). */
    public static synchronized Context getContext() {
        return sContext;
    }

    /** Hands a newly created token to the token-refresh listener, if one is set (FirebaseMessageManager). */
    public static void onNewToken(String token) {
        ZLFirebaseInterface.TokenRefresh listener;
        synchronized (ZLFirebase.class) {
            listener = sTokenRefreshListener;
        }
        Log.i(TAG, "onNewToken " + token);
        if (listener != null) {
            listener.onTokenRefresh(token);
        }
    }

    private static void deliverPending() {
        if (sPendingPayload == null || sNotificationListener == null) {
            return;
        }
        Map<String, String> payload = sPendingPayload;
        sPendingPayload = null;
        sDeliveredMessageId = payload.get(KEY_MESSAGE_ID);
        Log.i(TAG, "onNotification " + payload);
        sNotificationListener.onNotification(payload);
    }
}
