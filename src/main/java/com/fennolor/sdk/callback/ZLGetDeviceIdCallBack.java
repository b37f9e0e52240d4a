/*
 * Single callback whose one method receives device info as a map.
 */
package com.fennolor.sdk.callback;

import java.util.HashMap;

public interface ZLGetDeviceIdCallBack {
    void onGetDeviceIdCallBack(HashMap<String, String> deviceInfo);
}
