// Stand-in for the Google sign-in platform wrapper, which is not part of this build: only its version.
package com.fennolor.sharesdk;

public class ZLThirdSDKGoogle {

    public static String getVersion() {
        return "20.7.0";
    }
}
