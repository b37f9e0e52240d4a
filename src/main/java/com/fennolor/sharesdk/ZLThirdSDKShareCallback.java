package com.fennolor.sharesdk;

/**
 * Result of a share through a third platform.
 */
public interface ZLThirdSDKShareCallback {
    void onSuccess(String msg);

    void onFailed(String msg);
}
