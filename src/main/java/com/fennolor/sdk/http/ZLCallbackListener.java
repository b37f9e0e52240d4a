/*
 * Receives a status code plus a free-form string of extra data.
 */
package com.fennolor.sdk.http;

public interface ZLCallbackListener {
    void onResponse(ZLSDKStatusCode code, String strExtraData);
}
