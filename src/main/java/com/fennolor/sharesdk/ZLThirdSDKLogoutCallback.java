package com.fennolor.sharesdk;

/**
 * Told when a third platform has signed out.
 */
public interface ZLThirdSDKLogoutCallback {
    void onSuccess(String msg);
}
