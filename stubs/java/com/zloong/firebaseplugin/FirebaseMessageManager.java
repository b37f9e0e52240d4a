// Stand-in for the Firebase plugin's messaging manager: there is no push backend here. Topic
// subscriptions are kept in memory; the token is a random one made once per install and kept in
// SharedPreferences, and ZLFirebase's token-refresh listener gets it when it is made.
package com.zloong.firebaseplugin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.zloong.firebaseplugin.listeners.FirebaseMessageListener;
import com.zloong.firebaseplugin.services.ZLFirebase;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class FirebaseMessageManager {

    private static final String TAG = "FirebaseMessageManager";
    private static final String PREFS = "zl_firebase_messaging";
    private static final String KEY_TOKEN = "token";
    private static final FirebaseMessageManager INSTANCE = new FirebaseMessageManager();

    private final Set<String> mTopics = new HashSet<>();

    public static FirebaseMessageManager getInstance() {
        return INSTANCE;
    }

    /** Subscribes to "topic"; answers onListener(1, {"topic", "isSuccess"}), isSuccess false for an empty topic. */
    public void subscribeToTopic(HashMap<String, String> params, FirebaseMessageListener listener) {
        String topic = params == null ? null : params.get("topic");
        boolean success = !TextUtils.isEmpty(topic);
        if (success) {
            synchronized (mTopics) {
                mTopics.add(topic);
            }
        }
        Log.i(TAG, "subscribeToTopic " + topic + " isSuccess " + success);
        if (listener == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("topic", topic == null ? "" : topic);
            result.put("isSuccess", success);
            listener.onListener(1, result.toString());
        } catch (JSONException e) {
            Log.w(TAG, "subscribeToTopic", e);
        }
    }

    /** Drops "topic" from the subscribed topics. */
    public void unsubscribeFromTopic(HashMap<String, String> params) {
        String topic = params == null ? null : params.get("topic");
        if (TextUtils.isEmpty(topic)) {
            Log.e(TAG, "unsubscribeFromTopic: no topic in " + params);
            return;
        }
        boolean removed;
        synchronized (mTopics) {
            removed = mTopics.remove(topic);
        }
        Log.i(TAG, "unsubscribeFromTopic " + topic + (removed ? "" : " (was not subscribed)"));
    }

    /** Answers onListener(0, {"token": token}) with this install's token, making it on first use. */
    public void getFirebaseMessageToken(FirebaseMessageListener listener) {
        String token = "";
        boolean created = false;
        Context context = ZLFirebase.getContext();
        if (context == null) {
            Log.e(TAG, "getFirebaseMessageToken: no context, ZLFirebase.setActivity was not called");
        } else {
            synchronized (this) {
                SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                token = prefs.getString(KEY_TOKEN, null);
                if (token == null) {
                    token = newToken();
                    prefs.edit().putString(KEY_TOKEN, token).apply();
                    created = true;
                }
            }
        }
        Log.i(TAG, "getFirebaseMessageToken " + token + (created ? " (new)" : ""));
        if (created) {
            ZLFirebase.onNewToken(token);
        }
        if (listener == null) {
            return;
        }
        try {
            listener.onListener(0, new JSONObject().put("token", token).toString());
        } catch (JSONException e) {
            Log.w(TAG, "getFirebaseMessageToken", e);
        }
    }

    /**
     * Unlike Firebase Cloud Messaging, whose registration tokens are issued by Firebase's servers,
     * this stub makes the token on the device from 32 random bytes, encoded as URL-safe Base64
     * without padding or line breaks.
     */
    private static String newToken() {
        byte[] bytes = new byte[32];
        new SecureRandom().nextBytes(bytes);
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
