// Stand-in for the Firebase plugin's version info: the versions of this stand-in's three parts.
package com.zloong.firebaseplugin;

public class FirebaseInfo {

    private static final String STAND_IN_VERSION = "1.0.0";

    public static String getAnalyticsVersion() {
        return STAND_IN_VERSION;
    }

    public static String getCrashlyticsVersion() {
        return STAND_IN_VERSION;
    }

    public static String getMessagingVersion() {
        return STAND_IN_VERSION;
    }
}
