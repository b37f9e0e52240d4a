// Stand-in for the Firebase plugin's analytics manager: there is no analytics backend here. Each call
// is logged (tag FirebaseAnalyticsManager), the consent settings are kept, and each logged event is
// handed to FirebaseInAppMessageManager as a possible in-app message trigger.
package com.zloong.firebaseplugin;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalyticsManager {

    private static final String TAG = "FirebaseAnalyticsManager";

    public enum ConsentType {
        AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION
    }

    public enum ConsentStatus {
        GRANTED, DENIED
    }

    private static FirebaseAnalyticsManager sInstance;

    private final Application mApplication;
    private final Map<ConsentType, ConsentStatus> mConsent = new EnumMap<>(ConsentType.class);

    private FirebaseAnalyticsManager(Application application) {
        mApplication = application;
    }

    /** One manager per application. */
    public static synchronized FirebaseAnalyticsManager getInstance(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new FirebaseAnalyticsManager(application);
        }
        return sInstance;
    }

    /** Logs the event named by "eventName" with the other entries as its parameters. */
    public void logEventToFirebase(HashMap<String, String> params) {
        String eventName = params == null ? null : params.get("eventName");
        if (TextUtils.isEmpty(eventName)) {
            Log.e(TAG, "logEventToFirebase: no eventName in " + params);
            return;
        }
        HashMap<String, String> eventParams = new HashMap<>(params);
        eventParams.remove("eventName");
        Log.i(TAG, "logEvent " + eventName + " " + eventParams);
        FirebaseInAppMessageManager.getInstance().onEventLogged(eventName);
    }

    /** Sets the user property "name" to "value". */
    public void setUserPropertyToFirebase(HashMap<String, String> params) {
        String name = params == null ? null : params.get("name");
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "setUserProperty: no name in " + params);
            return;
        }
        Log.i(TAG, "setUserProperty " + name + "=" + params.get("value"));
    }

    /** Sets the analytics user id from "userId". */
    public void setUserIDToFirebase(HashMap<String, String> params) {
        String userId = params == null ? null : params.get("userId");
        if (userId == null) {
            Log.e(TAG, "setUserId: no userId in " + params);
            return;
        }
        Log.i(TAG, "setUserId " + userId);
    }

    /** Keeps the given consent settings over the earlier ones. */
    public void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        if (consentSettings == null) {
            return;
        }
        synchronized (mConsent) {
            mConsent.putAll(consentSettings);
            Log.i(TAG, "setConsent " + mConsent);
        }
    }
}
