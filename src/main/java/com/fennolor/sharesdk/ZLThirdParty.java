package com.fennolor.sharesdk;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds the third platforms by type and hands calls to them. Types: 1004 Facebook, 1005 Google,
 * 1006 VK, 1012 Line, 1014 Twitter, 1018 Google Play Games; only VK is part of this build.
 */
public class ZLThirdParty {

    private static final String TAG_HEAD = "ZLThirdParty ";
    private static ZLThirdParty sInstance;

    private final Map<Integer, ZLThirdSDKBase> mPlatforms = new LinkedHashMap<>();

    private ZLThirdParty() {
        ZLThirdSDKBase vk = new ZLThirdSDKVK();
        mPlatforms.put(vk.getType(), vk);
    }

    public static synchronized ZLThirdParty getInstance() {
        if (sInstance == null) {
            sInstance = new ZLThirdParty();
        }
        return sInstance;
    }

    /** The version of the platform's wrapper, "" for a type without one. */
    public static String getVersion(Activity activity, int type) {
        switch (type) {
            case 1004:
                return ZLThirdSDKFacebook.getVersion();
            case 1005:
                return ZLThirdSDKGoogle.getVersion();
            case 1006:
                return ZLThirdSDKVK.getVersion();
            case 1012:
                return ZLThirdSDKLine.getVersion();
            case 1014:
                return ZLThirdSDKTwitter.getVersion();
            default:
                return "";
        }
    }

    /** Inits the platform and gives it the token-expired callback. */
    public void init(Activity activity, int type, String key1, String key2, ZLThirdSDKInitCallBack initCallBack,
                     ZLThirdSDKTokenExpiredCallback tokenExpiredCallback) {
        ZLThirdSDKBase platform = mPlatforms.get(type);
        if (platform == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "init: no platform of type " + type);
            return;
        }
        platform.mTokenExpiredCallback = tokenExpiredCallback;
        platform.init(activity, key1, key2, initCallBack);
    }

    public void login(Activity activity, int type, ZLThirdSDKLoginCallback callback) {
        ZLThirdSDKBase platform = mPlatforms.get(type);
        if (platform == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "login: no platform of type " + type);
            callback.onFailed("no platform of type " + type);
            return;
        }
        platform.login(activity, callback);
    }

    public void logout(Activity activity, int type, ZLThirdSDKLogoutCallback callback) {
        ZLThirdSDKBase platform = mPlatforms.get(type);
        if (platform == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "logout: no platform of type " + type);
            return;
        }
        platform.logout(activity, callback);
    }

    public void share(Activity activity, int type, ZLThirdSDKShareInfo shareInfo, ZLThirdSDKShareCallback callback) {
        ZLThirdSDKBase platform = mPlatforms.get(type);
        if (platform == null) {
            ZLThirdLogUtil.logE(TAG_HEAD + "share: no platform of type " + type);
            callback.onFailed("no platform of type " + type);
            return;
        }
        platform.share(activity, shareInfo, callback);
    }

    /** Every held platform sees the result; each picks out its own request codes. */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ZLThirdSDKBase platform : mPlatforms.values()) {
            platform.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** No platform in this build has custom actions, so the callback gets an empty map. */
    public void customAction(Activity activity, int type, String name, HashMap<String, String> params,
                             ZLThirdSDKCustomActionCallback callback) {
        ZLThirdLogUtil.logI(TAG_HEAD + "customAction type=" + type + " name=" + name + " has no handler");
        if (callback != null) {
            callback.onCustomActionCallback(new HashMap<String, String>());
        }
    }
}
