// Stand-in for the LINE platform wrapper, which is not part of this build: only its version.
package com.fennolor.sharesdk;

public class ZLThirdSDKLine {

    public static String getVersion() {
        return "5.8.1";
    }
}
