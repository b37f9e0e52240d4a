/*
 * init stores the Activity and the game's callback, takes the three settings maps from the
 * channel's ConfigReader, starts reading device info on a background thread and then calls
 * initImpl. login, logout and pay go straight to the channel's Impl methods, and the channel's
 * reports come back through the protected on methods into the single private callBack.
 * submitUserInfo keeps the latest role info; the lifecycle and key methods only call their
 * CompleteCallBack when one is given.
 */
package com.fennolor.sdk.core.open;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.fennolor.sdk.core.config.ConfigReader;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.param.OrderParams;
import com.fennolor.sdk.core.param.Param;
import com.fennolor.sdk.core.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The channel framework a game calls. A channel implements the Impl methods and hands its
 * results back with onInit/onLogin/onLogout/onPay/extCallBackAction; they reach the game
 * through the callback given to init, as actions of those names.
 */
public abstract class SDKBase implements SDKInterface {
    private static final String TAG = "SDKBase";

    public enum UserInfoType {
        LOGIN, CREATE_ROLE, ROLE_LEVEL_CHANGE
    }

    /**
     * Static, so every SDKBase instance shares the Activity from the latest init; it is null
     * before any init.
     */
    private static Activity sActivity;
    /**
     * Read on the main looper when each device value is delivered, so it must be set before those
     * posted runnables run to receive them.
     */
    private static AsyncDeviceInfoBackListener sAsyncDeviceInfoBackListener;

    private CustomActionCallBack mCallBack;
    /**
     * Empty until init replaces them with the reader's maps; the getters hand out these maps
     * themselves, not copies.
     */
    private Map<String, Param> mInitConfig = new HashMap<String, Param>();
    private Map<String, Param> mLoginConfig = new HashMap<String, Param>();
    private Map<String, Param> mPayConfig = new HashMap<String, Param>();
    /**
     * Volatile so a read on any thread sees the latest write; no code here ever sets it back to
     * false.
     */
    private volatile boolean mIsInit = false;
    private UserInfoType mUserInfoType;
    private UserInfo mUserInfo;

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setAsyncDeviceInfoBackListener(AsyncDeviceInfoBackListener listener) {
        sAsyncDeviceInfoBackListener = listener;
    }

    public abstract String getChannelName();

    protected abstract String getVersion();

    public abstract String getChannelAppid();

    protected abstract ConfigReader getConfigReader();

    protected abstract void initImpl();

    protected abstract void doLoginImpl();

    protected abstract void doLogoutImpl();

    protected abstract void doPayImpl(OrderParams orderParams);

    public Map<String, Param> getInitConfig() {
        return mInitConfig;
    }

    public Map<String, Param> getLoginConfig() {
        return mLoginConfig;
    }

    public Map<String, Param> getPayConfig() {
        return mPayConfig;
    }

    /** True once onInit has reported flag "0". */
    public boolean isInit() {
        return mIsInit;
    }

    public String getAppid() {
        return getChannelAppid();
    }

    /** The type given to the last submitUserInfo, null before any. */
    public UserInfoType getUserInfoType() {
        return mUserInfoType;
    }

    /** The info given to the last submitUserInfo, null before any. */
    public UserInfo getUserInfo() {
        return mUserInfo;
    }

    @Override
    public void init(Activity activity, CustomActionCallBack callBack) {
        sActivity = activity;
        mCallBack = callBack;
        // getConfigReader is asked again on each init; a channel that returns the same reader gets
        // the maps it already loaded.
        ConfigReader reader = getConfigReader();
        mInitConfig = reader.getInitParams();
        mLoginConfig = reader.getLoginParams();
        mPayConfig = reader.getPayParams();
        // Device info is read before initImpl runs, so its delivery does not depend on the
        // channel's own init.
        readDeviceInfoAsync();
        // Runs last, so the callback and settings are in place before the channel can report
        // onInit.
        initImpl();
    }

    @Override
    public void login() {
        doLoginImpl();
    }

    @Override
    public void logout() {
        doLogoutImpl();
    }

    @Override
    public void pay(OrderParams orderParams) {
        doPayImpl(orderParams);
    }

    protected void onInit(HashMap<String, String> result) {
        // Only flag "0" marks the SDK as initialised; any other flag, no flag or a null result
        // still reaches the game but leaves isInit unchanged.
        if (result != null && "0".equals(result.get("flag"))) {
            mIsInit = true;
        }
        callBack("onInit", result);
    }

    protected void onLogin(HashMap<String, String> result) {
        callBack("onLogin", result);
    }

    protected void onLogout(HashMap<String, String> result) {
        callBack("onLogout", result);
    }

    protected void onPay(HashMap<String, String> result) {
        callBack("onPay", result);
    }

    /**
     * The name is passed on unchanged, so a channel can send events of its own under any name.
     */
    protected void extCallBackAction(String name, HashMap<String, String> params) {
        callBack(name, params);
    }

    private void callBack(String name, HashMap<String, String> params) {
        // Results that arrive before init set a callback are dropped, with a warning LogUtil
        // prints only while logging is on.
        if (mCallBack == null) {
            LogUtil.w(TAG, "no init callback for " + name);
            return;
        }
        mCallBack.onAction(name, params);
    }

    /**
     * Reads the device info off the UI thread and hands each value to the async listener on the
     * main looper. No advertising-id service exists here, so googleAdId is "".
     */
    private void readDeviceInfoAsync() {
        // A fresh thread for each init; it posts the ad-id value before the GPU value, so the
        // listener receives them in that order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> adId = new HashMap<String, String>();
                adId.put("googleAdId", "");
                deliverDeviceInfo("onGetGoogleAdIdAsync", adId);
                HashMap<String, String> gpu = new HashMap<String, String>();
                // Build.HARDWARE is checked for null so the map always carries a string.
                gpu.put("gpuType", Build.HARDWARE == null ? "" : Build.HARDWARE);
                deliverDeviceInfo("onGetGpuTypeAsync", gpu);
            }
        }, "SDKBase-deviceInfo").start();
    }

    private static void deliverDeviceInfo(final String name, final HashMap<String, String> params) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the runnable runs, not when it was posted, so one set
                // after init but before the looper runs still gets the values; with none set the
                // values are dropped.
                AsyncDeviceInfoBackListener listener = sAsyncDeviceInfoBackListener;
                if (listener != null) {
                    listener.onListener(name, params);
                }
            }
        });
    }

    @Override
    public String customAction(String name, HashMap<String, String> params, CustomActionCallBack callBack) {
        // The default handles no actions: it returns "" and never calls the callback it was given.
        LogUtil.w(TAG, "customAction not handled: " + name);
        return "";
    }

    @Override
    public void submitUserInfo(UserInfoType type, UserInfo userInfo, CompleteCallBack callBack) {
        mUserInfoType = type;
        mUserInfo = userInfo;
        complete(callBack);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent, CompleteCallBack callBack) {
        complete(callBack);
        // Returns false so the key is never treated as consumed; the CompleteCallBack has already
        // been called by then.
        return false;
    }

    @Override
    public void onPause(CompleteCallBack callBack) {
        complete(callBack);
    }

    @Override
    public void onResume(CompleteCallBack callBack) {
        complete(callBack);
    }

    @Override
    public void onDestroy(CompleteCallBack callBack) {
        complete(callBack);
    }

    @Override
    public void onNewIntent(Intent intent, CompleteCallBack callBack) {
        complete(callBack);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, CompleteCallBack callBack) {
        complete(callBack);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, CompleteCallBack callBack) {
        complete(callBack);
    }

    private static void complete(CompleteCallBack callBack) {
        // A null callback is allowed; a given one runs at once on the caller's thread.
        if (callBack != null) {
            callBack.onComplete();
        }
    }
}
