package com.fennolor.sdk.plugin;

import android.app.Application;

import com.fennolor.sharesdk.ZLThirdSDKVK;

/**
 * Base application of the SDK: sets up VK, which must happen in Application.onCreate.
 */
public class ZLSDKApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ZLThirdSDKVK.ApplicationOnCreate(this);
    }
}
