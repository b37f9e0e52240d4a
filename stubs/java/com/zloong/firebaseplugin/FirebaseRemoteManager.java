// Stand-in for the Firebase plugin's remote config: there is no remote backend here. The "fetched"
// values are whatever SharedPreferences "zl_firebase_remote_config" holds; fetchAndActive activates
// them on top of the defaults given by setDefaultsAsync (an XML resource of <entry><key/><value/></entry>).
package com.zloong.firebaseplugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.util.Log;

import com.zloong.firebaseplugin.listeners.FirebaseRemoteListener;
import com.zloong.firebaseplugin.services.ZLFirebase;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteManager {

    private static final String TAG = "FirebaseRemoteManager";
    private static final String PREFS = "zl_firebase_remote_config";
    private static final FirebaseRemoteManager INSTANCE = new FirebaseRemoteManager();

    private final Map<String, String> mDefaults = new HashMap<>();
    private final Map<String, String> mActivated = new HashMap<>();

    public static FirebaseRemoteManager getInstance() {
        return INSTANCE;
    }

    /** Replaces the defaults with the entries of XML resource resId; 0 (or an unreadable resource) leaves none. */
    public synchronized void setDefaultsAsync(int resId) {
        // Unlike Firebase Remote Config's setDefaultsAsync, which returns a Task and applies the
        // defaults in the background, this stub parses the XML on the calling thread and has
        // finished before it returns.
        mDefaults.clear();
        if (resId == 0) {
            Log.i(TAG, "setDefaultsAsync: no defaults resource");
            return;
        }
        Context context = ZLFirebase.getContext();
        if (context == null) {
            Log.e(TAG, "setDefaultsAsync: no context, ZLFirebase.setActivity was not called");
            return;
        }
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(resId);
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    if ("entry".equals(parser.getName())) {
                        key = null;
                        value = null;
                    } else if ("key".equals(parser.getName())) {
                        key = parser.nextText();
                    } else if ("value".equals(parser.getName())) {
                        value = parser.nextText();
                    }
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName())) {
                    if (key != null) {
                        mDefaults.put(key, value == null ? "" : value);
                    }
                }
                event = parser.next();
            }
            Log.i(TAG, "setDefaultsAsync " + mDefaults);
        } catch (Exception e) {
            Log.w(TAG, "setDefaultsAsync: resource " + resId + " is not a defaults XML", e);
            mDefaults.clear();
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /** Activates the cached fetched values over the defaults; answers onListener(0, {"isSuccess": ..}). */
    public void fetchAndActive(Activity activity, FirebaseRemoteListener listener) {
        // Unlike Firebase Remote Config's fetchAndActivate, which fetches from Firebase's servers,
        // this stub only copies local SharedPreferences entries, so isSuccess here means only that
        // an activity was given.
        boolean success = activity != null;
        synchronized (this) {
            mActivated.clear();
            mActivated.putAll(mDefaults);
            if (success) {
                SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
                for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
                    mActivated.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            Log.i(TAG, "fetchAndActive isSuccess " + success + " " + mActivated);
        }
        if (listener == null) {
            return;
        }
        try {
            listener.onListener(0, new JSONObject().put("isSuccess", success).toString());
        } catch (JSONException e) {
            Log.w(TAG, "fetchAndActive", e);
        }
    }

    /** The activated value of "paramKey" as text ("paramType" "0", a string), null when it has none. */
    public synchronized String getParam(HashMap<String, String> params) {
        String key = params == null ? null : params.get("paramKey");
        if (TextUtils.isEmpty(key)) {
            Log.e(TAG, "getParam: no paramKey in " + params);
            return null;
        }
        // Firebase Remote Config answers a key that has no value with a static default, an empty
        // string from getString, whereas this stub gives null.
        String value = mActivated.get(key);
        Log.i(TAG, "getParam " + key + " (type " + params.get("paramType") + ") = " + value);
        return value;
    }
}
