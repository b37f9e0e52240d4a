package com.fennolor.sharesdk;

/**
 * Told when a third platform has finished its init.
 */
public interface ZLThirdSDKInitCallBack {
    void onSuccess(String msg);
}
