// Stand-in for the Twitter platform wrapper, which is not part of this build: only its version.
package com.fennolor.sharesdk;

public class ZLThirdSDKTwitter {

    public static String getVersion() {
        return "3.3.0";
    }
}
