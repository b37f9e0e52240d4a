// Stand-in for the ads plugin (ad mediation service): there is no ad network here. Each call is
// logged (tag ZLIronSourceAdsManager); once init has run, showAds "shows" a placeholder ad and reports
// it opened, its impression (revenue 0) and closed; a shown banner stays attached until destroyed.
package com.zloong.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.zloong.ads.listeners.ZLIronSourceAdsListener;
import com.zloong.ads.listeners.ZLIronSourceAdvanceSettingsListener;
import com.zloong.ads.listeners.ZLIronSourceImpressionDataListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZLIronSourceAdsManager {

    private static final String TAG = "ZLIronSourceAdsManager";
    private static final String VERSION = "1.0.0";

    private static ZLIronSourceAdsManager sInstance;

    private final Context mAppContext;
    private final List<ZLIronSourceImpressionDataListener> mImpressionListeners = new ArrayList<>();
    private ZLIronSourceAdsListener mAdsListener;
    private boolean mInitialized;
    private Map<String, String> mSegment;
    private String mBannerId;

    private ZLIronSourceAdsManager(Context appContext) {
        mAppContext = appContext;
    }

    /** One manager per application. */
    public static synchronized ZLIronSourceAdsManager getInstance(Activity activity) {
        Context app = activity == null ? null : activity.getApplicationContext();
        if (sInstance == null || (app != null && sInstance.mAppContext != app)) {
            sInstance = new ZLIronSourceAdsManager(app);
        }
        return sInstance;
    }

    public static String getVersion() {
        return VERSION;
    }

    /** "setSegment" keeps the segment and answers 1001; any other setting answers 1000. */
    public void advancedSettings(String methodName, HashMap<String, String> params, ZLIronSourceAdvanceSettingsListener listener) {
        Map<String, String> settings = params == null ? new HashMap<String, String>() : new HashMap<>(params);
        int code;
        if ("setSegment".equals(methodName)) {
            synchronized (this) {
                mSegment = settings;
            }
            code = 1001;
        } else {
            code = 1000;
        }
        Log.i(TAG, "advancedSettings " + methodName + " " + settings + " -> " + code);
        if (listener != null) {
            listener.onAdvanceSettingsListener(code, new HashMap<>(settings));
        }
    }

    public synchronized void addImpressionDataListener(ZLIronSourceImpressionDataListener listener) {
        Log.i(TAG, "addImpressionDataListener");
        if (listener != null) {
            mImpressionListeners.add(listener);
        }
    }

    public synchronized void setAdsListener(Activity activity, ZLIronSourceAdsListener listener) {
        Log.i(TAG, "setAdsListener");
        mAdsListener = listener;
    }

    public synchronized void init(Activity activity) {
        mInitialized = true;
        Log.i(TAG, "init segment " + mSegment);
    }

    /** Shows a placeholder ad of the type (OfferWall, RewardedVideo, Interstitial, Banner) for placement id. */
    public void showAds(String type, String id) {
        String adsId = id == null ? "" : id;
        boolean initialized;
        List<ZLIronSourceImpressionDataListener> impressionListeners;
        synchronized (this) {
            initialized = mInitialized;
            impressionListeners = new ArrayList<>(mImpressionListeners);
            if (initialized && "Banner".equals(type)) {
                mBannerId = adsId;
            }
        }
        Log.i(TAG, "showAds " + type + " " + adsId + (initialized ? "" : " (not initialized)"));
        if (!initialized) {
            Map<String, String> failed = adEvent(adsId, "onAdShowFailed");
            failed.put("msg", "not initialized");
            report(type, failed);
            return;
        }
        // Unlike ironSource, where these callbacks follow the ad's real lifecycle and close comes
        // only when the user dismisses the ad, this stub reports opened, impression and closed at
        // once, one after another on the calling thread.
        report(type, adEvent(adsId, "onAdOpened"));
        Map<String, String> impression = new HashMap<>();
        impression.put("adUnit", type);
        impression.put("placement", adsId);
        impression.put("revenue", "0");
        Log.i(TAG, "impression " + impression);
        for (ZLIronSourceImpressionDataListener listener : impressionListeners) {
            listener.onImpressionDataListener(new HashMap<>(impression));
        }
        report(type, adEvent(adsId, "onAdClosed"));
    }

    /** "isRewardedVideoAvailable" and "isInterstitialReady" answer whether init has run; other names "". */
    public String customAction(String methodName, HashMap<String, String> params) {
        String result;
        if ("isRewardedVideoAvailable".equals(methodName) || "isInterstitialReady".equals(methodName)) {
            synchronized (this) {
                // Unlike ironSource, where these checks report whether an ad has loaded and is
                // ready to show, this stub answers true as soon as init has run, with no ad
                // loaded.
                result = String.valueOf(mInitialized);
            }
        } else {
            result = "";
        }
        Log.i(TAG, "customAction " + methodName + " " + params + " -> " + result);
        return result;
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public synchronized void destroyAndDetachBanner() {
        Log.i(TAG, "destroyAndDetachBanner " + (mBannerId == null ? "(no banner)" : mBannerId));
        mBannerId = null;
    }

    private static Map<String, String> adEvent(String adsId, String event) {
        Map<String, String> params = new HashMap<>();
        params.put("adsId", adsId);
        params.put("event", event);
        return params;
    }

    private void report(String type, Map<String, String> params) {
        ZLIronSourceAdsListener listener;
        synchronized (this) {
            listener = mAdsListener;
        }
        Log.i(TAG, "onAdsListener " + type + " " + params);
        if (listener != null) {
            listener.onAdsListener(type, params);
        }
    }
}
