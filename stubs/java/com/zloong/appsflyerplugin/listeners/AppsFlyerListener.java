// Stand-in for the AppsFlyer plugin's listener: receives conversion data and deep links.
package com.zloong.appsflyerplugin.listeners;

import java.util.HashMap;

public interface AppsFlyerListener {
    void onListener(HashMap<String, String> params);
}
