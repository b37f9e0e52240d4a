package com.fennolor.sdk.core.listeners;

import java.util.HashMap;

/**
 * Receives device info that SDKBase reads off the UI thread during init
 * ("onGetGoogleAdIdAsync", "onGetGpuTypeAsync").
 */
public interface AsyncDeviceInfoBackListener {
    void onListener(String name, HashMap<String, String> params);
}
