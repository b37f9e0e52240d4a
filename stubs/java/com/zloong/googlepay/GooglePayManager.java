// Stand-in for the Google Play billing plugin's version info (billing itself is not rebuilt).
package com.zloong.googlepay;

public class GooglePayManager {

    public static String getVersion() {
        return "1.0.0";
    }
}
