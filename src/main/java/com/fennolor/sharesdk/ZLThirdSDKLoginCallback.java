package com.fennolor.sharesdk;

/**
 * Result of a sign-in with a third platform.
 */
public interface ZLThirdSDKLoginCallback {
    /**
     * The platform's user id and token, plus two platform-specific values (null when it has none).
     */
    void onSuccess(String userId, String token, String extra1, String extra2);

    void onFailed(String msg);
}
