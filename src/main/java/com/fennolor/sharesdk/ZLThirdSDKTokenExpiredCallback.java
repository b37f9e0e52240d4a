package com.fennolor.sharesdk;

/**
 * Told when a platform's access token changes or expires. Both values may be null when the
 * platform no longer holds a token.
 */
public interface ZLThirdSDKTokenExpiredCallback {
    void onExpired(String token, String userId);
}
