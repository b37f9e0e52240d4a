/*
 * Initializes tracking SDKs at process start and reports the AppsFlyer id to DaiZong at most once.
 * The AppsFlyer conversion listener, which is registered only when that platform is enabled, sets
 * its static flag and then calls checkAndCallAdDeviceId. The DaiZong init path does the same, so
 * whichever of the two finishes second triggers the report, in either order. A device-info
 * listener also logs Google ad id and GPU type events.
 */
package com.fennolor.unisdk.application;

import android.util.Log;

import com.zloong.appsflyerplugin.AppsFlyerManager;
import com.zloong.appsflyerplugin.listeners.AppsFlyerListener;
import com.fennolor.daizong.DaiZong;
import com.fennolor.log.ZLLog;
import com.fennolor.sdk.core.listeners.AsyncDeviceInfoBackListener;
import com.fennolor.sdk.core.open.SDKBase;
import com.fennolor.sdk.plugin.ZLSDKApplication;
import com.fennolor.unisdk.configs.FennolorAbroadThirdPlatformConfig;

import java.util.HashMap;

public class FennolorAboardApplication extends ZLSDKApplication {

    /**
     * Guards the ad device id report so it happens at most once per process; it is static so the
     * listener callbacks share it.
     */
    public static boolean adDeviceIdLogged;
    /**
     * Set only when a conversion map carries the onConversionDataSuccess key; other non-empty maps
     * leave it false.
     */
    public static boolean appsflyerConversionDataSuccessRecieved;
    public static boolean daizongInited;


    @Override
    public void onCreate() {
        super.onCreate();
        FennolorAbroadThirdPlatformConfig.getInstance(this);
        // appsflyer
        if (FennolorAbroadThirdPlatformConfig.getInstance(this).getSupportThirdPlatform("AppsFlyer")) {
            AppsFlyerManager.getInstance(this);
            AppsFlyerManager.getInstance(this).setDeepLinkListener(new AppsFlyerListener() {
                @Override
                public void onListener(HashMap<String, String> conversionData) {
                    if (conversionData != null && conversionData.size() > 0) {
                        if (conversionData.containsKey("onConversionDataSuccess")) {
                            appsflyerConversionDataSuccessRecieved = true;
                            checkAndCallAdDeviceId();
                        }
                    }
                }
            });
        }

        SDKBase.setAsyncDeviceInfoBackListener(new AsyncDeviceInfoBackListener() {
            @Override
            public void onListener(String name, HashMap<String, String> params) {
                if ("onGetGoogleAdIdAsync".equals(name)) {
                    DaiZong.dzLogStepLogReport("1003", "", "");
                } else if ("onGetGpuTypeAsync".equals(name)) {
                    ZLLog.getInstance().important("10000027", "");
                }
            }
        });

        // If any step throws, the exception is only logged and daizongInited stays false, so
        // checkAndCallAdDeviceId never reports in this process.
        try {
            DaiZong.setActivity(this);
            DaiZong.initZLSDK();
            DaiZong.dzInit("config/daizong_config.xml", getExternalFilesDir(null).getPath());
            DaiZong.dzLogDeviceActive("1", "", "");
            DaiZong.dzLogStepLogReport("1001", "", "");
            daizongInited = true;
            checkAndCallAdDeviceId();
        } catch (Exception e) {
            Log.d("FennoLorAboardApplication", e.toString());
        }
    }

    /**
     * Synchronized so two callers arriving together cannot both see adDeviceIdLogged as false and
     * report twice.
     */
    private synchronized void checkAndCallAdDeviceId() {
        if (FennolorAbroadThirdPlatformConfig.getInstance(this).getSupportThirdPlatform("AppsFlyer")
                && appsflyerConversionDataSuccessRecieved && daizongInited && !adDeviceIdLogged) {
            // The flag is set before the report, so a report that throws is not retried.
            adDeviceIdLogged = true;
            DaiZong.dzLogAdDeviceId(AppsFlyerManager.getInstance(this).getAppsFlyerId(this), "");
        }
    }
}
