// Stand-in for the Facebook platform wrapper, which is not part of this build: only its version.
package com.fennolor.sharesdk;

public class ZLThirdSDKFacebook {

    public static String getVersion() {
        return "15.2.0";
    }
}
