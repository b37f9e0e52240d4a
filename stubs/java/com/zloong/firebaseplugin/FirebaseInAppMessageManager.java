// Stand-in for the Firebase plugin's in-app messaging: there is no campaign backend here. Every logged
// analytics event triggers a message for that event, reported to the listener as
// onListener(0, {"trigger": eventName}).
package com.zloong.firebaseplugin;

import android.util.Log;

import com.zloong.firebaseplugin.listeners.FirebaseInAppMessageListener;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseInAppMessageManager {

    private static final String TAG = "FirebaseInAppMessageManager";
    private static final FirebaseInAppMessageManager INSTANCE = new FirebaseInAppMessageManager();

    private FirebaseInAppMessageListener mListener;

    public static FirebaseInAppMessageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setFirebaseInAppMessageListener(FirebaseInAppMessageListener listener) {
        Log.i(TAG, "setFirebaseInAppMessageListener");
        mListener = listener;
    }

    /** An analytics event was logged (FirebaseAnalyticsManager): show the message for that trigger. */
    void onEventLogged(String eventName) {
        FirebaseInAppMessageListener listener;
        synchronized (this) {
            listener = mListener;
        }
        if (listener == null) {
            return;
        }
        String result;
        try {
            result = new JSONObject().put("trigger", eventName).toString();
        } catch (JSONException e) {
            Log.w(TAG, "onEventLogged", e);
            return;
        }
        Log.i(TAG, "in-app message shown " + result);
        listener.onListener(0, result);
    }
}
